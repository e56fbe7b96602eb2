/*
 * Stores a reported Throwable in slot 0 of an array supplied by the caller. Each later error
 * overwrites the earlier one.
 */
package app.view;

class ThrowableCapture implements ErrorHandler
{
    private final Throwable[] errors;
    private final BackgroundTask owner;
    
    ThrowableCapture(final BackgroundTask owner, final Throwable[] errors) {
        this.owner = owner;
        this.errors = errors;
    }
    
    @Override
    public void accept(final Throwable t) {
        this.errors[0] = t;
    }
}

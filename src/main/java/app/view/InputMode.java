package app.view;

/**
 * A sub-handler that an edit mode consults: while it is applicable to an event it handles the events, until it
 * finishes itself.
 */
public abstract class InputMode {

    private boolean finished;

    public abstract boolean isApplicable(CanvasEvent e);

    public abstract void handle(CanvasEvent e);

    /** Ends this input mode; the edit mode no longer hands it events. */
    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}

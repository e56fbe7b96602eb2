package app.view;

/**
 * A sub-handler that an edit mode consults: while it is applicable to an event it handles the events, until it
 * finishes itself.
 */
public abstract class InputMode {

    public abstract boolean isApplicable(CanvasEvent e);

    public abstract void handle(CanvasEvent e);

    /** Ends this input mode; the edit mode makes a new one for the next event, so nothing is kept. */
    public void finish() {
    }
}

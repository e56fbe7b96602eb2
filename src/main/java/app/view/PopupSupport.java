package app.view;

/**
 * A child mode that shows a popup menu; when the menu closes, a pending task reactivates the parent mode, unless the
 * mode is busy or the menu showed again meanwhile.
 */
public abstract class PopupSupport extends EditMode {

    private Runnable pendingTask;
    private final boolean busy = false;

    static Runnable getPendingTask(PopupSupport m) {
        return m.pendingTask;
    }

    static void setPendingTask(PopupSupport m, Runnable task) {
        m.pendingTask = task;
    }

    static boolean isBusy(PopupSupport m) {
        return m.busy;
    }

    /** Goes back to the mode this child mode was pushed over. */
    public void reactivateParent() {
        if (context != null && isChildMode()) {
            context.states.popMode();
        }
    }
}

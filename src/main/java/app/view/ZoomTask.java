package app.view;

class ZoomTask extends ViewTask {

    private final double newZoom;

    private final ViewManager owner;

    ZoomTask(ViewManager manager, double factor) {
        owner = manager;
        newZoom = factor;
    }

    @Override
    public void run() {
        // The stored value is applied as an absolute zoom when the task runs, not when it is
        // constructed.
        owner.view.setZoom(newZoom);
    }

}

/*
 * Task that, when run, sets the owning manager's view to the zoom value fixed at construction.
 */
package app.view;

class ZoomTask extends ViewTask {

    private final double newZoom;

    private final ViewManager owner;

    ZoomTask(ViewManager manager, double zoom) {
        owner = manager;
        newZoom = zoom;
    }

    @Override
    public void run() {
        owner.view.setZoom(newZoom);
    }

}

package app.view;

import app.util.ZoomHandler;

/** Zooms a view in or out by a factor about the centre of its visible area. */
class ScaleDelegate implements ZoomHandler {

    private final DiagramView view;

    ScaleDelegate(DiagramView view) {
        this.view = view;
    }

    public void zoomIn(double factor) {
        view.setZoom(view.getZoom() * factor);
    }

    public void zoomOut(double factor) {
        view.setZoom(view.getZoom() / factor);
    }
}

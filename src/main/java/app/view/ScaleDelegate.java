package app.view;

import app.util.ZoomHandler;

/** Zooms a view in or out by a factor about the centre of its visible area. */
class ScaleDelegate implements ZoomHandler {

    private final DiagramView viewport;

    ScaleDelegate(DiagramView viewport) {
        this.viewport = viewport;
    }

    public void zoomIn(double factor) {
        viewport.setZoom(viewport.getZoom() * factor);
    }

    public void zoomOut(double factor) {
        viewport.setZoom(viewport.getZoom() / factor);
    }
}

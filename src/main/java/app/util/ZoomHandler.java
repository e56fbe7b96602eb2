package app.util;

/** Zooms by a factor. */
public interface ZoomHandler {

    void zoomIn(double factor);

    void zoomOut(double factor);
}

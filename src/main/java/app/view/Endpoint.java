package app.view;

/** Marker type of the view graph elements. */
public interface Endpoint {
}

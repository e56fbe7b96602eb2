package app.view;

/** Strategy slot of an edge realizer profile (Profile). */
public interface PortPainter {
}

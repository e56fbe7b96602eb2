package app.layout;

/** Routing style of an edge to create. */
public class EdgeStyle {
}

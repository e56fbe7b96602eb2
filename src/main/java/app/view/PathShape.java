package app.view;

/** A shape made by a ShapeFactory2. */
public class PathShape {
}

package app.view;

/** A shape made by a PathShapeFactory. */
public class PathShape {
}

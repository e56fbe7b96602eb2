package app.view;

/** Argument type of Painter and PathRenderer. */
public class DrawingContext {
}

package app.view;

/** A set of lines whose bounds LineBounds collects. */
public class LineSet {
}

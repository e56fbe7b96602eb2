package app.view;

/** A mouse event of a canvas in world coordinates, handed to an {@link InputMode}. */
public class CanvasEvent {

    private final double x;
    private final double y;
    private final int id;

    public CanvasEvent(double x, double y, int id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** The id of the mouse event, e.g. MouseEvent.MOUSE_CLICKED. */
    public int getId() {
        return id;
    }
}

/*
 * Holds one movable route point of an edge; its owning edge box is fixed at creation, and only
 * code in this package can create one.
 */
package app.view;

/** A bend of an edge realizer's route. */
public class Bend {
    private final EdgeBox owner;
    private double x;
    private double y;

    Bend(EdgeBox owner, double x, double y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Both coordinates change together, and the owner is not told here.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public EdgeBox getOwner() {
        return owner;
    }
}

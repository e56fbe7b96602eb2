package app.layout;

/** Bounds of one node: (x, y) is the upper left corner. */
public interface NodeLayout {

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setLocation(double x, double y);

    void setSize(double width, double height);
}

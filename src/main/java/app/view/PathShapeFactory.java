/*
 * Builds a PathShape from a point, an int mode and a flag.
 */
package app.view;

public interface PathShapeFactory
{

    public abstract PathShape createShape(double x, double y, int mode, boolean flag);
}

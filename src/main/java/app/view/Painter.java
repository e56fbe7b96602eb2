/*
 * Declares what a segment painter offers over a PointList within a DrawingContext: a count,
 * turning a Location into an RL, shifting locations by deltas, finding the Location for a point,
 * and painting one segment between two locations.
 */
package app.view;

public interface Painter {

    public int count (DrawingContext ctx);

    public abstract RL transform(DrawingContext ctx, PointList points, 
            Location location);

    public abstract Location translate(DrawingContext ctx, PointList points, 
            double dx, double dy, Location passedLocation,
            int segmentIndex);

    public abstract Location locate(DrawingContext ctx, PointList points, double x, double y);

    public abstract void moveTo(DrawingContext ctx, PointList points, 
            Location location, double deltaX, double deltaY);

    public abstract void paintSegment (DrawingContext ctx, PointList points, 
            Location startLoc, Location endLoc, int segmentIndex);

}

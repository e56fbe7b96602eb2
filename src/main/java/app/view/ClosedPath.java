/*
 * Path segment whose only real work is appendClose, which closes the given GeneralPath; every
 * count and transform query returns 4 without reading or changing its arguments.
 */
package app.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class ClosedPath extends ShapeNode {

    public int getPointCount( final double[] coords ) {
        return 4;
    }

    public int getPointCount( final float[] coords ) {
        return 4;
    }

    int transformDoubles( final double[] src, final AffineTransform tx ) {
        return 4;
    }

    int transformFloats( final float[] src, final AffineTransform tx ) {
        return 4;
    }

    public void appendClose( final GeneralPath path ) {
        path.closePath();
    }

    public int getCoordCount() {
        return 4;
    }
}

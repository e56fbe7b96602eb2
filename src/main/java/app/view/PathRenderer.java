/*
 * Declares one callback that renders points into a GeneralPath using a given RenderStrategy.
 */
package app.view;

import java.awt.geom.GeneralPath;

public interface PathRenderer { 

    public void render(DrawingContext ctx, PointList points, GeneralPath path, RenderStrategy strategy);
}

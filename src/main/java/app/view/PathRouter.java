package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public interface PathRouter {
	
	/**
	 * Writes the route for the given context into path, using bounds.
	 */
	void route(EdgeBox edge, BendList bends, GeneralPath path, Rectangle2D bounds);
	
}

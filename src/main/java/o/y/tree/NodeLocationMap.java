/*
 * Maps each node to the location held in its view box's location info. When no info exists, it
 * returns one shared origin point at zero, zero.
 */
package o.y.tree;

import graphlib.util.DataProviderAdapter;
import app.geom.Point;
import app.graph.Node;
import app.view.LocationInfo;
import app.view.ViewGraph;

public class NodeLocationMap extends DataProviderAdapter {

	private final ViewGraph graph;

	private Point origin = new Point( 0.0, 0.0 );

	public NodeLocationMap( final ViewGraph graph ) {
		this.graph = graph;
	}

	public Object get( final Object k ) {
		final LocationInfo info = graph.getNodeBox( (Node) k ).getLocationInfo();
		return info != null ? info.getLocation() : origin;
	}
}

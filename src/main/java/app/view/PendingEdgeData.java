/*
 * Holds the parameters of an edge not yet created. Direction, end sides, style and end nodes come
 * from the constructor, while the path and NodeBox fields start null.
 */
package app.view;

import app.geom.Path;
import app.graph.Node;
import app.layout.EdgeStyle;

class PendingEdgeData
{
	boolean directed;
byte sourceSide;
byte targetSide;
EdgeStyle style;
	Node source;
Node target;
Path sourcePath;
Path targetPath;
NodeBox sourceRealizer;
NodeBox targetRealizer;

	PendingEdgeData( boolean directed, byte sourceSide, byte targetSide,
	                 EdgeStyle style, Node source, Node target )
	{
		this.directed = directed;
		this.sourceSide = sourceSide;
		this.targetSide = targetSide;
		this.source = source;
		this.target = target;
		this.style = style;
	}
}

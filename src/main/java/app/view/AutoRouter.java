/*
 * Routes an edge through PathRouting. A self-loop without bends first gets one bend above its
 * source node. A self-loop holding exactly one bend takes the loop routine, and every other edge
 * takes the default one.
 */
package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class AutoRouter implements RouteCalculator {
	
	public byte computeRoute(EdgeBox edge, BendList bends, GeneralPath path, Point2D sourcePort, Point2D targetPort){
		boolean upward = false;
		if(edge.getEdge().isSelfLoop()){
			// a self-loop without bends gets one bend above its node
			if(bends.isEmpty()){
				NodeBox box = edge.getSourceBox();
				// The bend keeps the source port's x and sits the node height plus 10 above the
				// port's y: port y 50 and height 30 give y 10.
				edge.appendBend(edge.getSourcePort().getX(box), edge.getSourcePort().getY(box) - 10d - box.getHeight());
			}
			upward = bends.size() == 1;
		}
		if(upward){
			return PathRouting.computeLoopPath(edge, path, sourcePort, targetPort);
		}else{
			return PathRouting.computeDefaultPath(edge, path, sourcePort, targetPort);
		}
	}
	
}

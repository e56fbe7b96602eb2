package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class AutoRouter implements RouteCalculator {
	
	/**
	 * A self-loop with exactly one bend takes the loop path; every other edge takes the default
	 * path.
	 */
	public byte computeRoute(EdgeBox dcontext, BendList edge, GeneralPath path, Point2D src_port_location, Point2D tgt_port_location){
		boolean upward = false;
		if(dcontext.getEdge().isSelfLoop()){
			// a self-loop without bends gets one bend above its node
			if(edge.isEmpty()){
				NodeBox box = dcontext.getSourceBox();
				// The bend is at the port's x. With port y 50 and box height 30 it is at y 10.
				dcontext.appendBend(dcontext.getSourcePort().getX(box), dcontext.getSourcePort().getY(box) - 10d - box.getHeight());
			}
			upward = edge.size() == 1;
		}
		if(upward){
			return PathRouting.computeLoopPath(dcontext, path, src_port_location, tgt_port_location);
		}else{
			return PathRouting.computeDefaultPath(dcontext, path, src_port_location, tgt_port_location);
		}
	}
	
}

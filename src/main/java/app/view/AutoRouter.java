package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class AutoRouter implements RouteCalculator {
	
	/**
	 * A self-loop with exactly one bend takes the loop path; every other edge takes the default
	 * path.
	 */
	public byte computeRoute(EdgeBox realizer, BendList bends, GeneralPath path, Point2D src_port_location, Point2D tgt_port_location){
		boolean upward = false;
		if(realizer.getEdge().isSelfLoop()){
			// a self-loop without bends gets one bend above its node
			if(bends.isEmpty()){
				NodeBox box = realizer.getSourceBox();
				// The bend is at the port's x. With port y 50 and box height 30 it is at y 10.
				realizer.appendBend(realizer.getSourcePort().getX(box), realizer.getSourcePort().getY(box) - 10d - box.getHeight());
			}
			upward = bends.size() == 1;
		}
		if(upward){
			return PathRouting.computeLoopPath(realizer, path, src_port_location, tgt_port_location);
		}else{
			return PathRouting.computeDefaultPath(realizer, path, src_port_location, tgt_port_location);
		}
	}
	
}

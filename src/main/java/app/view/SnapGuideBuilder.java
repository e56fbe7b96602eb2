/*
 * Sweep callback that turns a node pair found by SnapLineSweep into snap lines stored in the two
 * collections passed in. For boxes separated vertically, it can add a distance line midway in the
 * gap, shared with the segment collection, and two guide lines that repeat the gap beyond each
 * node. When center snapping is on, it also adds lines that mirror one node's center across the
 * other's and one line midway between the centers. Every line spans both boxes horizontally plus
 * the controller's extension.
 */
package app.view;

import java.util.Collection;

import app.geom.Point;
import app.graph.Node;
import app.util.Tuples;

class SnapGuideBuilder extends SnapLineSweep {
	
	private final ViewGraph graph;
	private final Collection fixedNodeSnapLines;
	private final Collection fixedSegmentSnapLines;
	private final SnapController owner;
	
	/**
	 * Both collections are filled in place: node lines go only to the first, and distance lines go
	 * to both.
	 */
	SnapGuideBuilder(SnapController owner, ViewGraph graph, Collection nodeSnapLines, Collection segmentSnapLines){
		this.owner = owner;
		this.graph = graph;
		fixedNodeSnapLines = nodeSnapLines;
		fixedSegmentSnapLines = segmentSnapLines;
	}
	
	protected void addSnapLinesForPair(Node m, Node n, boolean sweepX, double y1, double y2){
		// Pairs whose shared range is shorter than 10 give no lines, for example y1 40 and y2 48.
		if(y2 - y1 < 10d){
			return;
		}
		NodeBox mBox = graph.getNodeBox(m);
		double mt = mBox.getY();
		double mbot = mt + mBox.getHeight();
		// mm and mn are the vertical centers of m and n.
		double mm = (mt + mbot) * 0.5d;
		NodeBox nBox = graph.getNodeBox(n);
		double nt = nBox.getY();
		double nbot = nt + nBox.getHeight();
		double mn = (nt + nbot) * 0.5d;
		
		// x1..x2 covers both boxes horizontally, widened on each side by the snap line extension.
		double x1 = Math.min(mBox.getX(), nBox.getX());
		double x2 = Math.max(mBox.getX() + mBox.getWidth(), nBox.getX() + nBox.getWidth());
		x1 -= SnapController.getSnapLineExtension(owner);
		x2 += SnapController.getSnapLineExtension(owner);
		
		// minx..maxx is the horizontal overlap, and its midpoint centerx places every line. For
		// example, m at x 0 width 100 and n at x 60 width 100 give 60..100 and centerx 80.
		double minx = Math.max(mBox.getX(), nBox.getX());
		double maxx = Math.min(mBox.getX() + mBox.getWidth(), nBox.getX() + nBox.getWidth());
		
		// sl1 and sl2 tag lines tied to one node, and compound tags lines tied to the pair; each
		// tag also carries the sweep flag.
		Object sl1 = Tuples.pair(m, Boolean.valueOf(sweepX));
		Object sl2 = Tuples.pair(n, Boolean.valueOf(sweepX));
		Object compound;
		if(m.index() < n.index()){
			compound = Tuples.triple(m, n, Boolean.valueOf(sweepX));
			if(NodeBox.altFlow){
				compound = Tuples.triple(n, m, Boolean.valueOf(sweepX));
			}
		}else{
			compound = Tuples.triple(n, m, Boolean.valueOf(sweepX));
		}
		
		double centerx = (minx + maxx) * 0.5d;
		
		// m lies wholly above n. Example: m spans 0..40 and n spans 100..140. The distance line
		// sits at 70, the guides at 200 and -60, and the center lines at 220, -80 and 70.
		if(mbot < nt){
			if(SnapController.isDistanceSnappingEnabled(owner)){
				DistanceSnapLine center = new DistanceSnapLine((byte) 0, (byte) 16, new Point(centerx, (mbot + nt) * 0.5d), x1, x2, compound, 1d, mbot, nt);
				fixedNodeSnapLines.add(center);
				fixedSegmentSnapLines.add(center);
				fixedNodeSnapLines.add(new GuideRectStyle((byte) 0, (byte) 1, new Point(centerx, nbot + (nt - mbot)), x1, x2, sl2, 0.5d, nt, mbot, nbot));
				fixedNodeSnapLines.add(new GuideRectStyle((byte) 0, (byte) 2, new Point(centerx, mt - (nt - mbot)), x1, x2, sl1, 0.5d, nt, mbot, mt));
			}
			if(!SnapController.isCenterSnappingEnabled(owner)){
				return;
			}
			fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, mn + mn - mm), x1, x2, sl2, 0.1d));
			fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, mm - (mn - mm)), x1, x2, sl1, 0.1d));
			fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, (mm + mn) * 0.5d), x1, x2, compound, 0.25d));
			if(!NodeBox.altFlow){
				return;
			}
		}
		// Mirror of the case above with n above m, using the same formulas with the nodes swapped.
		// If the boxes overlap vertically, neither branch runs and nothing is added.
		if(nbot < mt){
			if(SnapController.isDistanceSnappingEnabled(owner)){
				DistanceSnapLine center = new DistanceSnapLine((byte) 0, (byte) 16, new Point(centerx, (nbot + mt) * 0.5d), x1, x2, compound, 1d, nbot, mt);
				fixedNodeSnapLines.add(center);
				fixedSegmentSnapLines.add(center);
				fixedNodeSnapLines.add(new GuideRectStyle((byte) 0, (byte) 1, new Point(centerx, mbot + (mt - nbot)), x1, x2, sl1, 0.5d, mt, nbot, mbot));
				fixedNodeSnapLines.add(new GuideRectStyle((byte) 0, (byte) 2, new Point(centerx, nt - (mt - nbot)), x1, x2, sl2, 0.5d, mt, nbot, nt));
			}
			if(SnapController.isCenterSnappingEnabled(owner)){
				fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, mm + mm - mn), x1, x2, sl1, 0.1d));
				fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, mn - (mm - mn)), x1, x2, sl2, 0.1d));
				fixedNodeSnapLines.add(new SnapLine((byte) 0, (byte) 16, new Point(centerx, (mm + mn) * 0.5d), x1, x2, compound, 0.25d));
			}
		}
	}

}

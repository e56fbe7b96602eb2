/*
 * Plane sweep that finds node pairs lying one behind the other along the swept axis and passes
 * each pair, with its shared span on the other axis, to a subclass. Each node gives a start event
 * and an end event on the swept axis. After sorting, a skyline list keyed by cross-axis bounds
 * records, for each interval, the node that most recently ended there. Start events read the
 * skyline and end events rewrite it.
 */
package app.view;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.graph.Node;
import app.layout.GraphLayout;
import app.layout.NodeLayout;
import app.util.CellList;
import app.util.ListCell;
import graphlib.util.Comparisons;

abstract class SnapLineSweep {
	
	/**
	 * sweepX true sweeps x and compares y intervals; false swaps the axes. Null bounds keeps every
	 * node; otherwise nodes outside bounds are skipped.
	 */
	public void computeSnapLines(GraphLayout layouts, Collection nodes, Rectangle2D bounds, boolean sweepX){
		// Capacity for two events per node.
		ArrayList events = new ArrayList(nodes.size() * 2);
		
		for(Iterator i = nodes.iterator(); i.hasNext();){
			Node v = (Node) i.next();
			NodeLayout layout = layouts.getLayout(v);
			if(NodeBox.altFlow){
				break;
			}
			if(bounds != null){
				if(!bounds.intersects(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight())){
					continue;
				}
			}
			double min, max;
			double val1, val2;
			if(sweepX){
				min = layout.getX();
				max = min + layout.getWidth();
				val1 = layout.getY();
				val2 = val1 + layout.getHeight();
			}else{
				min = layout.getY();
				max = min + layout.getHeight();
				val1 = layout.getX();
				val2 = val1 + layout.getWidth();
			}
			events.add(new SweepEvent(min, v, true, val1, val2));
			events.add(new SweepEvent(max, v, false, val1, val2));
		}
		
		// A null comparator leaves the order to SweepEvent's own ordering.
		Comparisons.sort(events, null);
		
		// intervals of the nodes passed so far, bounded by two sentinels
		CellList skyline = new CellList();
		// Null-node sentinels are never reported, and the last one guarantees that lower.succ()
		// below always exists.
		skyline.add(new SkylineEntry(-Double.MAX_VALUE, null, null));
		skyline.add(new SkylineEntry(Double.MAX_VALUE, null, null));
		
		sweep:
		for(Iterator i = events.iterator(); i.hasNext();){
			SweepEvent evt = (SweepEvent) i.next();
			SkylineEntry newEntry = new SkylineEntry(evt.low, evt.node, null);
			// The scan on a start event and the insertion on an end event both begin at the cell
			// findCell returns for low.
			ListCell predecessor = skyline.findCell(newEntry);
			if(evt.start){
				// report every stored interval that overlaps the new node
				for(ListCell lower = predecessor; lower != null; lower = lower.succ()){
					SkylineEntry entry = (SkylineEntry) lower.getInfo();
					// order is -1, 0 or 1 as the bound is below, equal to or above high; a bound
					// at or past high starts beyond the node.
					int order = (entry.bound < evt.high ? -1 : (entry.bound == evt.high ? 0 : 1));
					if(NodeBox.altFlow){
						if(order == 0){
							return;
						}
						continue sweep;
					}
					if(order >= 0){
						break;
					}
					if(entry.node != null){
						// Example: the node spans 10..50, and the stored entry starts at 30 with
						// the next bound at 80, so the pair is reported over 30..50.
						double begin = Math.max(evt.low, entry.bound);
						double finish = Math.min(evt.high, ((SkylineEntry) lower.succ().getInfo()).bound);
						addSnapLinesForPair(evt.node, entry.node, sweepX, begin, finish);
					}
				}
				// Start events only read the skyline.
				continue;
			}
			
			// nexthigh owns the interval containing high and is kept so it can take over again
			// from high upward.
			ListCell next = skyline.findCell(new SkylineEntry(evt.high, evt.node, null));
			Node nexthigh = ((SkylineEntry) next.getInfo()).node;
			
			ListCell inserted = skyline.insertAfter(predecessor, newEntry);
			// When low and high fall in the same cell, the closing entry must follow the new
			// entry, or it would land before it.
			if(predecessor == next){
				next = inserted;
			}
			ListCell closing = skyline.insertAfter(next, new SkylineEntry(evt.high, nexthigh, null));
			
			// Bounds left strictly between low and high are dropped, so the ending node alone owns
			// that span.
			if(inserted.succ() != closing){
				skyline.removeRange(inserted.succ(), closing.pred());
				if(NodeBox.altFlow){
					return;
				}
			}
		}
	}
	
	/**
	 * Called for each pair found, with the starting node as v1 and their shared cross-axis span as
	 * min..max.
	 */
	protected abstract void addSnapLinesForPair(Node v1, Node v2, boolean sweepX, double min, double max);

}

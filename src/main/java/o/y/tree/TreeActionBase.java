/*
 * Input mode that reacts to clicks on one node box of a diagram view. Subclasses decide through
 * hits whether a point lies on the box, and any event outside it ends the mode. A click on a node
 * of a graph the hierarchy manages runs either the inner-graph or the group action from the canvas
 * action map, after making that node the only selection.
 */
package o.y.tree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;

import app.graph.Node;
import app.view.CanvasEvent;
import app.view.GraphActions;
import app.view.DiagramView;
import app.view.InputMode;
import app.view.NodeBox;
import app.view.ViewGraph;

public abstract class TreeActionBase extends InputMode {

	private final NodeBox box;
	private final DiagramView view;

	protected TreeActionBase( final NodeBox box, final DiagramView view ) {
		this.box = box;
		this.view = view;
	}

	public boolean isApplicable( final CanvasEvent e ) {
		return hits( box, e.getX(), e.getY() );
	}

	public void handle( final CanvasEvent e ) {
		if ( !hits( box, e.getX(), e.getY() ) ) {
			finish();
			return;
		}

		if ( e.getId() == MouseEvent.MOUSE_CLICKED ) {
			final Node node = box.getNode();

			if ( node != null && node.getGraph() != null ) {
				final GraphHierarchy tree = GraphHierarchy.getInstance( view.getViewGraph() );
				if ( tree != null && tree.manages( node.getGraph() ) ) {
					boolean ran = false;
					// Inner graph is tested before group status, so a node that is both gets only
					// the inner-graph action. The mode ends only when one of the two actions ran.
					if ( tree.hasInnerGraph( node ) ) {
						runInnerGraphAction( node, tree );
						ran = true;
					}
					else if ( tree.isGroupNode( node ) ) {
						runGroupAction( node, tree );
						ran = true;
					}
					if ( ran ) {
						finish();
					}
				}
			}
		}
	}

	protected abstract boolean hits( NodeBox box, double x, double y );

	protected void runInnerGraphAction( final Node node, final GraphHierarchy tree ) {
		runAction( node, GraphActions.INNER_GRAPH_NODE_ACTION, view );
	}

	protected void runGroupAction( final Node node, final GraphHierarchy tree ) {
		runAction( node, GraphActions.GROUP_NODE_ACTION, view );
	}

	private static void runAction( final Node node, final Object key, final DiagramView view ) {
		final Action a = findAction( key, view );
		if ( a != null ) {
			if ( node != null ) {
				final ViewGraph graph = view.getViewGraph();
				graph.unselectAll();
				graph.setSelected( node, true );
			}
			a.actionPerformed( new ActionEvent( view, ActionEvent.ACTION_PERFORMED, "" ) );
		}
	}

	/**
	 * Prefers the canvas component's own action map. A key absent there falls back to a newly
	 * built map, so the result may still be null.
	 */
	private static Action findAction( final Object key, final DiagramView view ) {
		final ActionMap map = view.getCanvasComponent().getActionMap();
		if ( map != null ) {
			final Action a = map.get( key );
			if ( a != null ) {
				return a;
			}
		}
		// fall back to a freshly created set of actions for this view
		return new GraphActions( view ).createActionMap().get( key );
	}
}

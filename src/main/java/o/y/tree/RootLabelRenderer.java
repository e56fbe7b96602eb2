package o.y.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import app.graph.Graph;

/**
 * A renderer that lets you set a custom label for the root node.
 **/
public class RootLabelRenderer implements TreeCellRenderer {

	private TreeCellRenderer delegate;
	private Object rootLabel;

	/**
	 * Uses a standard DefaultTreeCellRenderer as the delegate.
	 */
	public RootLabelRenderer() {
		this( new DefaultTreeCellRenderer() );
	}

	public RootLabelRenderer( final TreeCellRenderer delegate ) {
		this.delegate = delegate;
		// Used until setRootLabel replaces it; null is passed on as is.
		rootLabel = "Root"; //NOI18N
	}

	public Object getRootLabel() {
		return rootLabel;
	}

	public void setRootLabel( Object rootLabel ) {
		this.rootLabel = rootLabel;
	}

	public Component getTreeCellRendererComponent(
			final JTree tree,
			final Object node, final boolean sel,
			final boolean expanded, final boolean leaf,
			final int row, final boolean hasFocus ) {

		Object value = node;
		// Every Graph value is replaced, not only the root row. All other values reach the
		// delegate unchanged.
		if ( node instanceof Graph ) {
			// show the label in place of the graph
			value = rootLabel;
		}
		return delegate.getTreeCellRendererComponent( tree, value, sel,
				expanded, leaf, row, hasFocus );
	}
}

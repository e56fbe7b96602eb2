package o.y.tree;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import app.graph.Node;
import app.graph.NodeList;

/**
 * Transfer handler of a JTree over a HierarchyTreeModel: drags the selected tree paths as a
 * TreePathTransferable, and a drop onto a group node (or the root) moves the dragged nodes into it.
 * The tree's drop mode is DropMode.ON.
 */
public class HierarchyTransferHandler extends TransferHandler {

	private final GraphHierarchy hierarchy;

	public HierarchyTransferHandler( final GraphHierarchy hierarchy ) {
		this.hierarchy = hierarchy;
	}

	public int getSourceActions( final JComponent c ) {
		return MOVE;
	}

	protected Transferable createTransferable( final JComponent c ) {
		final TreePath[] paths = ( (JTree) c ).getSelectionPaths();
		return paths == null ? null : new TreePathTransferable( paths );
	}

	public boolean canImport( final TransferSupport support ) {
		if ( !support.isDrop() || !support.isDataFlavorSupported( TreePathTransferable.flavor ) ) {
			return false;
		}
		final TreePath target = ( (JTree.DropLocation) support.getDropLocation() ).getPath();
		return target != null && ( !( target.getLastPathComponent() instanceof Node )
				|| hierarchy.isGroupNode( (Node) target.getLastPathComponent() ) );
	}

	public boolean importData( final TransferSupport support ) {
		if ( !canImport( support ) ) {
			return false;
		}
		try {
			return drop( (TreePath[]) support.getTransferable().getTransferData( TreePathTransferable.flavor ),
					( (JTree.DropLocation) support.getDropLocation() ).getPath() );
		}
		catch ( final UnsupportedFlavorException | IOException ex ) {
			return false;
		}
	}

	/** Moves the nodes at the ends of paths into the group node at the end of target, or to the top level for the root. */
	boolean drop( final TreePath[] paths, final TreePath target ) {
		final Object into = target.getLastPathComponent();
		final Node group = into instanceof Node ? (Node) into : null;
		if ( group != null && !hierarchy.isGroupNode( group ) ) {
			return false;
		}
		final NodeList nodes = new NodeList();
		for ( TreePath path : paths ) {
			if ( path.getLastPathComponent() instanceof Node ) {
				nodes.add( path.getLastPathComponent() );
			}
		}
		hierarchy.moveToGroup( nodes, group );
		return true;
	}
}

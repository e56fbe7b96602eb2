/*
 * Carries an array of tree paths through a data transfer as a JVM-local object reference, so it
 * can only be received within the same virtual machine. Exactly one flavor is offered, and
 * getTransferData returns the stored array itself.
 */
package o.y.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

class TreePathTransferable implements Transferable {

	private TreePath[] paths;
	static DataFlavor flavor;
	static {
		try {
			// The class parameter names the TreePath array type, so the flavor's representation
			// class is TreePath[].
			flavor = new DataFlavor( "application/x-java-jvm-local-objectref; " +
					"class=\"" + ( new TreePath[ 0 ].getClass().getName() ) + "\"" );
		}
		catch ( ClassNotFoundException ex ) {
			ex.printStackTrace();
		}
	}

	TreePathTransferable( final TreePath[] paths ) {
		this.paths = paths;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{ flavor };
	}

	public boolean isDataFlavorSupported( final DataFlavor requestedFlavor ) {
		if ( flavor.equals( requestedFlavor ) ) {
			return true;
		}
		return false;
	}

	public Object getTransferData( final DataFlavor flavor )
			throws UnsupportedFlavorException, IOException {
		if ( TreePathTransferable.flavor.equals( flavor ) ) {
			return paths;
		}
		throw new UnsupportedFlavorException( flavor );
	}
}

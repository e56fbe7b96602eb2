/*
 * Carries one NodeData object through the AWT data-transfer API under the single flavor
 * NodeFlavors.getFlavor(), handing back the stored reference itself.
 */
package app.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

final class NodeTransferable implements Transferable {

    private final NodeData data;

    NodeTransferable( final NodeData data ) {
        super();
        this.data = data;
    }

    public Object getTransferData( final DataFlavor flavor ) throws UnsupportedFlavorException, IOException {
        // Only a flavor equal to NodeFlavors.getFlavor() is accepted, as in isDataFlavorSupported;
        // any other flavor throws.
        if ( !NodeFlavors.getFlavor().equals( flavor ) ) {
            throw new UnsupportedFlavorException( flavor );
        }
        return this.data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A new array is built on each call, so a caller that changes it cannot affect later
        // answers.
        return new DataFlavor[] { NodeFlavors.getFlavor() };
    }

    public boolean isDataFlavorSupported( final DataFlavor flavor ) {
        // Compared with equals, so an equal flavor instance obtained elsewhere also matches.
        return NodeFlavors.getFlavor().equals( flavor );
    }
}

/*
 * Wraps a DefaultMutableTreeNode as a Transferable offering one data flavor, so the node can
 * travel through Swing data transfer. The flavor is shared by all instances. Asking for it returns
 * the wrapped node itself, and any other flavor throws UnsupportedFlavorException.
 */
package pridania;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

class TransferableDefMutTreeNode implements Transferable, Serializable {
    protected static final DataFlavor defMutTreeNodeFlavor =
        new DataFlavor(DefaultMutableTreeNode.class, "defMutTreeNode");
    private static DataFlavor[] flavors = { defMutTreeNodeFlavor };
    private DefaultMutableTreeNode node;

    public TransferableDefMutTreeNode(DefaultMutableTreeNode node) {
        this.node = node;
    }

    public DataFlavor[]getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor f) {
        return f.equals(defMutTreeNodeFlavor);
    }

    public Object getTransferData(DataFlavor f)
        throws UnsupportedFlavorException {
        if (f.equals(defMutTreeNodeFlavor)) {
            return node;
        } else {
            throw new UnsupportedFlavorException(f);
        }
    }
}

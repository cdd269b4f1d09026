/*
 * Draws each node of the editor tree from the NodeInfo in its user object, or from the value
 * itself when the node is not a DefaultMutableTreeNode. A node whose data is null is drawn grey,
 * with a tip telling how to add it; any other node's tip is its data's description, or its label
 * when that description is null.
 */
package pridania;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Draws the editor tree: absent areas grey, and the record's description as the tool tip. */
class TreeRenderer extends DefaultTreeCellRenderer
{
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
        // The base call sets the text, icon and colours for this cell first, so the grey set for
        // one absent node does not carry over to the next row this shared component paints.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object userObject = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)value).getUserObject() : value;
        String tip = null;
        if (userObject instanceof NodeInfo)
        {
            NodeInfo node = (NodeInfo)userObject;
            if (node.data == null)
            {
                setForeground(Color.GRAY);
                tip = node.label + " (not present; add it from the root's popup menu)";
            }
            else
                tip = (node.data.description != null) ? node.data.description : node.label;
        }
        setToolTipText(tip);
        return this;
    }
}

package lorvadex;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a resource tree node with its label and its icon; a FRU's icon is chosen again on each
 * paint, so an error shows at once. With the tree's display flag off, nodes get no icon.
 */
final class ResourceTreeRenderer extends DefaultTreeCellRenderer
{
    private final ResourceTree resourceTree;

    ResourceTreeRenderer(ResourceTree resourceTree)
    {
        this.resourceTree = resourceTree;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (!resourceTree.displayFlag)
            setIcon(null);
        else if (user instanceof ResourceInfo)
        {
            ResourceInfo info = (ResourceInfo) user;
            Icon icon = info.userObject instanceof FruDevice ? resourceTree.findFruIcon((FruDevice) info.userObject) : info.icon;
            if (icon != null)
                setIcon(icon);
        }
        return this;
    }
}

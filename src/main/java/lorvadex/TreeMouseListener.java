package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the tree's clicks, presses and releases to its panel (the twin of TreeSelectionForwarder).
 */
final class TreeMouseListener extends MouseAdapter
{
    private final BaseTreePanel treePanel;

    TreeMouseListener(BaseTreePanel treePanel)
    {
        this.treePanel = treePanel;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        treePanel.onMouseClicked(event);
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        treePanel.onMousePressed(event);
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
        treePanel.onMouseReleased(event);
    }
}

package lorvadex;

import debug.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renderer to draw the color list
 * 
 */
final class ColorListRenderer extends JPanel implements ListCellRenderer
{
    private final Dimension cellSize = new Dimension(250, 20);
    private final ConfigurationDialog dialog;
    private LinkTypeExt entry;

    /**
     * The dialog gives each entry's name and colour.
     */
    public ColorListRenderer(ConfigurationDialog cd)
    {
        dialog = cd;
    }

    /**
     * One panel is reused for every cell. Values that are not LinkTypeExt get no component;
     * entries only get the list's selection or normal colors.
     */
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
    {
        if (DebugLog.isEnabled(ConfigurationDialog.debugFlag))
        {
            DebugLog.printf("ColorListRenderer.getListCellRendererComponent: index=%d\n", index);
        }
        if (!(value instanceof LinkTypeExt))
        {
            return null;
        }
        entry = (LinkTypeExt) value;
        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }

    final public Dimension getPreferredSize()
    {
        return cellSize;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // A colour box, then the link type's name.
        g.setColor(dialog.colorOf(entry));
        g.fillRect(10, 3, 30, 14);
        g.setColor(Color.BLACK);
        g.drawRect(10, 3, 30, 14);
        g.setColor(getForeground());
        g.drawString(ConfigurationDialog.nameOf(entry), 50, 14);
    }
}

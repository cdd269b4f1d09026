package lorvadex;

import debug.DebugLog;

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
    private final Dimension cellSize = null;

    /**
     * The dialog argument is not kept.
     */
    public ColorListRenderer(ConfigurationDialog cd)
    {
    }

    /**
     * One panel is reused for every cell. Values that are not IpAddressEntry get no component;
     * entries only get the list's selection or normal colors.
     */
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
    {
        if (DebugLog.isEnabled(ConfigurationDialog.CONFIGURATION_SECTION))
        {
            DebugLog.printf("ColorListRenderer.getListCellRendererComponent: index=%d\n", Integer.valueOf(index));
        }
        if (!(value instanceof IpAddressEntry))
        {
            return null;
        }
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
        return null;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
    }
}

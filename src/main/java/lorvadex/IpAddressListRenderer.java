/*
 * Draws each address entry as one row: the address text, a green, red or yellow LED icon for its
 * probe state, and the time of the last probe. A single panel serves every cell.
 * getListCellRendererComponent stores the entry and picks the icon and colors, and paintComponent
 * then draws from those fields, so the two must run in that order.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renderer to draw the address list
 * 
 */
final class IpAddressListRenderer extends JPanel implements ListCellRenderer
{
    private IpAddressEntry entry = null;
    /**
     * Reused on every paint by setting its time, rather than creating a Date for each row.
     */
    private Date date = new Date();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private ImageIcon greenIcon = null;
    private ImageIcon redIcon = null;
    private ImageIcon yellowIcon = null;
    private ImageIcon currentIcon = null;
    private ConnectDialog dialog;

    public IpAddressListRenderer(ConnectDialog dialog)
    {
        this.dialog = dialog;
        // Icons come from /icons/ on the classpath; a missing file leaves that icon null.
        greenIcon = loadIcon("greenled.png");
        redIcon = loadIcon("redled.png");
        yellowIcon = loadIcon("yellowled.png");
    }

    private ImageIcon loadIcon(String name)
    {
        URL imgUrl = getClass().getResource("/icons/" + name);
        if (imgUrl == null)
        {
            return null;
        }
        else
        {
            return new ImageIcon(imgUrl);
        }
    }

    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
    {
        if (DebugLog.isEnabled(ConnectDialog.ipmiLogFlag))
        {
            DebugLog.printf("IpAddressListRenderer.getListCellRendererComponent: index=%d\n", index);
        }
        if (!(value instanceof IpAddressEntry))
        {
            // Values that are not address entries get no component.
            return null;
        }
        entry = (IpAddressEntry) value;
        // 1 = responded, 0 = no response, anything else = still probing
        switch (entry.getState())
        {
            case 1:
                currentIcon = greenIcon;
                break;
            case 0:
                currentIcon = redIcon;
                break;
            default:
                currentIcon = yellowIcon;
                break;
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
        // Every row uses the dialog's shared 250 by 20 size.
        return dialog.renderSize;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawString(entry.getAddress(), 10, 14);
        currentIcon.paintIcon(this, g, 180, 2);
        // A timestamp of 0 means the address has not been probed yet, and a dash is drawn; the
        // scanner sets the timestamp after each probe.
        if (entry.getTimestamp() == 0)
        {
            g.drawString("-", 200, 14);
        }
        else
        {
            date.setTime(entry.getTimestamp());
            // Formatted as day.month.year followed by the 24-hour time.
            g.drawString(dateFormat.format(date), 200, 14);
        }
    }
}

/*
 * Table cell renderer that draws the LED column as an icon in place of its Integer text and
 * renders other columns as the default renderer does.
 */
package hpm;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class IconCellRenderer extends DefaultTableCellRenderer {

    public IconCellRenderer(HpmMainFrame frame) {
        // Icons are loaded only while the frame's iconsLoaded flag is false; each ICONS slot is
        // filled from the classpath resource under /icons/ named by the matching ICON_NAMES entry.
        if (!frame.iconsLoaded) {
            HpmMainFrame.initIcons(frame, true);
            for (int i = 0; i < HpmMainFrame.ICON_NAMES.length; i++) {
                HpmMainFrame.ICONS[i] = new ImageIcon(getClass().getResource("/icons/" + HpmMainFrame.ICON_NAMES[i]));
            }
        }
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value != null) {
            switch (column) {
                case HpmMainFrame.COL_LED:
                    // Clearing the text keeps the Integer from being drawn beside the icon, and
                    // iconFor chooses the icon from that value.
                    setText(null);
                    setIcon(HpmMainFrame.iconFor((Integer)value));
                    break;
                default:
                    break; 
            }
        }
        return c;
    }
}

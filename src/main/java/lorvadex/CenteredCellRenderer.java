/*
 * Table cell renderer that draws every cell's value centered horizontally while keeping the
 * default renderer's text and selection colors.
 */
package lorvadex;

import javax.swing.SwingConstants;

final class CenteredCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
    @Override
    public final java.awt.Component getTableCellRendererComponent(final javax.swing.JTable table,
                                                                  final Object value,
                                                                  final boolean isSelected,
                                                                  final boolean hasFocus,
                                                                  final int row, final int column)
    {
        // The superclass sets text and colors first; alignment is then applied to this same reused
        // component, which is returned for every cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(SwingConstants.CENTER);

        return this;
    }
};

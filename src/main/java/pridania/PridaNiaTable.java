package pridania;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * MicroTCA PridaNiaTable is a read-only table of the PridaNia
 * with a background color per column.
 * <p>
 */
class PridaNiaTable extends JTable
{
    private PridaNia  pridaNia = null;
    private Color[]               columnColors;
    

    /**
     * Constructor for PridaNiaTable.
     * @param parentPridaNia
     */
    public PridaNiaTable(PridaNia parentPridaNia)
    {
        // One background color per column index. Only columns 0 to 2 can be colored, and an unset
        // entry stays null.
        columnColors = new Color[3];
        pridaNia = parentPridaNia;
    }
    

    /**
     * setColumnColor defines a new background color
     * of the table for the specified column.
     *
     * @param columnNumber The column number to color.
     * @param columnColor New color for specified column.
     * <p>
     * @return <code>true</code> for success,<br>
     * <code>false</code> if invalid columnID value.
     */
    public final boolean setColumnColor(int columnNumber, Color columnColor)
    {
        // Only the upper bound is checked; a negative column number makes the array access throw.
        if (columnNumber >= columnColors.length)
        {
            return false;
        } else
        {
            columnColors[columnNumber] = columnColor;
            return true;
        }
    }


    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component       comp;

        // check row selection status
        comp = super.prepareRenderer(renderer, row, column);
        if (isRowSelected(row))
        {
            comp.setBackground(getSelectionBackground());
            comp.setForeground(getSelectionForeground());
        }
        else
        {
            // check if current item is editable.
            // If not then color the value column (column==1)
            // like column 0.
            int     colorCol = column;
            // A value-column cell whose InfoVar is not editable takes column 0's color, so
            // read-only values look like their labels.
            if ((column == 1) && (pridaNia != null))
            {
                Object    selItem;
                if ((selItem = pridaNia.getStorageObject(row)) != null)
                {
                    if (selItem instanceof InfoVar)
                    {
                        if (!((InfoVar) selItem).isEditable()) {
                            colorCol = 0;
                        }
                    }
                }
            }
            // A null color means the cell takes its parent's background.
            comp.setBackground(columnColors[colorCol]);
        }
        return comp;
    }

    /**
     * The table is always read-only; no cell starts an editor.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }
}

/*
 * Table model for the event filter with five fixed columns: a Boolean column that users can tick,
 * three Integer columns and a String column. Only the first column can be edited.
 */
package lorvadex;

final class FilterTableModel extends javax.swing.table.DefaultTableModel
{

    private Class[] columnTypes;
    private boolean[] editableColumns;

    FilterTableModel(final Object[][] rowData, final Object[] columnNames)
    {
        super(rowData, columnNames);

        // Boolean lets JTable draw the first column as a checkbox. The order of these types has to
        // match the column names passed in.
        columnTypes = new Class [] {
            Boolean.class, Integer.class, Integer.class, Integer.class, String.class
        };

        editableColumns = new boolean[] {
            true, false, false, false, false
        };
    }

    @Override
    public final Class getColumnClass(final int columnIndex)
    {
        return columnTypes[columnIndex];
    }

    @Override
    public final boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return editableColumns [columnIndex];
    }
};

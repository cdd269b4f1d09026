/*
 * Ten-column table model that declares a class per column. JTable therefore draws the first two
 * columns as checkboxes and treats the third and fifth as integers. Editing is allowed only in
 * those first two columns.
 */
package hpm;

import javax.swing.table.DefaultTableModel;

/**
 * Make each cell non-editable but the checkboxes
 */
final class FruTableModel extends DefaultTableModel {
    private Class columnClasses[] = { Boolean.class, Boolean.class, Integer.class,
                                String.class, Integer.class, String.class, String.class,
                                String.class, String.class, String.class };

    // NOTE: allow editing of the two checkbox columns
    private boolean editableColumns[] = new boolean[] {
        true, true, false, false, false, false, false, false, false, false
    };

    FruTableModel(Object data[][], Object names[]) {
        super(data, names);
    }

    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * Editability depends on the column alone; a column index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
}

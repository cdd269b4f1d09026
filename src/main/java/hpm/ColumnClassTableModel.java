/*
 * Table model that reports String as the class of both columns, looking it up in a two-entry
 * array.
 */
package hpm;

import javax.swing.table.DefaultTableModel;

final class ColumnClassTableModel extends DefaultTableModel {

    private Class columnClasses[] = { String.class, String.class };

    ColumnClassTableModel(Object data[][], Object names[]) {
        super(data, names);
    }

    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }
}

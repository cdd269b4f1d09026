/*
 * List model fixed at a single entry, a one-space string, so the list shows one row; getElementAt
 * reads straight from the array.
 */
package lorvadex;

final class ErrorListModel extends javax.swing.AbstractListModel
{
    private String[] items;

    ErrorListModel()
    {
        items = new String[1];
        items[0] = " ";
    }

    @Override
    public final int getSize()
    {
        return items.length;
    }

    @Override
    public final Object getElementAt(final int idx)
    {
        return items[idx];
    }
}

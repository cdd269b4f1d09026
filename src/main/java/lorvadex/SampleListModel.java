package lorvadex;

import javax.swing.AbstractListModel;

/**
 * SampleListModel: only insert string objects (items) in here.
 */
final class SampleListModel extends AbstractListModel
{
    // Fixed sample items.
    private String[] items = { "1", "2", "3" };

    /**
     * @see javax.swing.ListModel#getSize()
     */
    public final int getSize() {
       return this.items.length;
    }

    /**
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public final Object getElementAt(int index)
    {
	// Only indexes 0 to 2 exist. Any other index throws ArrayIndexOutOfBoundsException instead of
	// returning null.
	return this.items[index];
    }
}

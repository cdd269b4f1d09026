/*
 * Passes each action event it receives straight to the filter dialog's clearFilter method and
 * keeps no state of its own.
 */
package lorvadex;

final class ClearFilterListener implements java.awt.event.ActionListener
{
    private LorvaDexEventFilterDlg dialog;

    ClearFilterListener(final LorvaDexEventFilterDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final java.awt.event.ActionEvent e)
    {
        dialog.clearFilter(e);
    }
};

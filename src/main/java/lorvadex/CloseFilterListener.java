/*
 * Passes each action event it receives straight to the filter dialog's closeFilter method and
 * keeps no state of its own.
 */
package lorvadex;

final class CloseFilterListener implements java.awt.event.ActionListener
{
    private LorvaDexEventFilterDlg dialog;

    CloseFilterListener(final LorvaDexEventFilterDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final java.awt.event.ActionEvent e)
    {
        dialog.closeFilter(e);
    }
};

/*
 * Forwards each button action event to the event filter dialog, which runs its filterEventLog
 * method on it.
 */
package lorvadex;

final class ApplyFilterListener implements java.awt.event.ActionListener
{
    private LorvaDexEventFilterDlg dialog;

    ApplyFilterListener(final LorvaDexEventFilterDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final java.awt.event.ActionEvent e)
    {
        dialog.filterEventLog(e);
    }
};

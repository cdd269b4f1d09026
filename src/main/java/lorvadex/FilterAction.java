/*
 * Swing Action whose every invocation calls the filter dialog's filterEventLog, the same target as
 * ApplyFilterListener.
 */
package lorvadex;

import javax.swing.AbstractAction;

final class FilterAction extends AbstractAction
{
    private LorvaDexEventFilterDlg dialog;

    FilterAction(final LorvaDexEventFilterDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final java.awt.event.ActionEvent ae)
    {
        dialog.filterEventLog(ae);
    }
};

/*
 * Window adapter that passes only the window-closing event on to the filter dialog's own
 * windowClosing method; other window events are ignored.
 */
package lorvadex;

final class FilterWindowListener extends java.awt.event.WindowAdapter
{
    private LorvaDexEventFilterDlg dialog;

    FilterWindowListener(final LorvaDexEventFilterDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final java.awt.event.WindowEvent winev)
    {
        dialog.windowClosing(winev);
    }
};

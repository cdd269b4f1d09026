package lorvadex;

import javax.swing.JDialog;

/**
 * Utility class for running in event dispatch thread
 */
final class ShowDialogTask implements Runnable {

    private JDialog dialog;


    /**
     * Creates a new instance of ShowDialogTask
     * @param dialog a JDialog, the component to display
     */
    ShowDialogTask( JDialog dialog ) {
        this.dialog = dialog;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // Must run on the event dispatch thread; if the dialog is modal, this call does not return
        // until the dialog is closed.
        dialog.setVisible( true );
    }
}

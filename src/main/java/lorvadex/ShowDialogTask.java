package lorvadex;

import javax.swing.JDialog;

/**
 * Utility class for running in event dispatch thread
 */
final class ShowDialogTask implements Runnable {

    private JDialog dialog;


    /**
     * Creates a new instance of ShowDialogTask
     * @param parent a ProgressDialog, the owner of this task object (unused)
     * @param dialog a JDialog, the component to display
     */
    ShowDialogTask( @SuppressWarnings("unused") ProgressDialog parent, JDialog dialog ) {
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

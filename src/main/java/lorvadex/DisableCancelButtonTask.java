package lorvadex;

/**
 * Utility class for running in event dispatch thread
 */
final class DisableCancelButtonTask implements Runnable {

    private ProgressDialog progressDialog;


    /**
     * Creates a new instance of DisableCancelButtonTask
     * @param parent a ProgressDialog, the owner of this task object
     */
    DisableCancelButtonTask( ProgressDialog parent ) {
        this.progressDialog = parent;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // Nothing here re-enables the button; run it on the event dispatch thread.
        progressDialog.cancelButton.setEnabled( false );
    }
}

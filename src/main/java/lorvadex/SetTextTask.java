package lorvadex;

/**
 * Utility class for running in event dispatch thread
 */
final class SetTextTask implements Runnable {

    private ProgressDialog progressDialog;
    private String text;


    /**
     * Creates a new instance of SetTextTask
     * @param parent a ProgressDialog, the owner of this task object
     * @param text a String to set in progressDialog.messageLabel
     */
    SetTextTask( ProgressDialog parent, String text ) {
        this.progressDialog = parent;
        this.text = text;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // Changes a Swing label, so post this task to the event dispatch thread rather than
        // calling it from a worker thread.
        progressDialog.messageLabel.setText( text );
    }
}

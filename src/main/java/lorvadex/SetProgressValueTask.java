package lorvadex;

/**
 * Utility class for running in event dispatch thread
 */
final class SetProgressValueTask implements Runnable {

    private ProgressDialog progressDialog;
    private int value;


    /**
     * Creates a new instance of SetProgressValueTask
     * @param parent a ProgressDialog, the owner of this task object
     * @param value the value to set
     */
    SetProgressValueTask( ProgressDialog parent, int value ) {
        this.progressDialog = parent;
        this.value = value;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // The bar's model clamps the value into the current minimum..maximum, so queue any range
        // change before this task.
        progressDialog.progressBar.setValue( value );
    }
}

package lorvadex;

/**
 * Utility class for running in event dispatch thread
 */
final class SetProgressRangeTask implements Runnable {

    private ProgressDialog progressDialog;
    private int minimum;
    private int maximum;


    /**
     * Creates a new instance of SetProgressRangeTask
     * @param parent a ProgressDialog, the owner of this task object
     * @param minimum the minimum value to set
     * @param maximum the maximum value to set
     */
    SetProgressRangeTask( ProgressDialog parent, int minimum, int maximum ) {
        this.progressDialog = parent;
        this.minimum = minimum;
        this.maximum = maximum;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // Minimum goes first; the model keeps minimum <= value <= maximum, so a new minimum above
        // the old maximum briefly lifts the maximum too.
        progressDialog.progressBar.setMinimum( minimum );
        progressDialog.progressBar.setMaximum( maximum );
    }
}

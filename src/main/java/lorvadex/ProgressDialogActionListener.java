package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener forwarding events to the owning ProgressDialog
 */
final class ProgressDialogActionListener implements ActionListener {

    private ProgressDialog progressDialog;


    /**
     * Creates a new instance of ProgressDialogActionListener
     * @param parent a ProgressDialog, owner of this ActionListener
     */
    ProgressDialogActionListener( ProgressDialog parent ) {
        this.progressDialog = parent;
    }


    /**
     * Delegates event to ProgressDialog.onCancelButtonClicked()
     * @param event the ActionEvent to pass on
     */
    public final void actionPerformed( ActionEvent event ) {
        // Every action event from whatever component this is attached to is treated as a cancel
        // click, whatever its source or command.
        progressDialog.onCancelButtonClicked( event );
    }
}

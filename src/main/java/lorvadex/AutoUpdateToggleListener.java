package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener toggling auto update of the selected ResourceEntry
 */
final class AutoUpdateToggleListener implements ActionListener {

    private ResourceTree owner;


    /**
     * Creates a new instance of AutoUpdateToggleListener
     * @param owner ResourceTree that owns the popup menu for this listener
     */
    AutoUpdateToggleListener( ResourceTree owner ) {
        this.owner = owner;
    }


    /**
     * Toggles the status of auto update
     * @param event the event
     */
    public final void actionPerformed( @SuppressWarnings("unused") final ActionEvent event ) {
        // Reads the selection at click time; with no SDR selected the click does nothing.
        final ResourceEntry sdr = owner.mainFrame.getSelectedSdr();
        if ( sdr != null ) {
            // Flips the current state, matching the text showPopupMenu() set from the same state.
            if ( sdr.isAutoUpdate() ) {
                sdr.setAutoUpdate( false );
            } else {
                sdr.setAutoUpdate( true );
            }
        }
    }
}

package lorvadex;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * TreeSelectionListener only used to forward TreeSelectionEvents to
 * a given BaseTreePanel
 */
final class TreeSelectionForwarder implements TreeSelectionListener {

    private BaseTreePanel treePanel;


    /**
     * Simple constructor
     * @param baseTreePanel BaseTreePanel that will receive forwarded events
     */
    TreeSelectionForwarder( BaseTreePanel baseTreePanel ) {
        treePanel = baseTreePanel;
    }


    /**
     * Actual forwarding
     * @param event the event to forward
     */
    public final void valueChanged( TreeSelectionEvent event ) {
        // Runs on the thread that fired the event, the event dispatch thread for user clicks, and
        // calls the panel's abstract handler.
        treePanel.onSelectionChanged( event );
    }
}

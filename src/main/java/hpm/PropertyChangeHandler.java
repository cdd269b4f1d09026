/*
 * Forwards each property change event, with the frame given at construction, to
 * HpmMainFrame.onPropertyChange.
 */
package hpm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeHandler implements PropertyChangeListener {

    private HpmMainFrame frame;

    PropertyChangeHandler(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        HpmMainFrame.onPropertyChange(frame, e);
    }
}

package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The event filter dialog on the main window's event list, and one FRU's event viewer (GUI: run under xvfb). */
class EventFilterTest
{
    @TempDir
    Path dir;

    /** A threshold event; the low nibble of data 1 gives its category (1 info, 7 warning, 9 critical). */
    private static SelEvent event(int id, int fru, int number, int data1)
    {
        return new SelEvent(id, 0, fru, 0x70 + 2 * fru, "FRU " + fru, 0, number, 0x01, "sensor " + number, 0x01, data1, 0, 0, "crossed");
    }

    @Test
    void filterKeepsOnlyTheEventsOfTheTickedCategoriesAndSensors() throws Exception
    {
        LorvaDexMainFrame.selLogFile = dir.resolve("sel.log").toFile();
        LorvaDexMainFrame[] frame = new LorvaDexMainFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new LorvaDexMainFrame());
        SelEvent[] events = { event(1, 5, 10, 0x59), event(2, 5, 11, 0x51), event(3, 6, 20, 0x59), event(4, 6, 20, 0x57) };
        for (SelEvent e : events) {
            LorvaDexMainFrame.addEventRecord(new String[] { "" + e.getId(), "", "", "", "", "", "" });
            LorvaDexMainFrame.addToSelLogfile(e);
        }
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexEventFilterDlg dialog = new LorvaDexEventFilterDlg(frame[0]);
            // One row per sensor, ordered by FRU, LUN and number.
            assertEquals(3, dialog.model.getRowCount());
            assertEquals(20, dialog.model.getValueAt(2, 3));
            dialog.categoryBoxes[2].setSelected(true);
            dialog.applyButton.doClick();
            // Critical only: not the info or warning events (critical is no mix of the two).
            assertEquals(2, frame[0].eventTable.getRowCount());
            dialog.model.setValueAt(Boolean.TRUE, 2, 0);
            dialog.applyButton.doClick();
            assertEquals(1, frame[0].eventTable.getRowCount());
            assertEquals("3", frame[0].eventTable.getValueAt(0, 0));
            dialog.clearButton.doClick();
            assertEquals(4, frame[0].eventTable.getRowCount());

            dialog.dispose();

            // The viewer of FRU 6 shows its two events, and the FRU keeps it.
            FruDevice fru = new FruDevice(null);
            fru.initFru(6);
            SelEventViewerDialog.showFor(frame[0], fru);
            SelEventViewerDialog viewer = fru.eventViewer;
            assertEquals(2, viewer.displayer.events.size());
            assertEquals(3, viewer.displayer.events.get(0).getId());
            SelEventViewerDialog.showFor(frame[0], fru);
            assertSame(viewer, fru.eventViewer);
            assertEquals(2, viewer.displayer.events.size());
            viewer.dispose();
            frame[0].dispose();
        });
    }
}

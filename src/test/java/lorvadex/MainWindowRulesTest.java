/*
 * Tests rules of the main window that need no device: event rows with their filtering and saving,
 * the choice of displayer for each kind of tree node, and module order in the resource tree. onEdt
 * runs a Callable on the event dispatch thread and returns its result, rethrowing a caught
 * Exception on the caller's thread. This lets tests mix static LorvaDexMainFrame calls on the test
 * thread with reads of Swing state. Each test builds its own frame, which close() disposes on the
 * EDT, and the sessions made here are never opened.
 */
package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of the main window that need no device (run under xvfb-run). */
class MainWindowRulesTest
{
    @TempDir
    Path dir;

    private LorvaDexMainFrame frame;

    /**
     * Runs the task directly when already on the EDT, because invokeAndWait must not be called
     * from there; otherwise the result and any Exception come back through atomic references.
     */
    static <T> T onEdt(Callable<T> task) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
            return task.call();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(task.call());
            }
            catch (Exception e)
            {
                // Errors, such as failed assertions, are not caught here; invokeAndWait reports
                // them wrapped in an InvocationTargetException.
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    @AfterEach
    void close() throws Exception
    {
        // frame is null if the test failed before creating it.
        if (frame != null)
            onEdt(() -> { frame.dispose(); return null; });
    }

    @Test
    void eventRowsAreCopiedFilteredByTheirEventsAndSavedWithSevenColumns() throws Exception
    {
        frame = onEdt(LorvaDexMainFrame::new);
        // selLogFile is static; setting it sends every later addToSelLogfile call into the temp
        // directory.
        LorvaDexMainFrame.selLogFile = dir.resolve("sel.log").toFile();
        // The poller fills one array for every record.
        String[] record = { "000001", "01-Jan-2024 10:00:00", "005", "72", "10", "01", "Upper Critical going high" };
        LorvaDexMainFrame.addEventRecord(record);
        LorvaDexMainFrame.addToSelLogfile(new SelEvent(1, 0, 5, 0x72, "AMC", 0, 10, 0x01, "AMC1 Temp", 0x01, 0x59, 0, 0, record[6]));
        // The same array is changed and passed again, yet the first saved line still reads 000001,
        // which shows that addEventRecord keeps a copy.
        record[0] = "000002";
        record[4] = "20";
        LorvaDexMainFrame.addEventRecord(record);
        LorvaDexMainFrame.addToSelLogfile(new SelEvent(2, 0, 6, 0x74, "AMC", 0, 20, 0x01, "AMC2 Temp", 0x01, 0x59, 0, 0, record[6]));

        SelEventFilter filter = new SelEventFilter();
        // Filters by sensor, LUN 0 number 20, which matches only the second event.
        filter.addSensor(0, 20);
        int shown = onEdt(() -> {
            frame.applyEventFilter(filter);
            return frame.eventTable.getRowCount();
        });
        assertEquals(1, shown);
        assertEquals("000002", onEdt(() -> frame.eventTable.getValueAt(0, 0)));
        // An event that comes while the filter is set is filtered too.
        record[0] = "000003";
        record[4] = "10";
        LorvaDexMainFrame.addEventRecord(record);
        LorvaDexMainFrame.addToSelLogfile(new SelEvent(3, 0, 5, 0x72, "AMC", 0, 10, 0x01, "AMC1 Temp", 0x01, 0x59, 0, 0, record[6]));
        assertEquals(1, (int) onEdt(frame.eventTable::getRowCount));
        // Clearing the filter with null brings back all three rows.
        assertEquals(3, (int) onEdt(() -> {
            frame.applyEventFilter(null);
            return frame.eventTable.getRowCount();
        }));

        File saved = dir.resolve("events.txt").toFile();
        // Each saved line is the seven columns joined by tabs.
        onEdt(() -> { frame.writeEvents(saved); return null; });
        List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertEquals("000001\t01-Jan-2024 10:00:00\t005\t72\t10\t01\tUpper Critical going high", lines.get(0));
        assertEquals(7, lines.get(1).split("\t").length);
        List<String> log = Files.readAllLines(LorvaDexMainFrame.selLogFile.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, log.size());
        assertTrue(log.get(1).contains("AMC2 Temp"), log.get(1));

        // Unloading empties the event list, and the overview's last events with it.
        frame.disconnect();
        String overview = onEdt(() -> ((TreeRootDisplayer) LorvaDexMainFrame.getCurrentDisplayer()).infoLabel.getText());
        assertFalse(overview.contains("Last events"), overview);
    }

    @Test
    void displayersFollowTheNodesKind() throws Exception
    {
        frame = onEdt(LorvaDexMainFrame::new);
        IpmiSession session = new IpmiSession("127.0.0.1", 623, null);
        // Only readingType differs here: 0x01 gives the threshold displayer, 0x6f the discrete one
        // and 0x70 none.
        ResourceEntry threshold = new ResourceEntry(new byte[64], null);
        threshold.readingType = 0x01;
        ResourceEntry discrete = new ResourceEntry(new byte[64], null);
        discrete.readingType = 0x6f;
        ResourceEntry other = new ResourceEntry(new byte[64], null);
        other.readingType = 0x70;
        onEdt(() -> {
            assertTrue(frame.chooseDisplayer(new RootEntry()) instanceof TreeRootDisplayer);
            // FRUs 253 and 0 get a sensor list and FRU 40 the cooling-unit info; FRU 5 gets
            // exactly FruDisplayer, not a subclass.
            assertTrue(frame.chooseDisplayer(session.getFru(253)) instanceof SensorDisplayer);
            assertTrue(frame.chooseDisplayer(session.getFru(0)) instanceof SensorDisplayer);
            assertTrue(frame.chooseDisplayer(session.getFru(40)) instanceof CuInfoDisplayer);
            assertSame(FruDisplayer.class, frame.chooseDisplayer(session.getFru(5)).getClass());
            assertTrue(frame.chooseDisplayer(threshold) instanceof ThresholdSensorDisplayer);
            assertTrue(frame.chooseDisplayer(discrete) instanceof DiscreteSensorDisplayer);
            assertNull(frame.chooseDisplayer(other));
            // Switching to a node that has no displayer leaves the current displayer null.
            LorvaDexMainFrame.switchDisplayer(other);
            assertNull(LorvaDexMainFrame.getCurrentDisplayer());
            return null;
        });
    }

    @Test
    void modulesAreOrderedByFruIdAndARemovedOneIsReadAgain() throws Exception
    {
        frame = onEdt(LorvaDexMainFrame::new);
        IpmiSession session = new IpmiSession("127.0.0.1", 623, null);
        FruDevice amc2 = session.getFru(6);
        FruDevice amc1 = session.getFru(5);
        // Both FRUs are made valid first; the modules are then inserted out of id order, and FRU 5
        // twice.
        amc2.setValid(true);
        amc1.setValid(true);
        LorvaDexMainFrame.insertModule(amc2);
        LorvaDexMainFrame.insertModule(amc1);
        // Inserting the same module a second time adds no second node.
        LorvaDexMainFrame.insertModule(amc1);
        DefaultMutableTreeNode root = onEdt(() -> (DefaultMutableTreeNode) frame.resourceTree.tree.getModel().getRoot());
        assertEquals(2, (int) onEdt(root::getChildCount));
        // FRU 5 comes first although it was inserted second, so children are ordered by FRU id.
        assertSame(amc1.getTreeNode(), onEdt(() -> root.getChildAt(0)));

        LorvaDexMainFrame.removeModuleStatic(amc1);
        // Invalid at once, so the poller's next pass reads and inserts it again.
        assertFalse(amc1.isValid());
        assertEquals(1, (int) onEdt(root::getChildCount));
        assertSame(amc2.getTreeNode(), onEdt(() -> root.getChildAt(0)));
        // The removed module also loses its tree node.
        assertNull(amc1.getTreeNode());
    }
}

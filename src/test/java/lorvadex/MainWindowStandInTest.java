package lorvadex;

import static lorvadex.MainWindowRulesTest.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MchStandIn;

/** The main window against the in-process stand-in device (run under xvfb-run). */
class MainWindowStandInTest
{
    @TempDir
    Path dir;

    private MchStandIn standIn;
    private LorvaDexMainFrame frame;

    @AfterEach
    void close() throws Exception
    {
        if (frame != null)
        {
            frame.disconnect();
            onEdt(() -> { frame.dispose(); return null; });
        }
        if (standIn != null)
            standIn.close();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition))
        {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    /**
     * Returns the first node in preorder, the root excluded, whose text equals label, or null if
     * there is none; the removal wait relies on that null.
     */
    private DefaultMutableTreeNode node(String label) throws Exception
    {
        return onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.resourceTree.tree.getModel().getRoot();
            for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
            {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n != root && n.toString().equals(label))
                    return n;
            }
            return null;
        });
    }

    /**
     * Selecting the path is what switches the displayer, so the current displayer is read right
     * after, in the same EDT task.
     */
    private BaseDisplayer select(String label) throws Exception
    {
        DefaultMutableTreeNode n = node(label);
        return onEdt(() -> {
            frame.resourceTree.tree.setSelectionPath(new TreePath(n.getPath()));
            return LorvaDexMainFrame.getCurrentDisplayer();
        });
    }

    /**
     * Scans all live threads for the three worker classes, to check that they end after an unload
     * and after the link is lost.
     */
    private static boolean threadsAlive()
    {
        return Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> t.isAlive() && (t instanceof EventPollThread || t instanceof KeepAliveThread || t instanceof ReceiveThread));
    }

    @Test
    void theWindowShowsTheSystemItsEventsAndModulesUntilUnloadedAndTheLossOfTheLink() throws Exception
    {
        standIn = MchStandIn.start(0, "stubs/carrier.txt");
        LorvaDexMainFrame.selLogFile = dir.resolve("sel.log").toFile();
        frame = onEdt(LorvaDexMainFrame::new);
        onEdt(() -> { frame.setVisible(true); return null; });
        assertTrue(frame.connect("127.0.0.1", standIn.getPort()));

        // The root has six children once every module is in the tree.
        await("the modules", () -> frame.resourceTree.tree.getModel().getChildCount(frame.resourceTree.tree.getModel().getRoot()) == 6);
        // Three threshold sensors and the handle from the module, its hot-swap sensor from the repository.
        assertEquals(5, onEdt(node("[005] AMC1")::getChildCount));
        assertTrue(node("AMC1 HS") != null);
        assertTrue(select("AMC1 Temp") instanceof ThresholdSensorDisplayer);
        BaseDisplayer amc1 = select("[005] AMC1");
        assertEquals(FruDisplayer.class, amc1.getClass());
        // The HTML label of AMC1 shows slot 02 and tier 01.
        assertTrue(((FruDisplayer) amc1).fruLabel.getText().contains("Slot number:</td><td>02</td></tr><tr><td>Tier number:</td><td>01<"));
        assertTrue(select("[040] CU1") instanceof CuDisplayer);
        // The carrier's own sensors, from the repository, read at the carrier manager.
        standIn.command("set 253 50 40");
        SensorDisplayer carrierSensors = (SensorDisplayer) select("[253] MTCA Carrier");
        await("the carrier's readings", () -> carrierSensors.model.getRowCount() == 2
            && Math.abs(Double.parseDouble((String) carrierSensors.model.getValueAt(0, 4)) - 40) <= 1.01);
        // Wallpaper / Refresh All Data reads everything again into the same tree.
        onEdt(() -> { frame.onFrameBuilderAnimateWallpaperRefreshAllData(null); return null; });
        // The node check makes the wait cover the carrier node as well as the count.
        await("the modules read again", () -> frame.resourceTree.tree.getModel().getChildCount(frame.resourceTree.tree.getModel().getRoot()) == 6
            && node("[253] MTCA Carrier") != null);

        // 95 lies above both upper thresholds of this sensor (80 and 90), and the wait below
        // expects an event row whose column 4 is the sensor number 10.
        standIn.command("set 5 10 95");
        await("the event", () -> frame.eventModel.getRowCount() > 0 && "10".equals(frame.eventModel.getValueAt(0, 4)));
        // The log file is written apart from the table, so its line is waited for as well.
        await("the SEL log line", () -> Files.exists(LorvaDexMainFrame.selLogFile.toPath())
            && Files.readString(LorvaDexMainFrame.selLogFile.toPath(), StandardCharsets.UTF_8).contains("AMC1 Temp"));

        standIn.command("remove 6");
        await("the removal", () -> node("[006] AMC2") == null);
        standIn.command("insert 6");
        await("the insertion", () -> node("[006] AMC2") != null);
        // The handle event, read before the module is valid again, names its FRU; the hot-swap event its sensor.
        await("the handle event", () -> {
            for (int row = 0; row < frame.eventModel.getRowCount(); row++)
                if ("Module handle closed".equals(frame.eventModel.getValueAt(row, 6)))
                    return "006".equals(frame.eventModel.getValueAt(row, 2));
            return false;
        });
        // The log line names the FRU together with its product name and the hot-swap sensor.
        assertTrue(Files.readString(LorvaDexMainFrame.selLogFile.toPath(), StandardCharsets.UTF_8).contains("FRU 006 AMC IO / AMC2 HS"));

        // Unloading must drop the session and empty both the event list and the tree.
        frame.onAnimationUnloadProject(null);
        await("the unload", () -> frame.getSession() == null && frame.eventModel.getRowCount() == 0
            && frame.resourceTree.tree.getModel().getChildCount(frame.resourceTree.tree.getModel().getRoot()) == 0);
        // All worker threads of the unloaded session must then end.
        await("the threads to end", () -> !threadsAlive());

        // Connected again without a restart; then the device goes away.
        assertTrue(frame.connect("127.0.0.1", standIn.getPort()));
        standIn.close();
        await("the loss in the status line", () -> frame.statusLabel.getText().contains("lost"));
        await("the closed session's threads to end", () -> !threadsAlive());
    }
}

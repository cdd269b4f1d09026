/*
 * Exercises the Swing dialogs and the meter without a device. Each dialog is built, driven and
 * disposed on the event dispatch thread through invokeAndWait, and its results are checked there
 * or after the call returns. The log dialog keeps a static line list that appendLine fills from
 * the test thread. The configuration dialog saves to an ini file in a JUnit temp directory, and a
 * fresh ConfigurationDB reads that file back. The connect test types into its dialog by Swing
 * timers, and the zone test needs no window at all.
 */
package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The log and configuration dialogs, the connect dialog's address field and the meter's zones (GUI: run under xvfb). */
class DialogsTest
{
    @TempDir
    Path dir;

    @Test
    void logDialogKeepsTheNewest1000Lines() throws Exception
    {
        LorvaDexLogDialog.appendLine("before any dialog");
        // A one-element array lets the lambda run on the EDT hand the dialog back.
        LorvaDexLogDialog[] dialog = new LorvaDexLogDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new LorvaDexLogDialog(null));
        for (int i = 0; i < 1005; i++)
            LorvaDexLogDialog.appendLine("line " + i);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1000, dialog[0].logListModel.getSize());
            assertEquals("line 5", dialog[0].logListModel.get(0));
            assertEquals("line 1004", dialog[0].logListModel.get(999));
            dialog[0].dispose();
        });
        // A line appended after dispose does not reach the disposed dialog, whose list stays at
        // 1000.
        LorvaDexLogDialog.appendLine("after closing");
        SwingUtilities.invokeAndWait(() -> assertEquals(1000, dialog[0].logListModel.getSize()));
    }

    @Test
    void configurationDialogSavesAColourAndTheSettings() throws Exception
    {
        File file = dir.resolve("lorvadex.ini").toFile();
        SwingUtilities.invokeAndWait(() -> {
            ConfigurationDialog dialog = new ConfigurationDialog(null, new ConfigurationDB(file));
            // LinkTypeExt(2, 0) is the link type whose colour the saved file holds under key
            // LTPCIE.
            LinkTypeExt pcie = new LinkTypeExt(2, 0);
            dialog.chooseColor(pcie, new Color(0x123456));
            // Clicking save writes the settings to the file, and the dialog is disposed only
            // afterwards.
            dialog.saveButton.doClick();
            dialog.dispose();
        });
        ConfigurationDB saved = new ConfigurationDB(file);
        assertEquals(0x123456, saved.getInt("BPV", "LTPCIE", -1));
        // A LinkTypeExt with the same first value 2 but a different second value gets the same
        // colour.
        assertEquals(0x123456, LinkTypeColors.getLinkTypeColor(new LinkTypeExt(2, 3)).getRGB() & 0xffffff);
        // The save also writes these entries, although the test never set them.
        assertEquals("Y", saved.getString("Ipmi", "DISCOVER_RESOURCES", null));
        assertEquals("14", saved.getString("PridaNia", "BINARY_EDITOR_FONT_SIZE", null));
        // The other colours stay as they were: no key written for them.
        assertEquals(-1, saved.getInt("BPV", "LTETHERNET", -1));
    }

    @Test
    void enterInTheAddressFieldConnects() throws Exception
    {
        ConfigurationDB config = new ConfigurationDB(dir.resolve("c.ini").toFile());
        String[] chosen = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ConnectDialog dialog = new ConnectDialog(new JFrame(), config);
            // Both timers are started before chooseAddress, which returns only when the dialog
            // closes; they fire on the EDT while the dialog is open.
            Timer typing = new Timer(200, e -> {
                dialog.addressField.setText("127.0.0.1");
                // postActionEvent fires the same action that pressing Enter in the field does.
                dialog.addressField.postActionEvent();
            });
            // Closes the dialog unaccepted if Enter did not connect.
            Timer giveUp = new Timer(3000, e -> dialog.dispose());
            typing.setRepeats(false);
            giveUp.setRepeats(false);
            typing.start();
            giveUp.start();
            chosen[0] = dialog.chooseAddress();
        });
        assertEquals("127.0.0.1", chosen[0]);
    }

    @Test
    void meterTestDrivesItsMeterAndClosingKeepsTheProgram() throws Exception
    {
        // main returns, and the test then looks for the visible MeterTest frame among all frames.
        MeterTest.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> {
            MeterTest test = null;
            for (java.awt.Frame f : java.awt.Frame.getFrames())
                if (f instanceof MeterTest && f.isVisible())
                    test = (MeterTest) f;
            test.valueField.setText("650");
            // Calling the button's handler directly, with a null event, copies the field's 650
            // into the meter.
            test.updateButtonActionPerformed(null);
            assertEquals(650, test.meter.getValue());
            // WINDOW_CLOSING must only dispose the frame; ending the program would stop the test
            // JVM.
            test.dispatchEvent(new java.awt.event.WindowEvent(test, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertEquals(false, test.isDisplayable());
        });
    }

    @Test
    void errorSolverDemoOpensWithItsRowsAndClosingDisposesIt() throws Exception
    {
        LorvaDexErrorSolver.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexErrorSolver demo = null;
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof LorvaDexErrorSolver && w.isVisible())
                    demo = (LorvaDexErrorSolver) w;
            javax.swing.JScrollPane pane = (javax.swing.JScrollPane) demo.getContentPane().getComponent(0);
            // The demo's list, inside the first component of the content pane, holds 4 rows.
            assertEquals(4, ((javax.swing.JList<?>) pane.getViewport().getView()).getModel().getSize());
            demo.dispatchEvent(new java.awt.event.WindowEvent(demo, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertEquals(false, demo.isDisplayable());
        });
    }

    @Test
    void meterZoneIsTheMostSevereThresholdPassed()
    {
        Meter meter = new Meter("t", 0, 1000, 20, 20, 120, 200);
        // Mask 63 sets six bits. From the assertions, 300, 200 and 100 bound the lower zones and
        // 600, 700 and 800 the upper ones, and each zone begins at its value: 600 is already
        // non-critical and 800 non-recoverable.
        meter.setThresholds(63, 300, 200, 100, 600, 700, 800);
        assertSame(Meter.NORMAL_COLOR, meter.zoneColor(450));
        assertSame(Meter.NON_CRITICAL_COLOR, meter.zoneColor(600));
        assertSame(Meter.NON_CRITICAL_COLOR, meter.zoneColor(300));
        assertEquals(ColorRegistry.colorFor("criticalColor"), meter.zoneColor(750));
        assertEquals(ColorRegistry.colorFor("criticalColor"), meter.zoneColor(150));
        assertEquals(ColorRegistry.colorFor("nonRecoverableColor"), meter.zoneColor(800));
        assertEquals(ColorRegistry.colorFor("nonRecoverableColor"), meter.zoneColor(0));
        // Only the thresholds in the mask count: upper non-critical alone.
        meter.setThresholds(Meter.UNC, 300, 200, 100, 600, 700, 800);
        // With only UNC in the mask, 900 stops at non-critical and 0 counts as normal, because the
        // lower thresholds are ignored.
        assertSame(Meter.NON_CRITICAL_COLOR, meter.zoneColor(900));
        assertSame(Meter.NORMAL_COLOR, meter.zoneColor(0));
    }
}

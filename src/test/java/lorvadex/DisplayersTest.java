package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.MchStandIn;

/** The displayers and the history window on sensors of the stand-in device (GUI: run under xvfb). */
class DisplayersTest
{
    private static MchStandIn device;
    private static IpmiSession session;
    private static FruDevice amc;

    @BeforeAll
    static void connect() throws Exception
    {
        device = MchStandIn.start(0, "stubs/carrier.txt");
        session = new IpmiSession("127.0.0.1", device.getPort(), null);
        session.open();
        amc = session.getFru(5);
        session.readFruInfo(amc, new IpmiMessage());
    }

    @AfterAll
    static void disconnect()
    {
        SensorHistory.watch(null);
        session.close();
        device.close();
    }

    @Test
    void thresholdDisplayerShowsTheReadingAndTheMeterFollowsIt() throws Exception
    {
        ResourceEntry temp = amc.findSensorByName("AMC1 Temp");
        // The temperature sensor qualifies for the threshold displayer but not for the discrete
        // one.
        assertTrue(ThresholdSensorDisplayer.isDisplayable(temp));
        assertFalse(DiscreteSensorDisplayer.isDisplayable(temp));
        ThresholdSensorDisplayer[] d = new ThresholdSensorDisplayer[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new ThresholdSensorDisplayer(null);
            d[0].setSensor(temp);
            d[0].refresh();
            // 45 degrees, drifting by one count; hundredths on the meter.
            assertEquals(4500, d[0].meter.getValue(), 100);
            assertSame(Meter.NORMAL_COLOR, d[0].meter.zoneColor(d[0].meter.getValue()));
        });
        // Sets sensor 10 of FRU 5 to 84; the next refresh reads the new value from the device.
        device.command("set 5 10 84");
        SwingUtilities.invokeAndWait(() -> {
            d[0].refresh();
            assertEquals(8400, d[0].meter.getValue(), 100);
            // Above the upper critical threshold (80), below the non-recoverable one (90).
            assertEquals(ColorRegistry.colorFor("criticalColor"), d[0].meter.zoneColor(d[0].meter.getValue()));
        });
    }

    @Test
    void historyWindowGetsTheSamplesOfAnAutoUpdateSensor() throws Exception
    {
        ResourceEntry volts = amc.findSensorByName("AMC1 +12V");
        SdrHistoryFrame[] frame = new SdrHistoryFrame[1];
        // The id derived from the sensor ties the frame to the same EventHistory that get(id)
        // returns later.
        String id = HistoryNames.historyName(volts);
        SwingUtilities.invokeAndWait(() -> frame[0] = new SdrHistoryFrame(null, id, volts));
        // With auto update off, readAll records nothing for this sensor.
        SensorHistory.readAll(session);
        assertEquals(0, frame[0].getSampleCount());
        // Only the two reads made while auto update is on add samples; the read after switching it
        // off adds none, giving 2.
        volts.setAutoUpdate(true);
        SensorHistory.readAll(session);
        SensorHistory.readAll(session);
        volts.setAutoUpdate(false);
        SensorHistory.readAll(session);
        assertEquals(2, frame[0].getSampleCount());
        EventHistory history = SensorHistory.get(id);
        // Sample 1, the second one, has type 2 and about 12 V.
        assertEquals(2, history.getType(1));
        assertEquals(12.0, history.getFloatValue(1), 0.1);
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }

    @Test
    void sensorDisplayerReadsEverySensorOfTheFru() throws Exception
    {
        SensorDisplayer[] d = new SensorDisplayer[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new SensorDisplayer(null);
            d[0].setFru(amc);
        });
        // setFru reads the sensors on the reader thread, so the test joins it, for up to 10 s,
        // before checking the table.
        d[0].reader.join(10000);
        SwingUtilities.invokeAndWait(() -> {
            // One table row per sensor: column 2 holds the name and column 4 the reading as text.
            assertEquals(amc.getSensorCount(), d[0].model.getRowCount());
            for (int row = 0; row < d[0].model.getRowCount(); row++)
                if ("AMC1 +12V".equals(d[0].model.getValueAt(row, 2)))
                    assertEquals(12.0, Double.parseDouble((String) d[0].model.getValueAt(row, 4)), 0.1);
        });
    }
}

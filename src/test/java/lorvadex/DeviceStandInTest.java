package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.MchStandIn;

/** The device layer's jobs against the stand-in MCH of stubs/ (carrier stubs/carrier.txt). */
class DeviceStandInTest
{
    /** FRU ids of the modules of stubs/carrier.txt, and their threshold, handle and hot-swap sensors. */
    private static final int[] MODULES = { 3, 5, 6, 40, 50 };
    /**
     * Parallel to MODULES: SENSORS[i] is the sensor count expected of FRU MODULES[i], e.g. index 2
     * pairs FRU 6 with 4 sensors, so both arrays must keep the same length and order.
     */
    private static final int[] SENSORS = { 5, 5, 4, 4, 5 };

    private MchStandIn standIn;
    private IpmiSession session;

    @BeforeEach
    void open() throws IOException
    {
        standIn = MchStandIn.start(0, "stubs/carrier.txt");
        session = new IpmiSession("127.0.0.1", standIn.getPort(), null);
        session.open();
    }

    @AfterEach
    void close()
    {
        session.close();
        standIn.close();
    }

    /**
     * Polls condition every 50 ms and fails with the given label once the clock passes now plus
     * millis; the deadline is checked only after a false result, so a condition already true
     * returns at once.
     */
    private static void await(String what, long millis, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    private boolean discovered(int index)
    {
        FruDevice fru = session.getFru(MODULES[index]);
        // Requiring the exact count makes await wait until the sensor list is complete, not just
        // until the FRU is valid.
        return fru.isValid() && fru.getSensorCount() == SENSORS[index];
    }

    @Test
    void theSessionLivesOnThroughKeepAlivesAfterTheInterval() throws Exception
    {
        // The keep-alive check starts only from the state that open() leaves the session in.
        assertEquals(3, session.state);
        KeepAliveThread keepAlive = new KeepAliveThread(session, true);
        keepAlive.start();
        try
        {
            // As if nothing had been sent for 31 s and nothing received for 59.5 s.
            long now = System.currentTimeMillis();
            session.lastSendTime = now - 31_000;
            session.lastReceiveTime = now - 59_500;
            // A reply received within the last second shows that the thread sent a keep-alive and
            // got its answer; 2 s bounds how long that may take.
            await("the keep-alive answer", 2000, () -> System.currentTimeMillis() - session.lastReceiveTime < 1000);
            // The extra 700 ms lets the thread run on after the answer, so isAlive shows it did
            // not end on its own.
            Thread.sleep(700);
            assertTrue(keepAlive.isAlive());
            assertTrue(session.keepAliveMessage.answered);
        }
        finally
        {
            // Interrupt, then join for up to 1 s, so the thread does not outlive the session
            // closed in close().
            keepAlive.interrupt();
            keepAlive.join(1000);
        }
    }

    @Test
    void eachSelEntryReachesTheEventPollerOnce() throws Exception
    {
        // CopyOnWriteArrayList lets the listener add entries from another thread while the
        // assertion reads the list.
        List<String> broadcast = new CopyOnWriteArrayList<>();
        // Each event is recorded as type:fruId, e.g. 2:6 for event type 2 of FRU 6.
        session.addSystemEventListener(e -> broadcast.add(e.getEventType() + ":" + e.getFruId()));
        session.startPolling(false);

        // Handle and hot-swap entries for each removal and insertion, one for the crossed threshold.
        standIn.command("remove 6");
        standIn.command("set 3 1 70");
        standIn.command("insert 6");
        await("five events", 12_000, () -> session.eventCount >= 5);
        // After the count reaches five, another 5.5 s gives later poll passes the chance to take
        // an entry again; a count above 5 would show a duplicate.
        Thread.sleep(5500);
        assertEquals(5, session.eventCount);
        // Of the five entries only two reach the listeners, in order: type 2 for FRU 6 after the
        // removal and type 1 after the insertion.
        assertEquals(List.of("2:6", "1:6"), broadcast);
        assertTrue(standIn.command("list").endsWith("SEL: 0 entries"));
    }

    @Test
    void discoveryReadsEveryModulesInventorySdrsAndSensors() throws Exception
    {
        session.startPolling(true);
        // Allows 10 s for every module in MODULES to show its full sensor list.
        await("the modules", 10_000, () -> {
            for (int i = 0; i < MODULES.length; i++)
                if (!discovered(i))
                    return false;
            return true;
        });

        FruDevice mch = session.getFru(3);
        assertEquals("MCH", mch.getProductName());
        assertEquals("2.10", mch.firmwareRevision.toString());
        assertEquals("PCIe", mch.getHubTypeName());
        assertEquals(2500, mch.getCurrentDraw());
        assertEquals("AMC IO", session.getFru(6).getProductName());
        assertNotNull(session.getFru(5).findAmcConnection(4));

        // Each row is FRU id, sensor number and the reading to set, e.g. sensor 42 of FRU 50 set
        // to 52; FRU 50 appears twice to cover two of its sensors.
        String[][] values = { { "3", "2", "11.52" }, { "5", "12", "4.2" }, { "6", "21", "3.22" }, { "40", "30", "31.5" },
            { "50", "40", "11.88" }, { "50", "42", "52" } };
        for (String[] v : values)
        {
            standIn.command("set " + v[0] + " " + v[1] + " " + v[2]);
            ResourceEntry sensor = session.getFru(Integer.parseInt(v[0])).findSensor(0, Integer.parseInt(v[1]));
            // readSensor must report success before the reading is compared.
            assertTrue(sensor.readSensor());
            // The tolerance is one raw count converted with this sensor's own SDR factors, so the
            // margin scales with each sensor's resolution, plus 1 %.
            SdrFactors factors = new SdrFactors();
            factors.load(sensor);
            SensorValue oneCount = new SensorValue();
            oneCount.setRaw(1);
            factors.convert(oneCount, true);
            // The stand-in's readings drift by at most one count.
            assertEquals(Double.parseDouble(v[2]), sensor.reading.getValue(), Math.abs(oneCount.getValue()) * 1.01, sensor.name);
        }

        // A removed module leaves, and is read again when it comes back.
        standIn.command("remove 6");
        // Removal shows as the FRU turning invalid; reinsertion then waits for FRU 6 to be valid
        // again with all 4 of its sensors.
        await("the removal", 12_000, () -> !session.getFru(6).isValid());
        standIn.command("insert 6");
        await("the insertion", 12_000, () -> discovered(2));
    }

    @Test
    void theCoolingUnitsFanLevelIsReadAndSet() throws Exception
    {
        FruDevice cu = session.getFru(40);
        session.readFruInfo(cu, new IpmiMessage());
        CuDevice fans = cu.getController();
        // Loads the min, max, recommended and current levels that the getters below return.
        fans.readSettings();
        assertEquals(1, fans.getMinSpeed());
        assertEquals(15, fans.getMaxSpeed());
        assertEquals(8, fans.getRecommendedSpeed());
        assertTrue(fans.supportsLocalControl());
        assertEquals(8, fans.getCurrentSpeed());
        // 12 lies within the range 1 to 15 read above, and getCurrentSpeed reports it back.
        fans.setFanSpeed(12);
        assertEquals(12, fans.getCurrentSpeed());
    }

    @Test
    void completionCodesAndTimeoutsFailTheRequest() throws Exception
    {
        // No controller at AMC 3: Send Message answers NAK at once.
        FruDevice absent = session.getFru(7);
        long start = System.currentTimeMillis();
        // sendRequest returns 0 even though the device answered with an error; the failure shows
        // in responseCode and in the first reply byte, not in the return value.
        assertEquals(0, session.sendRequest(absent, 0x06, 0x01, null));
        assertEquals(6, absent.responseCode);
        assertEquals(0x83, absent.replyBuffer[0] & 0xff);
        // Under 1 s shows that the answer came back at once rather than after a timeout.
        assertTrue(System.currentTimeMillis() - start < 1000);

        // An empty SEL: the poller must not take the last record again.
        IpmiMessage m = new IpmiMessage();
        session.sendRequest(m, session.getFru(3), 0x0a, 0x43, 0, new byte[] { 0, 0, 0, 0, 0, (byte) 0xff }, 2);
        // waitForResponse returns false for this reply, and the completion code can still be read
        // from the message.
        assertFalse(session.waitForResponse(m));
        assertEquals(0xcb, m.getCompletionCode());

        // A written FRU image is read back.
        FruDevice amc = session.getFru(5);
        session.readFruInfo(amc, new IpmiMessage());
        // The offset is byte 3 of the image times 8, plus 7; the character written there becomes
        // the first letter of the board manufacturer read back.
        int offset = amc.getFruData()[3] * 8 + 7;
        amc.getFruData()[offset] = 'X';
        // writeFruData returns 0 when the image was written; null is passed as its first argument.
        assertEquals(0, session.writeFruData(null, amc));
        session.readFruInfo(amc, new IpmiMessage());
        assertEquals("Xtand-in", amc.getBoardManufacturer());

        // No answer at all.
        int port = standIn.getPort();
        standIn.close();
        // A nonzero return marks the failed request, and responseCode is 6 here as in the NAK case
        // above.
        assertTrue(session.sendRequest(session.getFru(0), 0x06, 0x01, null) != 0);
        assertEquals(6, session.getFru(0).responseCode);
        // A new session cannot open on the freed port, and open throws IOException.
        assertThrows(IOException.class, () -> new IpmiSession("127.0.0.1", port, null).open());
    }

    @Test
    void theRepositoryIsReadWithTheGetSdrReplyLayout()
    {
        FruDevice carrierManager = session.getFru(0);
        // readSdrRepository returns 0 once the carrier manager's repository has been read, giving
        // 31 sensors.
        assertEquals(0, carrierManager.readSdrRepository());
        assertEquals(31, carrierManager.getSensorCount());
        assertEquals("MCH1", carrierManager.getSensor(0).name);
        ResourceEntry temp = carrierManager.getSensor(1);
        assertEquals("MCH Temp", temp.name);
        assertTrue(temp.readSensor());
        // One count of drift around 38 is allowed.
        assertEquals(38, temp.reading.getValue(), 1.01);
    }
}

package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Rules of the device layer that need no device. */
class DeviceRulesTest
{
    /** A full threshold sensor record with the analog format, M, B and the exponents. */
    private static ResourceEntry sensor(int format, int m, int b, int bExp, int rExp)
    {
        byte[] r = new byte[64];
        r[3] = 0x01;
        r[13] = 0x01;
        // The analog data format sits in the top two bits of byte 20.
        r[20] = (byte) (format << 6);
        // M is 10 bits: the low 8 bits go in byte 24, the top 2 in bits 7 and 6 of byte 25. M = -3
        // gives 0xfd and bits 11, which is 10-bit two's complement; B is split the same way over
        // bytes 26 and 27.
        r[24] = (byte) m;
        r[25] = (byte) ((m >> 8 & 3) << 6);
        r[26] = (byte) b;
        r[27] = (byte) ((b >> 8 & 3) << 6);
        // R exponent in the high nibble, B exponent in the low one, each as 4-bit two's
        // complement: -2 is stored as 0xe.
        r[29] = (byte) ((rExp & 0x0f) << 4 | (bExp & 0x0f));
        ResourceEntry e = new ResourceEntry(r, null);
        e.recordType = 0x01;
        e.readingType = 0x01;
        return e;
    }

    @Test
    void readingsAreConvertedWithSignedFactorsInTheRecordsFormat()
    {
        // (M x + B 10^Bexp) 10^Rexp = (-3 * 100 + -16 * 10) * 10^-2 = -460 / 100 = -4.6, which is
        // correct only if M, B and both exponents are read back as signed.
        ResourceEntry e = sensor(0, -3, -16, 1, -2);
        e.setRawReading(100);
        assertEquals(-4.6, e.reading.getValue(), 1e-9);
        assertEquals(SensorValue.FLOAT, e.reading.getValueType());
        assertEquals(100, e.reading.getRawValue());

        // Format 2 is two's complement, so the raw 0xf6 is read as -10.
        e = sensor(2, 1, 0, 0, 0);
        e.setRawReading(0xf6);
        assertEquals(-10, e.reading.getValue(), 1e-9);

        // Format 1 is one's complement, so the same 0xf6 is read as -9.
        e = sensor(1, 1, 0, 0, 0);
        e.setRawReading(0xf6);
        assertEquals(-9, e.reading.getValue(), 1e-9);

        SdrFactors f = new SdrFactors();
        f.load(sensor(0, 2, 5, 1, 0));
        SensorValue hysteresis = new SensorValue();
        hysteresis.setRaw(3);
        // The true flag leaves out the B term: the hysteresis becomes 2 * 3 = 6, where B = 5 with
        // exponent 1 would have given 56.
        f.convert(hysteresis, true);
        assertEquals(6, hysteresis.getValue(), 1e-9);

        // No analog reading, or a discrete sensor: the raw value stands.
        e = sensor(3, 2, 0, 0, 0);
        e.setRawReading(7);
        assertEquals(SensorValue.INT, e.reading.getValueType());
        assertEquals("7", e.reading.toString());
        e = sensor(0, 2, 0, 0, 0);
        // Reading type 6Fh makes the sensor discrete, and its raw value is kept as well.
        e.readingType = 0x6f;
        e.setRawReading(7);
        assertEquals(7, e.reading.getValue(), 1e-9);
    }

    @Test
    void fruFieldsAreSteppedByTheirByteLength()
    {
        FruDevice fru = new FruDevice(null);
        fru.initFru(5);
        byte[] image = new byte[64];
        // Common header: version 1, and at byte 3 a board area offset of 1, in 8-byte units, so
        // the board area starts at byte 8.
        image[0] = 1;
        image[3] = 1;
        // Version 1, area length 4 (32 bytes), language 0 and a three-byte date, then the
        // type/length fields. 0xc1 closes the list. The BCD field holds 2 bytes but yields 4
        // digits, so the next field is found only by stepping 2 bytes.
        byte[] board = { 1, 4, 0, 0, 0, 0,
            0x42, 0x12, 0x34,               // manufacturer: BCD, 2 bytes, "1234"
            (byte) 0xc3, 'A', 'M', 'C',     // product name
            0x02, (byte) 0xab, (byte) 0xcd, // serial number: binary, shown as hex
            (byte) 0xc2, 'P', '1',          // part number
            (byte) 0xc1 };
        System.arraycopy(board, 0, image, 8, board.length);
        fru.appendFruData(image, 0, image.length);
        assertTrue(fru.scanFruRecords());
        assertEquals("1234", fru.getBoardManufacturer());
        assertEquals("AMC", fru.getBoardProductName());
        assertEquals("P1", fru.getBoardPartNumber());
        // The label puts the FRU ID as three digits in brackets, followed by the manufacturer and
        // the product name.
        assertEquals("[005] 1234 AMC", fru.getBoardLabel());

        fru.setValid(false);
        assertFalse(fru.isValid());
    }

    @Test
    void aFullSelEntryAnswerIsValidAndALongerOneIsNot()
    {
        IpmiMessage m = new IpmiMessage();
        // NetFn 0Bh sits in the top six bits of byte 1 and command 43h in byte 5; as a Get SEL
        // Entry answer, a length of 26 is accepted and one byte more is refused.
        m.data[1] = (byte) (0x0b << 2);
        m.data[5] = 0x43;
        m.messageLength = 7 + 19;
        assertTrue(SelEventRules.hasValidLength(m));
        m.messageLength = 7 + 20;
        assertFalse(SelEventRules.hasValidLength(m));
    }

    @Test
    void addressesMapToTheFruIdsOfInitFruAlsoAsSignedBytes()
    {
        assertEquals(0, FruAddressMap.toFruId(0x20));
        assertEquals(3, FruAddressMap.toFruId(0x10));
        assertEquals(6, FruAddressMap.toFruId(0x74));
        assertEquals(51, FruAddressMap.toFruId(0xc4));
        // An address with no FRU gives -1.
        assertEquals(-1, FruAddressMap.toFruId(0x30));
        IpmiSession session = new IpmiSession("127.0.0.1", 623, null);
        // Cast to a byte, 0xa8 is negative; the lookup must still treat it as 0xa8 and find FRU
        // 40.
        assertEquals(40, session.getFruByAddress((byte) 0xa8).getFruId());
    }

    @Test
    void stopReturnsForThreadsThatNeverRanOrHaveEnded() throws Exception
    {
        IpmiSession session = new IpmiSession("127.0.0.1", 623, null);
        // Fails if any stop blocks more than 5 s, such as a wait on a thread that was never
        // started.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            new ReceiveThread(session).stopAndWait(true);
            new EventPollThread(session, session, false).stopAndWait();
            // Not open: the receive ends at once on its closed socket.
            ReceiveThread ended = new ReceiveThread(session);
            ended.start();
            ended.join();
            ended.stopAndWait(true);
        });
    }

    // Repository sensors of a FRU and its poll sensor.

    /** A sensor record (type 1 full, 2 compact) of the entity, owned by the carrier manager (20h). */
    private static SdrRecord record(int type, int entityInstance, int number, int sensorType, int shareCount, String name)
    {
        // The name's type/length byte is the last byte before the name: byte 47 of a full record,
        // byte 31 of a compact one. For "HS" in a compact record: 34 bytes, byte 4 = 29, byte 31 =
        // 0xc2.
        int start = type == 0x01 ? 48 : 32;
        byte[] r = new byte[start + name.length()];
        r[3] = (byte) type;
        r[4] = (byte) (r.length - 5);
        r[5] = 0x20;
        r[7] = (byte) number;
        r[8] = (byte) 0xc1;
        r[9] = (byte) entityInstance;
        r[12] = (byte) sensorType;
        r[13] = 0x6f;
        r[23] = (byte) shareCount;
        r[start - 1] = (byte) (0xc0 | name.length());
        System.arraycopy(name.getBytes(), 0, r, start, name.length());
        return SdrRecord.create(r);
    }

    @SuppressWarnings("unchecked")
    @Test
    void aSharedHotSwapRecordGivesEachInstanceWithItsOwnerAndPollsTheFirst() throws Exception
    {
        SdrRepository repository = new SdrRepository(null, (byte) 0);
        // The repository is filled directly through its private records list, so no device has to
        // supply the records.
        Field records = SdrRepository.class.getDeclaredField("records");
        records.setAccessible(true);
        List<SdrRecord> list = (List<SdrRecord>) records.get(repository);
        // A compact hot-swap record with share count 2, sensor number 20h and instance 61h, and
        // then a full record for instance 62h, which does not match this FRU.
        list.add(record(0x02, 0x61, 0x20, 0xf0, 2, "HS"));
        list.add(record(0x01, 0x62, 0x30, 0x01, 0, "Next AMC Temp"));

        FruDevice fru = new FruDevice(null);
        fru.initFru(5);
        fru.entityId = 0xc1;
        fru.entityInstance = 0x61;
        fru.addSensorsFromRepository(repository);
        // Two sensors: the shared record yields numbers 20h and 21h, and the record for instance
        // 62h is left out.
        assertEquals(2, fru.getSensorCount());
        assertEquals("HS1", fru.findSensor(0, 0x21).name);
        assertEquals(0x20, fru.findSensor(0, 0x21).ownerId);
        ResourceEntry first = fru.findSensor(0, 0x20);
        assertEquals(0x20, first.ownerId);
        // The first shared instance is the one polled, so its reading state becomes the FRU's poll
        // sensor state.
        first.setReadingState(1);
        assertEquals(1, fru.getPollSensorState());
    }

    // A stop seen by the poller while it is parked.

    @Test
    void pollerParkedForAnHpmUpdateEndsOnAStopSeenOutsideItsSleep() throws Exception
    {
        IpmiSession session = new IpmiSession("127.0.0.1", 623, null);
        // HPM state 2 makes the poller park instead of polling.
        session.setHpmState(2);
        EventPollThread poller = new EventPollThread(session, session, false);
        poller.setDaemon(true);
        poller.start();
        // Waits up to about 5 s for the poller to sleep in its parking.
        for (int i = 0; i < 500 && poller.getState() != Thread.State.TIMED_WAITING; i++)
            Thread.sleep(10);
        // The stop as the poller sees it when stopAndWait's interrupt lands between its sleeps.
        Field stop = EventPollThread.class.getDeclaredField("stopRequested");
        stop.setAccessible(true);
        // Only the flag is set, with no interrupt, to copy a stop whose interrupt landed between
        // sleeps.
        stop.setBoolean(poller, true);
        poller.join(5000);
        // The result is taken before the state goes back to 0, so leaving the parking cannot be
        // what ends the poller.
        boolean ended = !poller.isAlive();
        session.setHpmState(0);
        assertTrue(ended);
    }
}

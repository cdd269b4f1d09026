package lorvadex;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the SDR repository of a controller, read with Get SDR Repository Info, Reserve SDR
 * Repository and Get SDR.
 */
public final class SdrRepository
{
    private static final int CHUNK = 16;

    private final IpmiSession session;
    private final int lun;
    private final List<SdrRecord> records = new ArrayList<SdrRecord>();
    private boolean loaded = false;
    private int loadedCount = -1;
    private long loadedAddition = -1;

    /**
     * @param session session to read through
     * @param lun LUN of the repository
     */
    public SdrRepository(IpmiSession session, byte lun)
    {
        this.session = session;
        this.lun = lun & 0x03;
    }

    /**
     * Reads the repository of the controller at ipmbAddr. The answers pass through target's
     * replyBuffer. With keepUnchanged, a repository whose record count and last addition time are
     * those of the last load is not read again.
     *
     * @return true when the records are loaded
     */
    public synchronized boolean load(FruDevice target, int ipmbAddr, boolean keepUnchanged)
    {
        synchronized (target)
        {
            byte[] reply = target.replyBuffer;
            if (!request(target, ipmbAddr, 0x20, null))
                return false;
            int count = u(reply[2]) | u(reply[3]) << 8;
            long addition = u(reply[6]) | u(reply[7]) << 8 | u(reply[8]) << 16 | (long) u(reply[9]) << 24;
            if (keepUnchanged && loaded && count == loadedCount && addition == loadedAddition)
                return true;
            loaded = false;
            records.clear();
            if (!request(target, ipmbAddr, 0x22, null))
                return false;

            byte[] req = new byte[6];
            req[0] = (byte) target.reservationId;
            req[1] = (byte) (target.reservationId >> 8);
            int recordId = 0;
            while (recordId != 0xffff)
            {
                req[2] = (byte) recordId;
                req[3] = (byte) (recordId >> 8);
                req[4] = 0;
                req[5] = 5;
                if (!request(target, ipmbAddr, 0x23, req))
                    return false;
                int next = u(reply[1]) | u(reply[2]) << 8;
                byte[] record = new byte[5 + u(reply[7])];
                System.arraycopy(reply, 3, record, 0, 5);
                for (int offset = 5; offset < record.length; offset += CHUNK)
                {
                    int n = Math.min(CHUNK, record.length - offset);
                    req[4] = (byte) offset;
                    req[5] = (byte) n;
                    if (!request(target, ipmbAddr, 0x23, req))
                        return false;
                    System.arraycopy(reply, 3, record, offset, n);
                }
                records.add(SdrRecord.create(record));
                recordId = next;
            }
            loadedCount = count;
            loadedAddition = addition;
            loaded = true;
            if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM))
                DebugLog.printf("SdrRepository.load(0x%02x): %d records\n", ipmbAddr, records.size());
            return true;
        }
    }

    private boolean request(FruDevice target, int address, int cmd, byte[] data)
    {
        return session.sendRequest(target, address, lun, 0x0a, cmd, data, data == null ? 0 : data.length) == 0
            && target.responseCode == 0;
    }

    private static int u(byte b)
    {
        return b & 0xff;
    }

    /** Prints every record to the debug log. */
    public synchronized void dump()
    {
        DebugLog.printf("SDR repository: %d records\n", records.size());
        for (SdrRecord r : records)
            DebugLog.printf("  record 0x%04x type 0x%02x entity 0x%02x/0x%02x \"%s\"\n", r.getRecordId(), r.getRecordType(),
                r.getEntityId(), r.getEntityInstance(), r.getName());
    }

    /** The sensor record of the sensor number and LUN, or null. */
    public synchronized SdrRecord findSensor(int number, int lun)
    {
        for (SdrRecord r : records)
        {
            if (r instanceof FullSensorRecord && ((FullSensorRecord) r).getSensorNumber() == number && ((FullSensorRecord) r).getOwnerLun() == lun)
                return r;
            if (r instanceof EventOnlySensorRecord && ((EventOnlySensorRecord) r).getSensorNumber() == number && ((EventOnlySensorRecord) r).getOwnerLun() == lun)
                return r;
        }
        return null;
    }

    /**
     * The index-th record (counting from 0; below 0 the first) of the record type, entity id and
     * entity instance, each -1 for any; null when there are fewer.
     */
    public synchronized SdrRecord findRecord(int recordType, int entityId, int entityInstance, int index)
    {
        int found = 0;
        for (SdrRecord r : records)
        {
            if ((recordType == -1 || r.getRecordType() == recordType) && (entityId == -1 || r.getEntityId() == entityId)
                && (entityInstance == -1 || r.getEntityInstance() == entityInstance))
            {
                if (found >= index)
                    return r;
                found++;
            }
        }
        return null;
    }
}

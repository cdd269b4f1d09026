package lorvadex;

import debug.DebugLog;

import java.util.HashMap;

/**
 * The sensor histories by HistoryNames.historyName, and the thread that feeds them: every period it
 * reads each sensor of the watched session whose auto update is on and records the reading.
 */
final class SensorHistory extends Thread
{
    /** Time between two readings of the auto update sensors. */
    static long periodMillis = 2000;

    private static final HashMap<String, EventHistory> histories = new HashMap<>();
    private static volatile IpmiSession session;
    private static SensorHistory thread;

    private SensorHistory()
    {
        super("SensorHistory");
        setDaemon(true);
    }

    /** The history of the name, made on first use. */
    static synchronized EventHistory get(String name)
    {
        return histories.computeIfAbsent(name, key -> new EventHistory());
    }

    /** Records the sensor's last reading: the converted value, or the raw one. */
    static void record(ResourceEntry sensor)
    {
        EventHistory history = get(HistoryNames.historyName(sensor));
        if (sensor.reading.getValueType() == SensorValue.FLOAT)
            history.addFloat((float) sensor.reading.getValue());
        else
            history.addInt(sensor.reading.getRawValue());
    }

    /** Reads the auto update sensors of this session from now on (null: of none). */
    static synchronized void watch(IpmiSession watched)
    {
        session = watched;
        if (watched != null && thread == null) {
            thread = new SensorHistory();
            thread.start();
        }
    }

    /** Reads and records every auto update sensor of the session once. */
    static void readAll(IpmiSession current)
    {
        for (int id = 0; id < 256; id++) {
            FruDevice fru = current.getFru(id);
            if (fru == null || !fru.isValid())
                continue;
            for (int i = 0; i < fru.getSensorCount(); i++) {
                ResourceEntry sensor = fru.sensors[i];
                if (sensor != null && sensor.isAutoUpdate() && sensor.readSensor())
                    record(sensor);
            }
        }
    }

    @Override
    public void run()
    {
        while (true) {
            try {
                Thread.sleep(periodMillis);
                IpmiSession current = session;
                if (current != null)
                    readAll(current);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                DebugLog.error("SensorHistory: %s\n", e);
            }
        }
    }
}

package lorvadex;

/**
 * Names of the sensor histories.
 */
final class HistoryNames
{
    private HistoryNames()
    {
    }

    /** A stable name of the sensor's history: FRU id, sensor number and name. */
    static String historyName(ResourceEntry sensor)
    {
        if (sensor == null)
            return "none";
        return String.format("FRU%03d-%d-%s", sensor.fru != null ? sensor.fru.getFruId() : -1, sensor.number, sensor.name);
    }
}

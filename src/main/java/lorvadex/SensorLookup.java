package lorvadex;

import pridania.FE_PowerManager;

/**
 * Maps the power channel of a Power Channel Notification event (sensor type 0xF3, event data 3)
 * to the FRU it feeds, by the power manager's channel table.
 */
public final class SensorLookup
{
    private SensorLookup()
    {
    }

    /** The FRU id fed by the power channel (1..16), or -1 when the channel is unknown. */
    public static int lookupFruId(int channel)
    {
        return FE_PowerManager.getChannelCode(channel);
    }
}

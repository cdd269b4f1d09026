package lorvadex;

/**
 * Maps the power channel of a Power Channel Notification event (sensor type 0xF3, event data 3)
 * to the FRU it feeds. The table is the power manager's (pridania FE_PowerManager.getChannelCode).
 */
public final class SensorLookup
{
    /** FRU ids of power channels 1..16: MCH 1-2, CU 1-2, AMC 1-12. */
    private static final int[] channelFruIds = { 3, 4, 40, 41, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

    private SensorLookup()
    {
    }

    /** The FRU id fed by the power channel, or -1 when the channel is unknown. */
    public static int lookupFruId(int channel)
    {
        return channel > 0 && channel <= channelFruIds.length ? channelFruIds[channel - 1] : -1;
    }
}

package lorvadex;

/**
 * Maps an IPMB address to the FRU id that FruDevice.initFru gives that address.
 */
public final class FruAddressMap
{
    private static int[] fruIds;

    private FruAddressMap()
    {
    }

    /** The lowest FRU id at the IPMB address, or -1 when no FRU has it. */
    public static synchronized int toFruId(int i2cAddress)
    {
        if (fruIds == null)
        {
            fruIds = new int[256];
            java.util.Arrays.fill(fruIds, -1);
            FruDevice fru = new FruDevice(null);
            // initFru keeps the last site for ids it does not list, so only the first id of an
            // address counts.
            for (int id = 0; id < 256; id++)
            {
                fru.initFru(id);
                if (fruIds[fru.i2cAddress & 0xff] < 0)
                    fruIds[fru.i2cAddress & 0xff] = id;
            }
        }
        return fruIds[i2cAddress & 0xff];
    }
}

package lorvadex;

import java.io.IOException;

/**
 * The fan control of a cooling unit through the carrier manager: the PICMG commands Get Fan Speed
 * Properties, Get Fan Level and Set Fan Level for the CU's FRU id.
 */
public final class CuDevice
{
    private static final int PICMG = 0x2c;

    private final FruDevice fru;
    private int minSpeed;
    private int maxSpeed;
    private int recommendedSpeed;
    private boolean localControl;

    CuDevice(FruDevice fru)
    {
        this.fru = fru;
    }

    /** Reads the fan speed properties: minimum, maximum and normal level, local control. */
    public void readSettings()
    {
        synchronized (fru)
        {
            if (request(0x14, 0) == 0)
            {
                minSpeed = fru.replyBuffer[2] & 0xff;
                maxSpeed = fru.replyBuffer[3] & 0xff;
                recommendedSpeed = fru.replyBuffer[4] & 0xff;
                localControl = (fru.replyBuffer[5] & 0x80) != 0;
            }
        }
    }

    /**
     * The fan level: the override level, or the local level when the fans are under local
     * control (override 0xFF).
     */
    public int getCurrentSpeed() throws IOException
    {
        synchronized (fru)
        {
            int cc = request(0x16, 0);
            if (cc != 0)
                throw new IOException(String.format("Get Fan Level of FRU %d: %s", fru.getFruId(), IpmiCompletionCodes.getDescription(cc)));
            int level = fru.replyBuffer[2] & 0xff;
            return level == 0xff ? fru.replyBuffer[3] & 0xff : level;
        }
    }

    /** Sets the fan level. */
    public void setFanSpeed(int level)
    {
        synchronized (fru)
        {
            request(0x15, level);
        }
    }

    /** Sends the command for the CU's FRU id to the carrier manager; the completion code, 0xC3 with no answer. */
    private int request(int cmd, int level)
    {
        byte[] data = { 0x00, (byte) fru.getFruId(), (byte) level };
        IpmiSession session = fru.getSession();
        if (session.sendRequest(fru, session.getIpmbAddress(), 0, PICMG, cmd, data, cmd == 0x15 ? 3 : 2) != 0)
            return 0xc3;
        return fru.replyBuffer[0] & 0xff;
    }

    public int getMinSpeed()
    {
        return minSpeed;
    }

    public int getMaxSpeed()
    {
        return maxSpeed;
    }

    public int getRecommendedSpeed()
    {
        return recommendedSpeed;
    }

    public boolean supportsLocalControl()
    {
        return localControl;
    }
}

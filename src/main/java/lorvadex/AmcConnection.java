package lorvadex;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One AMC channel of a module's AMC Point-to-Point Connectivity record (PICMG record 0x19): the
 * ports of its lanes and the link it carries.
 */
public final class AmcConnection
{
    /** AMC channel id. */
    final int channel;
    /** Port of lanes 0-3, 0x1f for an unused lane. */
    final int[] ports = new int[4];
    /** Link type and extension, null when no link descriptor names the channel. */
    LinkTypeExt linkType;
    /** Lanes the link uses (bit 0 lane 0). */
    int laneFlags;

    private AmcConnection(int channel, int descriptor)
    {
        this.channel = channel;
        for (int lane = 0; lane < 4; lane++)
            ports[lane] = (descriptor >> (5 * lane)) & 0x1f;
    }

    /**
     * The channels of the FRU's AMC Point-to-Point Connectivity records, null when it has none.
     */
    public static AmcConnection[] fromFru(FruDevice fru)
    {
        byte[] d = fru.getFruData();
        if (d[5] == 0 || d[5] == -1)
            return null;
        List<AmcConnection> list = new ArrayList<AmcConnection>();
        int offset = (d[5] & 0xff) * 8;
        for (int count = 0; count < 100 && offset + 10 < fru.getDataLength(); count++)
        {
            int length = d[offset + 2] & 0xff;
            boolean last = (d[offset + 1] & 0x80) != 0;
            int body = offset + 5;
            int end = body + length;
            if ((d[offset] & 0xff) == 0xc0 && (d[body] & 0xff) == 0x5a && (d[body + 1] & 0xff) == 0x31 && d[body + 2] == 0
                && (d[body + 3] & 0xff) == 0x19)
            {
                int p = body + 6 + 16 * (d[body + 5] & 0xff) + 1;
                int channels = d[p++] & 0xff;
                int first = list.size();
                for (int i = 0; i < channels && p + 3 <= end; i++, p += 3)
                    list.add(new AmcConnection(i, (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16));
                for (; p + 5 <= end; p += 5)
                {
                    int link = (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | (d[p + 3] & 0xff) << 24;
                    int channel = link & 0xff;
                    if (first + channel < list.size())
                    {
                        AmcConnection c = list.get(first + channel);
                        c.laneFlags = (link >> 8) & 0x0f;
                        c.linkType = new LinkTypeExt((link >> 12) & 0xff, (link >> 20) & 0x0f);
                    }
                }
            }
            if (last || length == 0)
                break;
            offset = end;
        }
        return list.isEmpty() ? null : list.toArray(new AmcConnection[list.size()]);
    }

    /** True when one of the channel's lanes is on the port. */
    public boolean hasPort(int port)
    {
        for (int lane = 0; lane < 4; lane++)
            if (ports[lane] == port && (laneFlags == 0 || (laneFlags & (1 << lane)) != 0))
                return true;
        return false;
    }

    /** Prints the channel to the debug log. */
    public void dump()
    {
        DebugLog.printf("  AMC channel %d: ports %d %d %d %d, lanes 0x%x, link type 0x%04x\n", channel, ports[0], ports[1], ports[2],
            ports[3], laneFlags, linkType != null ? linkType.getValue() : 0);
    }
}

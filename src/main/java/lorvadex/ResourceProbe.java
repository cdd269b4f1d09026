package lorvadex;

import debug.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an address whether an IPMI device answers: an RMCP/ASF presence ping to UDP port 623,
 * answered by a presence pong.
 */
final class ResourceProbe
{
    private static final int PORT = 623;
    private static final int TIMEOUT_MILLIS = 1000;

    private DatagramSocket socket;
    private int tag;

    /** True when a presence pong answers the ping within a second. */
    boolean probeAddress(String address)
    {
        try
        {
            if (socket == null)
            {
                socket = new DatagramSocket();
                socket.setSoTimeout(TIMEOUT_MILLIS);
            }
            tag = (tag + 1) & 0xfe;
            byte[] ping = { 0x06, 0x00, (byte) 0xff, 0x06, 0x00, 0x00, 0x11, (byte) 0xbe, (byte) 0x80, (byte) tag, 0x00, 0x00 };
            socket.send(new DatagramPacket(ping, ping.length, InetAddress.getByName(address), PORT));
            byte[] buffer = new byte[64];
            long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
            while (System.currentTimeMillis() < end)
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() >= 10 && buffer[3] == 0x06 && buffer[8] == 0x40 && (buffer[9] & 0xff) == tag)
                    return true;
            }
        }
        catch (IOException e)
        {
            if (DebugLog.isEnabled(ConnectDialog.ipmiLogFlag))
                DebugLog.printf("ResourceProbe(%s): %s\n", address, e);
        }
        return false;
    }

    /** Drops the socket, so that no late answer is taken for the next probe. */
    void reset()
    {
        if (socket != null)
            socket.close();
        socket = null;
    }
}

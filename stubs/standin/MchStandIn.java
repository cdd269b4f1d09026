// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: RMCP on UDP, IPMI 1.5 sessions and bridging.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Listens on 127.0.0.1, answers the RMCP presence ping, opens IPMI 1.5 sessions with
 * authentication type none and hands each request to the carrier, directly for the carrier
 * manager (0x20) or through Send Message to the controller at the IPMB address.
 * <p>
 * Start: {@code java -cp target/test-classes standin.MchStandIn [--port N] [--carrier FILE]}; in
 * tests {@code MchStandIn.start(0, "stubs/carrier.txt")} (0 = a free port).
 */
public final class MchStandIn
{
	private static final long SESSION_TIMEOUT_MS = 60_000;
	private static final int MAX_PRIVILEGE = 4;

	private final Carrier carrier;
	private final DatagramSocket socket;
	private final Map<Integer, Session> sessions = new HashMap<>();
	private final Random random = new Random();
	private final Thread receiver;
	private final Thread ticker;
	private volatile boolean closed;

	private static final class Session
	{
		int id;
		byte[] challenge = new byte[16];
		boolean active;
		int privilege = 2;
		int maxPrivilege;
		int outboundSequence;
		long lastUse = System.currentTimeMillis();
	}

	private MchStandIn(int port, String carrierFile) throws IOException
	{
		carrier = new Carrier(carrierFile);
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		receiver = new Thread(this::receive, "standin-receive");
		ticker = new Thread(this::tick, "standin-drift");
		receiver.setDaemon(true);
		ticker.setDaemon(true);
		receiver.start();
		ticker.start();
	}

	/** Starts the stand-in on a port (0 = a free one) with the carrier described in the file. */
	public static MchStandIn start(int port, String carrierFile) throws IOException
	{
		return new MchStandIn(port, carrierFile);
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	/** Runs one typed command (insert FRU, remove FRU, set FRU SENSOR VALUE, list). */
	public String command(String line)
	{
		return carrier.command(line);
	}

	public void close()
	{
		closed = true;
		socket.close();
		ticker.interrupt();
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		int port = 623;
		String carrierFile = "stubs/carrier.txt";

		for (int i = 0; i < args.length; ++i)
		{
			if (args[i].equals("--port") && i + 1 < args.length)
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--carrier") && i + 1 < args.length)
				carrierFile = args[++i];
			else
			{
				System.err.println("usage: java -cp target/test-classes standin.MchStandIn [--port N] [--carrier FILE]");
				System.exit(2);
			}
		}

		MchStandIn standIn = start(port, carrierFile);
		System.out.println("MCH stand-in on 127.0.0.1:" + standIn.getPort() + " with " + carrierFile
		    + "; commands: insert FRU, remove FRU, set FRU SENSOR VALUE, list, quit");

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			if (line.trim().equals("quit"))
			{
				standIn.close();
				return;
			}

			String text = standIn.command(line);
			if (!text.isEmpty())
				System.out.println(text);
		}
		// Without standard input it runs until stopped.
		standIn.receiver.join();
	}

	private void tick()
	{
		while (!closed)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				return;
			}
			carrier.tick();
		}
	}

	private void receive()
	{
		byte[] buffer = new byte[1024];

		while (!closed)
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				socket.receive(packet);
				byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
				if (reply != null)
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			}
			catch (IOException e)
			{
				if (!closed)
					System.err.println("stand-in: " + e);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static int le32(byte[] b, int off)
	{
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static void putLe32(byte[] b, int off, int v)
	{
		for (int i = 0; i < 4; ++i)
			b[off + i] = (byte) (v >> (8 * i));
	}

	/** An IPMB frame is well formed when both its checksums are right. */
	private static boolean checksumsOk(byte[] f)
	{
		return f.length >= 7 && FruImage.checksum(f, 0, 2) == f[2] && FruImage.checksum(f, 3, f.length - 4) == f[f.length - 1];
	}

	/** The response frame to a request frame: rqSA, netFn+1/rqLUN, chk, rsSA, rqSeq/rsLUN, cmd, cc, data, chk. */
	private static byte[] responseFrame(byte[] request, byte[] payload)
	{
		byte[] f = new byte[7 + payload.length];
		f[0] = request[3];
		f[1] = (byte) (((request[1] & 0xfc) + 4) | (request[4] & 0x03));
		f[2] = FruImage.checksum(f, 0, 2);
		f[3] = request[0];
		f[4] = (byte) ((request[4] & 0xfc) | (request[1] & 0x03));
		f[5] = request[5];
		System.arraycopy(payload, 0, f, 6, payload.length);
		f[f.length - 1] = FruImage.checksum(f, 3, f.length - 4);
		return f;
	}

	/** The answer to one datagram, or null for none. */
	private byte[] answer(byte[] p)
	{
		if (p.length < 4 || p[0] != 0x06)
			return null;

		if ((p[3] & 0x1f) == 0x06)
			return pong(p);

		if ((p[3] & 0x1f) != 0x07 || p.length < 14 || p[4] != 0)
			return null;

		int sessionId = le32(p, 9);
		int length = p[13] & 0xff;
		if (p.length < 14 + length)
			return null;

		byte[] msg = Arrays.copyOfRange(p, 14, 14 + length);
		if (!checksumsOk(msg) || (msg[1] & 0x04) != 0)
			return null;

		int netFn = (msg[1] & 0xff) >> 2;
		int cmd = msg[5] & 0xff;
		byte[] data = Arrays.copyOfRange(msg, 6, msg.length - 1);
		boolean app = netFn == 0x06;

		// Sessions that sent nothing for 60 s are forgotten; their messages get no answer.
		long now = System.currentTimeMillis();
		sessions.values().removeIf(s -> now - s.lastUse > SESSION_TIMEOUT_MS);

		Session session = null;
		if (sessionId == 0)
		{
			if (!app || (cmd != 0x38 && cmd != 0x39))
				return null;
		}
		else
		{
			session = sessions.get(sessionId);
			if (session == null || (!session.active && !(app && cmd == 0x3a)))
				return null;
			session.lastUse = now;
		}

		int sequence = 0;
		if (session != null && session.active)
		{
			sequence = session.outboundSequence;
			session.outboundSequence = sequence == -1 ? 1 : sequence + 1;
		}

		byte[] payload;
		if (app && cmd >= 0x38 && cmd <= 0x3c)
			payload = sessionCommand(session, cmd, data);
		else if (app && cmd == 0x34)
			payload = sendMessage(data);
		else
			payload = carrier.handle(0x20, netFn, cmd, data);

		byte[] frame = responseFrame(msg, payload);
		byte[] reply = new byte[14 + frame.length];
		reply[0] = 0x06;
		reply[2] = (byte) 0xff;
		reply[3] = 0x07;
		putLe32(reply, 5, sequence);
		putLe32(reply, 9, sessionId);
		reply[13] = (byte) frame.length;
		System.arraycopy(frame, 0, reply, 14, frame.length);
		return reply;
	}

	/** ASF presence pong (IPMI supported) to a presence ping, with the same tag. */
	private static byte[] pong(byte[] p)
	{
		if (p.length < 12 || le32(p, 4) != 0xbe110000 || p[8] != (byte) 0x80)
			return null;

		byte[] r = new byte[28];
		System.arraycopy(p, 0, r, 0, 8);
		r[8] = 0x40;
		r[9] = p[9];
		r[11] = 0x10;
		System.arraycopy(p, 4, r, 12, 4);
		r[20] = (byte) 0x81;
		return r;
	}

	/** Session setup and teardown, authentication type none. */
	private byte[] sessionCommand(Session session, int cmd, byte[] data)
	{
		switch (cmd)
		{
			case 0x38:
				// Channel 1, authentication type none only; per-message and user-level
				// authentication disabled; null user names and anonymous login enabled.
				return new byte[] { 0, 0x01, 0x01, 0x1b, 0, 0, 0, 0, 0 };

			case 0x39:
			{
				if (data.length < 17)
					return new byte[] { (byte) 0xc7 };
				if (data[0] != 0)
					return new byte[] { (byte) 0xcc };

				Session s = new Session();
				do
					s.id = random.nextInt();
				while (s.id == 0 || sessions.containsKey(s.id));
				random.nextBytes(s.challenge);
				sessions.put(s.id, s);

				byte[] rsp = new byte[21];
				putLe32(rsp, 1, s.id);
				System.arraycopy(s.challenge, 0, rsp, 5, 16);
				return rsp;
			}

			case 0x3a:
			{
				if (data.length < 22)
					return new byte[] { (byte) 0xc7 };
				if (data[0] != 0)
					return new byte[] { (byte) 0xcc };
				if (!Arrays.equals(session.challenge, Arrays.copyOfRange(data, 2, 18)))
					return new byte[] { (byte) 0x85 };

				session.active = true;
				session.maxPrivilege = Math.max(1, Math.min(MAX_PRIVILEGE, data[1] & 0x0f));
				session.privilege = Math.min(2, session.maxPrivilege);
				session.outboundSequence = le32(data, 18) == 0 ? 1 : le32(data, 18);

				byte[] rsp = new byte[11];
				putLe32(rsp, 2, session.id);
				putLe32(rsp, 6, 1);
				rsp[10] = (byte) session.maxPrivilege;
				return rsp;
			}

			case 0x3b:
			{
				if (data.length < 1)
					return new byte[] { (byte) 0xc7 };

				int level = data[0] & 0x0f;
				if (level > session.maxPrivilege)
					return new byte[] { (byte) 0x81 };
				if (level != 0)
					session.privilege = level;
				return new byte[] { 0, (byte) session.privilege };
			}

			default:
				if (data.length < 4)
					return new byte[] { (byte) 0xc7 };
				return sessions.remove(le32(data, 0)) != null ? new byte[] { 0 } : new byte[] { (byte) 0x87 };
		}
	}

	/**
	 * Send Message to channel 0 (IPMB-0): the target's whole IPMB response follows the completion
	 * code; cc 83h (NAK) when no controller is present at the target address.
	 */
	private byte[] sendMessage(byte[] data)
	{
		if (data.length < 8)
			return new byte[] { (byte) 0xc7 };

		byte[] request = Arrays.copyOfRange(data, 1, data.length);
		if ((data[0] & 0x0f) != 0 || !checksumsOk(request))
			return new byte[] { (byte) 0xcc };

		byte[] payload = carrier.handle(request[0] & 0xff, (request[1] & 0xff) >> 2, request[5] & 0xff,
		    Arrays.copyOfRange(request, 6, request.length - 1));
		if (payload == null)
			return new byte[] { (byte) 0x83 };

		byte[] frame = responseFrame(request, payload);
		byte[] rsp = new byte[1 + frame.length];
		System.arraycopy(frame, 0, rsp, 1, frame.length);
		return rsp;
	}
}

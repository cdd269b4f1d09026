// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: the HPM.1 firmware upgrade state of one controller.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * HPM.1 upgrade commands (PICMG 2Eh-35h) on two components: 0 the boot loader and 1 the
 * controller firmware, whose version Get Device ID reports. An uploaded image is kept as the
 * component's deferred image until Activate Firmware makes it current; its version is the current
 * one with the minor number raised by one.
 */
final class Hpm
{
	static final int FIRMWARE = 1;
	private static final String[] DESCRIPTIONS = { "Boot loader", "Firmware" };

	/** Current version (major, minor) per component. */
	final int[][] version = { { 1, 0 }, { 1, 0 } };
	private final int[][] deferredVersion = new int[2][];
	private final byte[][] deferredImage = new byte[2][];

	/** Upload action in progress (2 upgrade), or -1. */
	private int action = -1;
	private int actionMask;
	private int nextBlock;
	private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
	private int lastCommand;
	private int lastCode;

	static int bcd(int n)
	{
		return (n / 10) << 4 | n % 10;
	}

	String describe()
	{
		return String.format("fw %d.%02d%s", version[FIRMWARE][0], version[FIRMWARE][1],
		    deferredImage[FIRMWARE] != null ? String.format(", deferred %d.%02d (%d bytes)", deferredVersion[FIRMWARE][0],
		        deferredVersion[FIRMWARE][1], deferredImage[FIRMWARE].length) : "");
	}

	/** data[0] is the PICMG id; returns cc, PICMG id, data. */
	byte[] command(int cmd, byte[] data)
	{
		byte[] rsp = execute(cmd, data);
		if (cmd >= 0x31 && cmd != 0x34 && cmd <= 0x35)
		{
			lastCommand = cmd;
			lastCode = rsp[0] & 0xff;
		}
		return rsp;
	}

	private byte[] execute(int cmd, byte[] data)
	{
		final byte[] ok = { 0, 0 };
		final byte[] badState = { (byte) 0xd5 };
		final byte[] badField = { (byte) 0xcc };

		switch (cmd)
		{
			case 0x2e:
				// HPM.1 version 0; deferred activation supported; upgrade, self-test, rollback and
				// inaccessibility timeouts in 5 s units; components.
				return new byte[] { 0, 0, 0, 0x08, 6, 6, 6, 2, 0x03 };

			case 0x2f:
			{
				if (data.length < 3 || data[1] < 0 || data[1] > 1)
					return badField;

				int c = data[1];
				byte[] rsp = new byte[14];
				switch (data[2])
				{
					case 1:
						rsp[2] = (byte) (version[c][0] & 0x7f);
						rsp[3] = (byte) bcd(version[c][1]);
						return Arrays.copyOf(rsp, 8);
					case 2:
						byte[] text = DESCRIPTIONS[c].getBytes();
						System.arraycopy(text, 0, rsp, 2, text.length);
						return rsp;
					default:
						return badField;
				}
			}

			case 0x30:
				action = -1;
				upload.reset();
				return ok;

			case 0x31:
			{
				if (data.length < 3 || data[1] == 0 || (data[1] & ~0x03) != 0)
					return badField;

				int mask = data[1];
				switch (data[2])
				{
					case 0:
					case 1:
						return ok;
					case 2:
						action = data[2];
						actionMask = mask;
						nextBlock = 0;
						upload.reset();
						return ok;
					default:
						return badField;
				}
			}

			case 0x32:
				if (action < 0)
					return badState;
				if (data.length < 2 || (data[1] & 0xff) != (nextBlock & 0xff))
					return badField;

				upload.write(data, 2, data.length - 2);
				++nextBlock;
				return ok;

			case 0x33:
			{
				if (action < 0)
					return badState;
				if (data.length < 6 || data[1] < 0 || data[1] > 1 || (actionMask & 1 << data[1]) == 0)
					return badField;

				int c = data[1];
				long length = (data[2] & 0xff) | (data[3] & 0xff) << 8 | (data[4] & 0xff) << 16 | (long) (data[5] & 0xff) << 24;
				byte[] bytes = upload.toByteArray();
				action = -1;

				if (length != bytes.length)
					return new byte[] { (byte) 0x81 };

				deferredImage[c] = bytes;
				int minor = version[c][1] + 1;
				deferredVersion[c] = new int[] { version[c][0] + minor / 100, minor % 100 };
				return ok;
			}

			case 0x34:
				return new byte[] { 0, 0, (byte) lastCommand, (byte) lastCode };

			case 0x35:
			{
				if (deferredImage[0] == null && deferredImage[1] == null)
					return badState;

				for (int c = 0; c < 2; ++c)
				{
					if (deferredImage[c] != null)
					{
						version[c] = deferredVersion[c];
						deferredVersion[c] = null;
						deferredImage[c] = null;
					}
				}
				return ok;
			}

			default:
				return new byte[] { (byte) 0xc1 };
		}
	}
}

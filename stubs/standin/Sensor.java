// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: one sensor, its SDR record and its reading.
package standin;

import java.util.Random;

/**
 * A threshold sensor (full SDR record, type 01h) or a hot-swap sensor (compact SDR record, type
 * 02h; sensor type F0h FRU hot swap or F2h module hot swap).
 */
final class Sensor
{
	/** Hysteresis in raw counts; the drift never moves more than one count from the set value. */
	private static final int HYSTERESIS = 2;
	private static final Random random = new Random();

	final Module module;
	final int owner;
	final int number;
	final int type;
	final String name;

	private int m = 1;
	private int b;
	private int bExp;
	private int rExp;
	/** Raw thresholds in reading-state bit order LNC, LCR, LNR, UNC, UCR, UNR; -1 = none. */
	private final int[] thresholds = { -1, -1, -1, -1, -1, -1 };
	private int unit;
	private double value;
	private int drift;
	int raw;
	/** Reading-state bits of the thresholds crossed now. */
	int crossed;
	int recordId;

	Sensor(Module module, int owner, int number, int type, String name)
	{
		this.module = module;
		this.owner = owner;
		this.number = number;
		this.type = type;
		this.name = name.length() > 16 ? name.substring(0, 16) : name;
	}

	boolean isThreshold()
	{
		return type < 0xf0;
	}

	/** Sets M, B and the exponents; value = (m * raw + b * 10^bExp) * 10^rExp. */
	void setFactors(int m, int b, int bExp, int rExp)
	{
		if (m <= 0)
			throw new IllegalArgumentException("sensor " + number + ": m must be positive");

		this.m = m;
		this.b = b;
		this.bExp = bExp;
		this.rExp = rExp;
		unit = type == 1 ? 1 : type == 2 ? 4 : 5;
	}

	/** index: 0 LNC, 1 LCR, 2 LNR, 3 UNC, 4 UCR, 5 UNR. */
	void setThreshold(int index, double real)
	{
		thresholds[index] = toRaw(real);
	}

	int toRaw(double real)
	{
		long r = Math.round((real / Math.pow(10, rExp) - b * Math.pow(10, bExp)) / m);
		return (int) Math.max(0, Math.min(255, r));
	}

	double toReal(int r)
	{
		return (m * r + b * Math.pow(10, bExp)) * Math.pow(10, rExp);
	}

	String unitName()
	{
		return unit == 1 ? "degC" : unit == 4 ? "V" : "A";
	}

	/** Sets the value the reading drifts around; a threshold crossed logs its SEL event. */
	void set(double real, Carrier carrier)
	{
		value = real;
		drift = 0;
		update(carrier);
	}

	/** One drift step of at most one raw count around the set value. */
	void drift(Carrier carrier)
	{
		drift = Math.max(-1, Math.min(1, drift + random.nextInt(3) - 1));
		update(carrier);
	}

	/**
	 * Takes the new raw reading and logs an event for each threshold it crosses, going out of
	 * range at the threshold and back in range past it by the hysteresis.
	 */
	private void update(Carrier carrier)
	{
		raw = Math.max(0, Math.min(255, toRaw(value) + drift));

		for (int i = 0; i < 6; ++i)
		{
			int t = thresholds[i];
			if (t < 0)
				continue;

			boolean upper = i >= 3;
			boolean isCrossed = (crossed & (1 << i)) != 0;
			// Event offsets: lower thresholds going low 0, 2, 4; upper going high 7, 9, 11.
			int offset = upper ? 2 * i + 1 : 2 * i;

			if (!isCrossed && (upper ? raw >= t : raw <= t))
			{
				crossed |= 1 << i;
				carrier.addEvent(owner, type, number, 0x01, 0x50 | offset, raw, t);
			}
			else if (isCrossed && (upper ? raw < t - HYSTERESIS : raw > t + HYSTERESIS))
			{
				crossed &= ~(1 << i);
				carrier.addEvent(owner, type, number, 0x81, 0x50 | offset, raw, t);
			}
		}
	}

	/** Reading-state bits of a hot-swap sensor: the M-state, or handle closed / open. */
	int discreteState()
	{
		if (type == 0xf0)
			return 1 << module.mState;

		return module.present ? 0x01 : 0x02;
	}

	/** Get Sensor Reading response: cc, reading, flags, state bits. */
	byte[] reading()
	{
		if (isThreshold())
			return new byte[] { 0, (byte) raw, (byte) 0xc0, (byte) crossed };

		int state = discreteState();
		return new byte[] { 0, 0, (byte) 0xc0, (byte) state, (byte) 0x80 };
	}

	/** The SDR record: full record for a threshold sensor, compact record for a hot-swap one. */
	byte[] record()
	{
		byte[] id = name.getBytes();
		int start = isThreshold() ? 48 : 32;
		byte[] r = new byte[start + id.length];

		r[0] = (byte) recordId;
		r[1] = (byte) (recordId >> 8);
		r[2] = 0x51;
		r[3] = (byte) (isThreshold() ? 0x01 : 0x02);
		r[4] = (byte) (r.length - 5);
		r[5] = (byte) owner;
		r[6] = 0;
		r[7] = (byte) number;
		r[8] = (byte) module.entityId;
		r[9] = (byte) module.entityInstance;
		r[12] = (byte) type;
		r[start - 1] = (byte) (0xc0 | id.length);
		System.arraycopy(id, 0, r, start, id.length);

		if (!isThreshold())
		{
			// Sensor-specific discrete states: M0..M7, or handle closed, open, quiesced,
			// backend power failure and shutdown.
			int states = type == 0xf0 ? 0xff : 0x1f;
			r[10] = 0x63;
			r[11] = 0x40;
			r[13] = 0x6f;
			r[14] = (byte) states;
			r[18] = (byte) states;
			r[20] = (byte) 0xc0;
			r[23] = 0x01;
			return r;
		}

		int readable = 0;
		int assertMask = 0;
		for (int i = 0; i < 6; ++i)
		{
			if (thresholds[i] >= 0)
			{
				readable |= 1 << i;
				assertMask |= 1 << (i >= 3 ? 2 * i + 1 : 2 * i);
			}
		}

		r[10] = 0x7f;
		r[11] = 0x54;
		r[13] = 0x01;
		// Assertion and deassertion masks carry the lower and the upper comparison bits.
		r[14] = (byte) assertMask;
		r[15] = (byte) ((assertMask >> 8) | ((readable & 0x07) << 4));
		r[16] = (byte) assertMask;
		r[17] = (byte) ((assertMask >> 8) | ((readable & 0x38) << 1));
		r[18] = (byte) readable;
		r[20] = 0x00;
		r[21] = (byte) unit;
		r[24] = (byte) m;
		r[25] = (byte) ((m >> 8 & 0x03) << 6);
		r[26] = (byte) b;
		r[27] = (byte) ((b >> 8 & 0x03) << 6);
		r[29] = (byte) ((rExp & 0x0f) << 4 | (bExp & 0x0f));
		r[30] = 0x01;
		r[31] = (byte) toRaw(value);
		r[34] = (byte) 0xff;
		r[35] = 0x00;
		for (int i = 0; i < 6; ++i)
		{
			// Record bytes 36-41 hold UNR, UCR, UNC, LNR, LCR, LNC.
			int pos = i >= 3 ? 36 + (5 - i) : 39 + (2 - i);
			r[pos] = (byte) Math.max(0, thresholds[i]);
		}
		r[42] = HYSTERESIS;
		r[43] = HYSTERESIS;
		return r;
	}
}

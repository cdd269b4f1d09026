// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: one module with its controller.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the carrier (MCH, AMC, cooling unit or power module), the carrier manager itself
 * (FRU 0 at 0x20) or the carrier (FRU 253, its sensors owned by the carrier manager): its site, its
 * controller's identity, FRU image, sensors, fan state and HPM.1 upgrade state.
 */
final class Module
{
	final int fruId;
	final int siteType;
	final int siteNumber;
	final int address;
	final int entityId;
	final int entityInstance;
	/** Power channel of the module as the program numbers them (PowerChannel.slotIds), 0 if none. */
	final int powerChannel;
	final String name;

	boolean present = true;
	/** FRU hot-swap state M0..M7. */
	int mState = 4;

	int manufacturerId;
	int productId;
	final Hpm hpm = new Hpm();
	byte[] fru;
	final List<Sensor> sensors = new ArrayList<>();
	/** The FRU locator record in the repository; null for the carrier manager. */
	byte[] locator;

	int fanMin;
	int fanMax;
	int fanNormal;
	int fanLevel;
	int fanLocalLevel;

	/**
	 * Site number, site type and IPMB address follow from the FRU id the way FruDevice.initFru
	 * maps them.
	 */
	Module(int fruId, String name)
	{
		this.fruId = fruId;
		this.name = name;

		if (fruId == 0 || fruId == 253)
		{
			siteType = 255;
			siteNumber = 0;
			address = 0x20;
			// The carrier is the system chassis entity.
			entityId = fruId == 0 ? 0xc2 : 0x17;
			powerChannel = 0;
		}
		else if (fruId == 3 || fruId == 4)
		{
			siteType = 10;
			siteNumber = fruId - 2;
			address = 0x10 + 2 * (siteNumber - 1);
			entityId = 0xc2;
			powerChannel = siteNumber;
		}
		else if (fruId >= 5 && fruId <= 16)
		{
			siteType = 7;
			siteNumber = fruId - 4;
			address = 0x70 + 2 * siteNumber;
			entityId = 0xc1;
			powerChannel = 4 + siteNumber;
		}
		else if (fruId == 40 || fruId == 41)
		{
			siteType = 4;
			siteNumber = fruId - 39;
			address = 0xa8 + 2 * (siteNumber - 1);
			entityId = 0x1e;
			powerChannel = 2 + siteNumber;
		}
		else if (fruId >= 50 && fruId <= 57)
		{
			siteType = 11;
			siteNumber = fruId - 49;
			address = 0xc0 + 2 * siteNumber;
			entityId = 0x0a;
			powerChannel = 0;
		}
		else
			throw new IllegalArgumentException("no module site for FRU id " + fruId);

		entityInstance = 0x60 + siteNumber;
	}

	String kind()
	{
		switch (siteType)
		{
			case 10:
				return "MCH";
			case 7:
				return "AMC";
			case 4:
				return "CU";
			case 11:
				return "PM";
			default:
				return "CM";
		}
	}

	/** Get Device ID response. */
	byte[] deviceId()
	{
		// The carrier manager is SDR repository, SEL and FRU inventory device, event receiver and
		// bridge; a module controller is sensor, FRU inventory device and event generator.
		int support = fruId == 0 ? 0x5f : 0x29;
		int[] version = hpm.version[Hpm.FIRMWARE];

		return new byte[] { 0, 0, (byte) 0x81, (byte) (version[0] & 0x7f), (byte) Hpm.bcd(version[1]), 0x51,
		    (byte) support, (byte) manufacturerId, (byte) (manufacturerId >> 8), (byte) (manufacturerId >> 16),
		    (byte) productId, (byte) (productId >> 8), 0, 0, 0, 0 };
	}

	/** Get Fan Speed Properties, Set Fan Level and Get Fan Level; data[0] is the PICMG id. */
	byte[] fanCommand(int cmd, byte[] data)
	{
		if (fanMax == 0)
			return new byte[] { (byte) 0xcb };

		switch (cmd)
		{
			case 0x14:
				return new byte[] { 0, 0, (byte) fanMin, (byte) fanMax, (byte) fanNormal, (byte) 0x80 };

			case 0x15:
			{
				if (data.length < 3)
					return new byte[] { (byte) 0xc7 };

				int level = data[2] & 0xff;
				if (level < fanMin || level > fanMax)
					return new byte[] { (byte) 0xcc };

				fanLevel = level;
				return new byte[] { 0, 0 };
			}

			default:
				return new byte[] { 0, 0, (byte) fanLevel, (byte) fanLocalLevel, 0 };
		}
	}
}

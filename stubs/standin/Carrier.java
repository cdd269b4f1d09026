// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: the carrier it manages and the answers of its controllers.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The carrier described in the carrier file: carrier FRU 253, the carrier manager at 0x20, the
 * modules with their controllers, the SDR repository and the SEL. Every answer is made from this
 * state; all methods are synchronized on it.
 */
final class Carrier
{
	private static final int SEL_CAPACITY = 1000;
	private static final String[] THRESHOLD_KEYS = { "lnc", "lcr", "lnr", "unc", "ucr", "unr" };

	private final Module manager = new Module(0, "Carrier Manager");
	private final List<Module> modules = new ArrayList<>();
	/** The carrier's FRU locator and sensors, listed after the modules. */
	private final Module carrierModule = new Module(253, "Carrier");
	private byte[] carrierFru;

	private final LinkedList<byte[]> sel = new LinkedList<>();
	private int nextSelId = 1;
	private long lastSelAdd;

	private int reservation;
	/** Reservations given before the last repository change are cancelled. */
	private int validReservations;
	private long lastSdrChange = System.currentTimeMillis() / 1000;

	Carrier(String path) throws IOException
	{
		Map<String, String> carrier = null;
		List<Map<String, String>> moduleLines = new ArrayList<>();
		int lineNumber = 0;

		for (String line : Files.readAllLines(Paths.get(path)))
		{
			++lineNumber;
			List<String> words = split(line);
			if (words.isEmpty())
				continue;

			try
			{
				Map<String, String> keys = new HashMap<>();
				for (String word : words.subList(1, words.size()))
				{
					int eq = word.indexOf('=');
					keys.put(eq < 0 ? "" : word.substring(0, eq), eq < 0 ? word : word.substring(eq + 1));
				}

				switch (words.get(0))
				{
					case "carrier":
						carrier = keys;
						setIdentity(manager, keys);
						break;

					case "module":
					{
						Module module = new Module(Integer.parseInt(words.get(1)), keys.get("name"));
						setIdentity(module, keys);
						module.present = !"no".equals(keys.get("present"));
						module.mState = module.present ? 4 : 0;
						if (keys.containsKey("fans"))
						{
							String[] f = keys.get("fans").split(",");
							module.fanMin = Integer.parseInt(f[0]);
							module.fanMax = Integer.parseInt(f[1]);
							module.fanNormal = module.fanLevel = module.fanLocalLevel = Integer.parseInt(f[2]);
						}
						modules.add(module);
						moduleLines.add(keys);
						break;
					}

					case "sensor":
					{
						Module module = words.get(1).equals("253") ? carrierModule : find(Integer.parseInt(words.get(1)));
						String type = keys.get("type");
						Sensor sensor = new Sensor(module, module.address, Integer.parseInt(words.get(2)),
						    "temp".equals(type) ? 1 : "voltage".equals(type) ? 2 : 3, words.get(3));
						sensor.setFactors(Integer.parseInt(keys.get("m")), Integer.parseInt(keys.getOrDefault("b", "0")),
						    Integer.parseInt(keys.getOrDefault("bexp", "0")), Integer.parseInt(keys.getOrDefault("rexp", "0")));
						for (int i = 0; i < 6; ++i)
						{
							if (keys.containsKey(THRESHOLD_KEYS[i]))
								sensor.setThreshold(i, Double.parseDouble(keys.get(THRESHOLD_KEYS[i])));
						}
						sensor.set(Double.parseDouble(keys.get("value")), this);
						module.sensors.add(sensor);
						break;
					}

					default:
						throw new IllegalArgumentException("unknown line");
				}
			}
			catch (RuntimeException e)
			{
				throw new IOException(path + ":" + lineNumber + ": " + e.getMessage(), e);
			}
		}

		if (carrier == null)
			throw new IOException(path + ": no carrier line");

		buildImages(carrier, moduleLines);
		buildRepository();
		sel.clear();
	}

	/** Words of a line, with "..." for words that hold blanks; # starts a comment. */
	private static List<String> split(String line)
	{
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;

		for (char c : line.toCharArray())
		{
			if (c == '#' && !quoted)
				break;

			if (c == '"')
			{
				quoted = !quoted;
				if (word == null)
					word = new StringBuilder();
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (word != null)
					words.add(word.toString());
				word = null;
			}
			else
			{
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}

		if (word != null)
			words.add(word.toString());
		return words;
	}

	private static void setIdentity(Module module, Map<String, String> keys)
	{
		module.manufacturerId = Integer.decode(keys.getOrDefault("mfrid", "0"));
		module.productId = Integer.decode(keys.getOrDefault("prodid", "0"));
		String[] fw = keys.getOrDefault("fw", "1.00").split("\\.");
		module.hpm.version[Hpm.FIRMWARE][0] = Integer.parseInt(fw[0]);
		module.hpm.version[Hpm.FIRMWARE][1] = Integer.parseInt(fw[1]);
	}

	private static int tenths(Map<String, String> keys, String key)
	{
		return (int) Math.round(10 * Double.parseDouble(keys.getOrDefault(key, "0")));
	}

	/** The FRU images of the modules and of the carrier, built from the description. */
	private void buildImages(Map<String, String> carrier, List<Map<String, String>> moduleLines)
	{
		List<byte[]> slots = new ArrayList<>();
		List<byte[]> channels = new ArrayList<>();
		List<byte[]> activation = new ArrayList<>();
		List<byte[]> policies = new ArrayList<>();
		List<byte[]> carrierLinks = new ArrayList<>();

		for (int i = 0; i < modules.size(); ++i)
		{
			Module module = modules.get(i);
			Map<String, String> keys = moduleLines.get(i);
			List<byte[]> records = new ArrayList<>();
			int current = tenths(keys, "current");

			int x = Integer.parseInt(keys.getOrDefault("x", "0"));
			int y = Integer.parseInt(keys.getOrDefault("y", "0"));
			slots.add(new byte[] { (byte) module.siteNumber, (byte) module.siteType, (byte) Integer.parseInt(keys.get("slot")),
			    (byte) Integer.parseInt(keys.getOrDefault("tier", "1")), (byte) y, (byte) (y >> 8), (byte) x, (byte) (x >> 8) });

			if (module.siteType == 11)
			{
				int output = tenths(keys, "output");
				records.add(FruImage.picmg(0x27, (byte) output, (byte) (output >> 8)));
				policies.add(new byte[] { (byte) module.siteNumber, (byte) output, (byte) (output >> 8), 0 });
			}
			else
			{
				records.add(FruImage.picmg(0x16, (byte) current));
				channels.add(new byte[] { (byte) module.powerChannel });
				activation.add(new byte[] { (byte) module.siteType, (byte) module.siteNumber, (byte) module.powerChannel,
				    (byte) current, 0, 0 });
			}

			if (keys.containsKey("links"))
			{
				records.add(amcP2p(keys.get("links")));
				carrierLinks.add(carrierP2p(module, keys.get("links")));
			}

			String[] names = { keys.getOrDefault("mfr", ""), keys.getOrDefault("product", ""), keys.getOrDefault("serial", ""),
			    keys.getOrDefault("part", "") };
			module.fru = FruImage.build(names,
			    new String[] { names[0], names[1], names[3], keys.getOrDefault("fw", ""), names[2] }, records);
		}

		List<byte[]> records = new ArrayList<>();
		boolean landscape = "landscape".equals(carrier.get("orientation"));
		records.add(FruImage.picmg(0x22, concat(new byte[] { (byte) Integer.parseInt(carrier.getOrDefault("number", "1")),
		    (byte) ((landscape ? 0x80 : 0) | slots.size()) }, slots)));

		// Each power module feeds the channels of all other modules.
		List<byte[]> descriptors = new ArrayList<>();
		for (byte[] policy : policies)
			descriptors.add(concat(policy, List.of(new byte[] { (byte) channels.size() }, concat(new byte[0], channels))));
		records.add(FruImage.picmg(0x25, concat(new byte[] { (byte) policies.size() }, descriptors)));
		records.add(FruImage.picmg(0x26, concat(new byte[] { (byte) Integer.parseInt(carrier.getOrDefault("readiness", "0")),
		    (byte) activation.size() }, activation)));
		if (!carrierLinks.isEmpty())
			records.add(FruImage.picmg(0x18, concat(new byte[0], carrierLinks)));

		String[] names = { carrier.getOrDefault("mfr", ""), carrier.getOrDefault("product", ""),
		    carrier.getOrDefault("serial", ""), carrier.getOrDefault("part", "") };
		carrierFru = FruImage.build(names, new String[] { names[0], names[1], names[3], "", names[2] }, records);
	}

	private static byte[] concat(byte[] head, List<byte[]> parts)
	{
		int length = head.length;
		for (byte[] p : parts)
			length += p.length;

		byte[] all = new byte[length];
		System.arraycopy(head, 0, all, 0, head.length);
		int pos = head.length;
		for (byte[] p : parts)
		{
			System.arraycopy(p, 0, all, pos, p.length);
			pos += p.length;
		}
		return all;
	}

	/** AMC link type by name: AMC.1 PCIe, AMC.2 Ethernet, AMC.4 Serial RapidIO, AMC.3 storage. */
	private static int linkType(String name)
	{
		switch (name)
		{
			case "pcie":
				return 0x02;
			case "eth":
				return 0x05;
			case "srio":
				return 0x06;
			case "sata":
				return 0x07;
			default:
				throw new IllegalArgumentException("unknown link type " + name);
		}
	}

	/** Ports of one link: "4-7" or "0". */
	private static int[] ports(String range)
	{
		String[] ends = range.split("-");
		int first = Integer.parseInt(ends[0]);
		int last = Integer.parseInt(ends[ends.length - 1]);
		int[] ports = new int[last - first + 1];
		for (int i = 0; i < ports.length; ++i)
			ports[i] = first + i;
		return ports;
	}

	/**
	 * AMC Point-to-Point Connectivity record (19h): one channel and one link descriptor per link,
	 * e.g. "eth:0,pcie:4-7".
	 */
	private static byte[] amcP2p(String links)
	{
		String[] parts = links.split(",");
		byte[] data = new byte[3 + 8 * parts.length];
		data[0] = 0;
		data[1] = (byte) 0x80;
		data[2] = (byte) parts.length;

		for (int i = 0; i < parts.length; ++i)
		{
			String[] typeAndPorts = parts[i].split(":");
			int[] ports = ports(typeAndPorts[1]);
			// Four lanes of 5 bits each, unused lanes 1Fh, bits 23-20 reserved as ones.
			int channel = 0xf00000;
			for (int lane = 0; lane < 4; ++lane)
				channel |= (lane < ports.length ? ports[lane] : 0x1f) << (5 * lane);

			int c = 3 + 3 * i;
			data[c] = (byte) channel;
			data[c + 1] = (byte) (channel >> 8);
			data[c + 2] = (byte) (channel >> 16);

			// Link descriptor: channel id, lane flags, link type, extension 0, group 0, reserved ones.
			long link = i | ((1L << Math.min(4, ports.length)) - 1) << 8 | (long) linkType(typeAndPorts[0]) << 12
			    | 0x3fL << 34;
			int l = 3 + 3 * parts.length + 5 * i;
			for (int k = 0; k < 5; ++k)
				data[l + k] = (byte) (link >> (8 * k));
		}
		return FruImage.picmg(0x19, data);
	}

	/**
	 * A resource descriptor of the Carrier Point-to-Point Connectivity record (18h): each AMC port
	 * goes to the MCH 1 fabric of that port (0 A, 1 B, 2-3 C, 4-7 D-G, 8-11 H), at the fabric
	 * port numbered like the AMC site.
	 */
	private static byte[] carrierP2p(Module module, String links)
	{
		List<Integer> all = new ArrayList<>();
		for (String part : links.split(","))
			for (int port : ports(part.split(":")[1]))
				all.add(port);

		byte[] d = new byte[2 + 3 * all.size()];
		d[0] = (byte) (0x80 | module.siteNumber);
		d[1] = (byte) all.size();
		for (int i = 0; i < all.size(); ++i)
		{
			int port = all.get(i);
			int fabric = port < 2 ? port : port < 4 ? 2 : port < 8 ? port - 1 : 7;
			int descriptor = port << 13 | module.siteNumber << 8 | fabric;
			d[2 + 3 * i] = (byte) descriptor;
			d[3 + 3 * i] = (byte) (descriptor >> 8);
			d[4 + 3 * i] = (byte) (descriptor >> 16);
		}
		return d;
	}

	/**
	 * Gives every module a FRU locator, a FRU hot-swap sensor owned by the carrier manager and a
	 * handle sensor owned by its controller, and the carrier its FRU locator; numbers all records.
	 */
	private void buildRepository()
	{
		int recordId = 1;

		List<Module> all = all();
		for (int i = 0; i < all.size(); ++i)
		{
			Module module = all.get(i);
			if (module != carrierModule)
			{
				module.sensors.add(new Sensor(module, 0x20, 100 + 2 * i, 0xf0, module.name + " HS"));
				module.sensors.add(new Sensor(module, module.address, 101 + 2 * i, 0xf2, module.name + " Handle"));
			}

			byte[] id = module.name.getBytes();
			byte[] r = new byte[16 + Math.min(16, id.length)];
			r[0] = (byte) recordId;
			r[1] = (byte) (recordId++ >> 8);
			r[2] = 0x51;
			r[3] = 0x11;
			r[4] = (byte) (r.length - 5);
			// Logical FRU device held by the carrier manager under the program's FRU id.
			r[5] = 0x20;
			r[6] = (byte) module.fruId;
			r[7] = (byte) 0x80;
			r[10] = 0x10;
			r[12] = (byte) module.entityId;
			r[13] = (byte) module.entityInstance;
			r[15] = (byte) (0xc0 | (r.length - 16));
			System.arraycopy(id, 0, r, 16, r.length - 16);
			module.locator = r;

			for (Sensor sensor : module.sensors)
				sensor.recordId = recordId++;
		}
	}

	/** The modules and, last, the carrier. */
	private List<Module> all()
	{
		List<Module> all = new ArrayList<>(modules);
		all.add(carrierModule);
		return all;
	}

	private Module find(int fruId)
	{
		for (Module module : modules)
		{
			if (module.fruId == fruId)
				return module;
		}
		throw new IllegalArgumentException("no module with FRU id " + fruId);
	}

	/** The controller answering at an IPMB address, or null. */
	private Module controller(int address)
	{
		if (address == 0x20)
			return manager;

		for (Module module : modules)
		{
			if (module.address == address && module.present)
				return module;
		}
		return null;
	}

	/** SDR records: the repository (owner -1) or the device SDRs of one controller. */
	private List<byte[]> records(int owner)
	{
		List<byte[]> list = new ArrayList<>();
		for (Module module : all())
		{
			if (!module.present)
				continue;

			if (owner < 0)
				list.add(module.locator);
			for (Sensor sensor : module.sensors)
			{
				if (owner < 0 || sensor.owner == owner)
					list.add(sensor.record());
			}
		}
		return list;
	}

	/** Adds a SEL entry (record type 02h, generator = IPMB address, LUN 0, EvM rev 04h). */
	void addEvent(int generator, int sensorType, int sensorNumber, int eventType, int ed1, int ed2, int ed3)
	{
		long now = System.currentTimeMillis() / 1000;
		int id = nextSelId;
		nextSelId = nextSelId >= 0xfffe ? 1 : nextSelId + 1;

		sel.add(new byte[] { (byte) id, (byte) (id >> 8), 0x02, (byte) now, (byte) (now >> 8), (byte) (now >> 16),
		    (byte) (now >> 24), (byte) generator, 0, 0x04, (byte) sensorType, (byte) sensorNumber, (byte) eventType,
		    (byte) ed1, (byte) ed2, (byte) ed3 });
		if (sel.size() > SEL_CAPACITY)
			sel.removeFirst();
		lastSelAdd = now;
	}

	/**
	 * Answers one request to the controller at an IPMB address: returns the completion code and
	 * the response data, or null when no controller is present there.
	 */
	synchronized byte[] handle(int address, int netFn, int cmd, byte[] data)
	{
		Module target = controller(address);
		if (target == null)
			return null;

		boolean isManager = target == manager;
		boolean keepsSel = isManager || target.siteType == 10;

		switch (netFn << 8 | cmd)
		{
			case 0x0601:
				return target.deviceId();

			case 0x0a10:
			case 0x0a11:
			case 0x0a12:
				return fruCommand(target, cmd, data);

			case 0x0a20:
			{
				if (!isManager)
					break;
				int count = records(-1).size();
				long t = lastSdrChange;
				return new byte[] { 0, 0x51, (byte) count, (byte) (count >> 8), (byte) 0xff, (byte) 0xff, (byte) t,
				    (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24), (byte) t, (byte) (t >> 8), (byte) (t >> 16),
				    (byte) (t >> 24), 0x22 };
			}

			case 0x0a22:
			case 0x0422:
			{
				if (netFn == 0x0a && !isManager)
					break;
				if (reservation == 0xffff)
					reservation = validReservations = 0;
				++reservation;
				return new byte[] { 0, (byte) reservation, (byte) (reservation >> 8) };
			}

			case 0x0a23:
				if (!isManager)
					break;
				return getSdr(records(-1), data);

			case 0x0421:
				return getSdr(records(target.address), data);

			case 0x042d:
				return sensorReading(target, data);

			case 0x0a40:
			{
				if (!keepsSel)
					break;
				int free = (SEL_CAPACITY - sel.size()) * 16;
				return new byte[] { 0, 0x51, (byte) sel.size(), (byte) (sel.size() >> 8), (byte) free, (byte) (free >> 8),
				    (byte) lastSelAdd, (byte) (lastSelAdd >> 8), (byte) (lastSelAdd >> 16), (byte) (lastSelAdd >> 24),
				    0, 0, 0, 0, 0 };
			}

			case 0x0a43:
				if (!keepsSel)
					break;
				return getSelEntry(data);

			default:
				if (netFn == 0x2c)
					return picmgCommand(target, cmd, data);
		}
		return new byte[] { (byte) 0xc1 };
	}

	private byte[] picmgCommand(Module target, int cmd, byte[] data)
	{
		if (data.length < 1 || data[0] != 0)
			return new byte[] { (byte) 0xcc };

		if (cmd >= 0x14 && cmd <= 0x16)
		{
			if (data.length < 2)
				return new byte[] { (byte) 0xc7 };

			int fruId = data[1] & 0xff;
			Module cu = target == manager ? present(fruId) : null;
			return cu == null ? new byte[] { (byte) 0xcb } : cu.fanCommand(cmd, data);
		}

		if (cmd >= 0x2e && cmd <= 0x35)
			return target.hpm.command(cmd, data);

		return new byte[] { (byte) 0xc1 };
	}

	private Module present(int fruId)
	{
		for (Module module : modules)
		{
			if (module.fruId == fruId && module.present)
				return module;
		}
		return null;
	}

	/**
	 * Get FRU Inventory Area Info, Read FRU Data, Write FRU Data. The carrier manager holds every
	 * FRU by the program's FRU id (253 the carrier).
	 */
	private byte[] fruCommand(Module target, int cmd, byte[] data)
	{
		if (data.length < (cmd == 0x10 ? 1 : 3))
			return new byte[] { (byte) 0xc7 };

		int fruId = data[0] & 0xff;
		byte[] fru = null;
		if (target == manager)
		{
			Module module = present(fruId);
			fru = fruId == 253 ? carrierFru : module != null ? module.fru : null;
		}

		if (fru == null)
			return new byte[] { (byte) 0xcb };

		if (cmd == 0x10)
			return new byte[] { 0, (byte) fru.length, (byte) (fru.length >> 8), 0 };

		int offset = (data[1] & 0xff) | (data[2] & 0xff) << 8;
		if (cmd == 0x11)
		{
			if (data.length < 4)
				return new byte[] { (byte) 0xc7 };
			if (offset >= fru.length)
				return new byte[] { (byte) 0xc9 };

			int n = Math.min(data[3] & 0xff, fru.length - offset);
			byte[] rsp = new byte[2 + n];
			rsp[1] = (byte) n;
			System.arraycopy(fru, offset, rsp, 2, n);
			return rsp;
		}

		int n = data.length - 3;
		if (offset + n > fru.length)
			return new byte[] { (byte) 0xc9 };

		System.arraycopy(data, 3, fru, offset, n);
		return new byte[] { 0, (byte) n };
	}

	/** Get SDR / Get Device SDR: reservation, record id, offset, count (FFh = to the end). */
	private byte[] getSdr(List<byte[]> list, byte[] data)
	{
		if (data.length < 6)
			return new byte[] { (byte) 0xc7 };

		int resId = (data[0] & 0xff) | (data[1] & 0xff) << 8;
		int id = (data[2] & 0xff) | (data[3] & 0xff) << 8;
		int offset = data[4] & 0xff;
		int count = data[5] & 0xff;

		if (offset != 0 && (resId <= validReservations || resId > reservation))
			return new byte[] { (byte) 0xc5 };

		for (int i = 0; i < list.size(); ++i)
		{
			byte[] r = list.get(i);
			if (id != 0 && id != ((r[0] & 0xff) | (r[1] & 0xff) << 8))
				continue;

			if (offset > r.length)
				return new byte[] { (byte) 0xc9 };

			int n = count == 0xff ? r.length - offset : Math.min(count, r.length - offset);
			byte[] next = i + 1 < list.size() ? list.get(i + 1) : new byte[] { (byte) 0xff, (byte) 0xff };
			byte[] rsp = new byte[3 + n];
			rsp[1] = next[0];
			rsp[2] = next[1];
			System.arraycopy(r, offset, rsp, 3, n);
			return rsp;
		}
		return new byte[] { (byte) 0xcb };
	}

	/** Get Sensor Reading: a controller reads the sensors it owns. */
	private byte[] sensorReading(Module target, byte[] data)
	{
		if (data.length < 1)
			return new byte[] { (byte) 0xc7 };

		int number = data[0] & 0xff;
		for (Module module : all())
		{
			for (Sensor sensor : module.sensors)
			{
				if (sensor.number != number)
					continue;
				if (sensor.owner == target.address)
					return sensor.reading();
			}
		}
		return new byte[] { (byte) 0xcb };
	}

	/**
	 * Get SEL Entry (the program always asks record 0, the whole entry): the oldest entry not yet
	 * handed out; each entry is handed out once and then leaves the log.
	 */
	private byte[] getSelEntry(byte[] data)
	{
		if (data.length < 6)
			return new byte[] { (byte) 0xc7 };
		if (sel.isEmpty())
			return new byte[] { (byte) 0xcb };

		byte[] entry = sel.removeFirst();
		byte[] next = sel.isEmpty() ? new byte[] { (byte) 0xff, (byte) 0xff } : sel.getFirst();
		byte[] rsp = new byte[3 + 16];
		rsp[1] = next[0];
		rsp[2] = next[1];
		System.arraycopy(entry, 0, rsp, 3, 16);
		return rsp;
	}

	/** One drift step of every threshold sensor of the present modules. */
	synchronized void tick()
	{
		for (Module module : all())
		{
			if (!module.present)
				continue;

			for (Sensor sensor : module.sensors)
			{
				if (sensor.isThreshold())
					sensor.drift(this);
			}
		}
	}

	/**
	 * A typed command: insert FRU, remove FRU, set FRU SENSOR VALUE, list. Returns the text to
	 * show.
	 */
	synchronized String command(String line)
	{
		List<String> words = split(line);
		if (words.isEmpty())
			return "";

		try
		{
			switch (words.get(0))
			{
				case "insert":
				case "remove":
				{
					Module module = find(Integer.parseInt(words.get(1)));
					boolean insert = words.get(0).equals("insert");
					if (module.present == insert)
						return "FRU " + module.fruId + " is already " + (insert ? "present" : "removed");

					// The handle event of the module, then its hot-swap state change (cause:
					// operator handle switch) as the carrier manager sees it.
					int previous = module.mState;
					module.present = insert;
					module.mState = insert ? 4 : 0;
					addEvent(module.address, 0xf2, module.sensors.get(module.sensors.size() - 1).number, 0x6f,
					    insert ? 0 : 1, 0xff, 0xff);
					addEvent(0x20, 0xf0, module.sensors.get(module.sensors.size() - 2).number, 0x6f, 0xa0 | module.mState,
					    0x20 | previous, module.fruId);
					validReservations = reservation;
					lastSdrChange = System.currentTimeMillis() / 1000;
					return "FRU " + module.fruId + (insert ? " inserted" : " removed");
				}

				case "set":
				{
					Module module = words.get(1).equals("253") ? carrierModule : find(Integer.parseInt(words.get(1)));
					int number = Integer.parseInt(words.get(2));
					if (!module.present)
						return "FRU " + module.fruId + " is removed";
					for (Sensor sensor : module.sensors)
					{
						if (sensor.number == number && sensor.isThreshold())
						{
							sensor.set(Double.parseDouble(words.get(3)), this);
							return String.format("sensor %d %s = %.2f %s", number, sensor.name, sensor.toReal(sensor.raw),
							    sensor.unitName());
						}
					}
					return "FRU " + module.fruId + " has no threshold sensor " + number;
				}

				case "list":
					return list();

				default:
					return "commands: insert FRU, remove FRU, set FRU SENSOR VALUE, list";
			}
		}
		catch (RuntimeException e)
		{
			return "bad command: " + line + " (" + e.getMessage() + ")";
		}
	}

	private String list()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("carrier manager 0x20: %s%n", manager.hpm.describe()));

		for (Module module : all())
		{
			sb.append(String.format("FRU %3d %-4s %-12s 0x%02x site %d  %s M%d  %s", module.fruId, module.kind(), module.name,
			    module.address, module.siteNumber, module.present ? "present" : "removed", module.mState, module.hpm.describe()));
			if (module.fanMax > 0)
				sb.append(String.format("  fan level %d", module.fanLevel));
			sb.append(String.format("%n"));

			for (Sensor sensor : module.sensors)
			{
				if (sensor.isThreshold())
					sb.append(String.format("    sensor %3d %-16s %8.2f %-4s raw %3d%s%n", sensor.number, sensor.name,
					    sensor.toReal(sensor.raw), sensor.unitName(), sensor.raw,
					    sensor.crossed != 0 ? String.format("  thresholds crossed 0x%02x", sensor.crossed) : ""));
				else
					sb.append(String.format("    sensor %3d %-16s state 0x%02x (owner 0x%02x)%n", sensor.number, sensor.name,
					    sensor.discreteState(), sensor.owner));
			}
		}

		sb.append(String.format("SDR repository: %d records; SEL: %d entries", records(-1).size(), sel.size()));
		return sb.toString();
	}
}

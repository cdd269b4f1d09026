/*
 * Models one field-replaceable unit of a chassis that is reached over an IPMI session. It holds
 * the unit's site geometry, its raw FRU inventory bytes, the text fields decoded from them and the
 * sensors it owns. initFru fixes site number, site type and bus address for an ID. FRU bytes then
 * arrive through appendFruData or appendResponseData into the 64 KiB fruData buffer, where
 * scanFruRecords decodes them and printRecords dumps them. Sensors come either from SDR reads over
 * the session (readSdrRepository, readDeviceSdr) or from a parsed SdrRepository, and each one goes
 * through addSdr into the fixed sensors array. The read loops pass this object to
 * session.sendRequest and then examine replyBuffer and responseCode.
 */
package lorvadex;

import debug.DebugLog;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public final class FruDevice
{
	/**
	 * Debug channel for this class; every trace is wrapped in DebugLog.isEnabled on it, so the
	 * format arguments are only built when the FRU channel is on.
	 */
	private static final int debugFlag = DebugLog.getFlag("FRU");

	/**
	 * Indexed by getEntityName from fruId bands; e.g. fruId 40 falls in the 17-49 band and maps to
	 * index 3.
	 */
	private static final String[] entityNames = { "MCH", "MCMC", "AMC", "CU", "PM", "CLK", "HUB", };
	/**
	 * Indexed by hubType, which detectHubType sets to a value from 0 to 3.
	 */
	private static final String[] hubTypeNames = { "(none)", "PCIe", "SRIO", "XAUI", };

	/**
	 * Set by scanFruRecords once any board, product or multirecord area is present, or directly
	 * through setValid; initFru clears it.
	 */
	private boolean valid = false;
	private boolean needsRescan = false;
	private boolean present = false;
	private boolean chassisSite = false;
	private boolean error = false;
	private boolean rtmSite = false;
	/**
	 * frontFru and rtmFru link a rear unit and its front unit in both directions; setBoardLabel
	 * sets frontFru on the rear unit and rtmFru on the front one.
	 */
	private FruDevice frontFru = null;
	private FruDevice rtmFru = null;
	/**
	 * Kept so that reinitialize can rerun initFru with the same ID.
	 */
	private int fruId;

	/**
	 * siteNum, siteType and i2cAddress come from the table in initFru; every address that table
	 * assigns is even.
	 */
	public int siteNum;
	public int siteType;
	public int i2cAddress;
	public int hubType;
	public int slotNumber;
	public int tierNumber;
	public int entityId;
	public int entityInstance;

	private String manufacturerName;
	private String productName;
	private String boardManufacturer;
	private String boardProductName;
	private String boardSerial;
	private String boardPartNumber;
	private String productManufacturer;
	private String productNameText;
	private String productNumber;
	private String productVersion;

	private String fruFileId;
	private String boardLabel;

	private int manufacturerId;
	private int productId;
	private String serialNumber;
	private String partNumber;

	public Version firmwareRevision = new Version();

	public String ipmiVersion;
	public boolean providesSdr;
	public boolean usesAlternateSdr;
	public byte addDeviceSupport;

	/**
	 * Bit i of addDeviceSupport selects entry i when describe builds its list.
	 */
	private static final String[] deviceSupportNames = { "Chassis Device", "Bridge", "IPMB Event Generator",
	    "IPMB Event Receiver", "FRU Inventory Device", "SEL Device", "SDR Repository Device", "Sensor Device", };

	/**
	 * Both values are in milliamps and are filled by scanMultiRecord as 100 times the stored byte
	 * or word.
	 */
	private int currentDrawMilliAmps;
	private int maxCurrentOutputMilliAmps;
	private String imageFileName = null;
	private TreeNode treeNode;

	public int state;
	public int spareCount;
	private int sensorCount;
	/**
	 * Highest ownerLun among the sensors added through addSdr; -1 means none yet, and clearSensors
	 * does not lower it.
	 */
	private int maxSensorOwnerLun = -1;
	/**
	 * sdrRecordId, nextRecordId, reservationId and the chunk fields carry SDR transfer state
	 * between the read loops and each sendRequest call, which is handed this object.
	 */
	public int sdrRecordId;
	public int nextRecordId;

	public int reservationId;
	public int remainingSize;
	public int chunkSize;
	public int chunkOffset;
	public byte[] recordBytes;

	/**
	 * The entry currently being filled by readSdrRepository or readDeviceSdr.
	 */
	private ResourceEntry currentSensor = null;

	/**
	 * Sensor whose state getPollSensorState reports; chosen by sensor type 0xf2 in readDeviceSdr
	 * and by types 242 or 240 in addSensorsFromRepository.
	 */
	private ResourceEntry pollSensor = null;
	/**
	 * Fixed capacity of 1024 slots; entries 0 to sensorCount - 1 are the live ones, and addSdr
	 * refuses any more.
	 */
	public ResourceEntry[] sensors = new ResourceEntry[1024];
	public String tag;
	public SelEventViewerDialog eventViewer = null;

	/**
	 * Holds up to 65536 bytes of FRU inventory; both append methods clamp their writes to this
	 * size, and header offsets index into it.
	 */
	private byte[] fruData = new byte[65536];
	/**
	 * High-water mark of the bytes written by appendFruData or set through setDataLength; zero
	 * means no FRU data and makes scanning and printing return early.
	 */
	private int dataLength;
	/**
	 * Next write position, advanced by both append methods and reset through setWriteOffset or
	 * resetWriteOffset.
	 */
	private int writeOffset;
	
	/**
	 * The SDR loops take the next record id from bytes 1-2 and the record data from byte 3 on;
	 * readSdrRepository reads its entry count from bytes 2-3.
	 */
	public byte[] replyBuffer = new byte[32];
	private int slotIndex;
	private int sdrVersion;

	/**
	 * Checked after each request; every caller here treats the value 6 as a failed message.
	 */
	public int responseCode;
	public int retryCount;
	public int errorCount;

	private long timestamp;
	protected IpmiSession session;

	protected CuDevice controller = null;
	protected AmcListener listener = null;
	
	/**
	 * Null until processAmcP2pRecords runs on non-empty data, and it stays null when
	 * AmcConnection.fromFru returns null, in which case findAmcConnection finds nothing.
	 */
	private AmcConnection[] amcConnections = null;
	
  /**
   * Fills every sensor slot with an entry bound to the session. initFru later nulls them all, so
   * code that runs before initFru sees 1024 placeholder entries while sensorCount is still 0.
   */
  public FruDevice(IpmiSession session)
	{
		this.session = session;

		for (int i = 0; i < sensors.length; ++i)
			sensors[i] = new ResourceEntry(session);
	}

	/**
	 * Resets per-unit state and loads the site geometry for the ID. IDs with no case, such as 2 or
	 * 20, leave siteNum, siteType, i2cAddress and chassisSite at their previous values. fruData,
	 * dataLength, writeOffset, hubType and the board/product strings other than the four names
	 * cleared here are kept.
	 */
	public final void initFru(int fruId)
	{
		this.fruId = fruId;
		valid = false;
		present = false;
		needsRescan = false;
		rtmSite = false;
		frontFru = null;
		rtmFru = null;

		// Empties the slots directly rather than calling clearSensors; sensorCount is zeroed
		// further down.
		for (int i = 0; i < sensors.length; ++i)
			sensors[i] = null;

		boardLabel = null;
		manufacturerName = productName = serialNumber = partNumber = null;
		treeNode = null;
		controller = null;
		listener = null;
		sensorCount = 0;
		manufacturerId = productId = 0;
		pollSensor = null;
		tag = null;
		error = false;

		switch (fruId)
		{
			case 0:
				siteNum = 0;
				siteType = 255;
				i2cAddress = 32;
				chassisSite = true;
				break;

			case 1:
				siteNum = 0;
				siteType = 255;
				i2cAddress = 130;
				chassisSite = true;
				break;

			case 3:
				siteNum = 1;
				siteType = 10;
				i2cAddress = 16;
				chassisSite = false;
				break;

			case 4:
				siteNum = 2;
				siteType = 10;
				i2cAddress = 18;
				chassisSite = false;
				break;

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				// Twelve consecutive sites: fruId 5 gives siteNum 1 and address (1 << 1) + 112 =
				// 114, and fruId 16 gives siteNum 12 and address 136.
				siteNum = fruId - 4;
				siteType = 7;
				i2cAddress = (siteNum << 1) + 112;
				chassisSite = false;
				break;

			case 29:
				siteNum = 2;
				siteType = 10;
				i2cAddress = 162;
				chassisSite = false;
				break;

			case 30:
				siteNum = 2;
				siteType = 10;
				i2cAddress = 164;
				chassisSite = false;
				break;

			case 40:
				siteNum = 1;
				siteType = 4;
				i2cAddress = 168;
				chassisSite = false;
				break;

			case 41:
				siteNum = 2;
				siteType = 4;
				i2cAddress = 170;
				chassisSite = false;
				break;

			case 50:
				siteNum = 1;
				siteType = 11;
				// fruIds 50 to 57 give siteNum 1 to 8 and addresses 194 to 208 in steps of 2.
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 51:
				siteNum = 2;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 52:
				siteNum = 3;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 53:
				siteNum = 4;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 54:
				siteNum = 5;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 55:
				siteNum = 6;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 56:
				siteNum = 7;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 57:
				siteNum = 8;
				siteType = 11;
				i2cAddress = (siteNum << 1) + 192;
				chassisSite = false;
				break;

			case 60:
				siteNum = 1;
				siteType = 255;
				i2cAddress = 20;
				chassisSite = false;
				break;

			case 61:
				siteNum = 1;
				siteType = 255;
				i2cAddress = 22;
				chassisSite = false;
				break;

			case 62:
				siteNum = 2;
				siteType = 255;
				i2cAddress = 20;
				chassisSite = false;
				break;

			case 63:
				siteNum = 2;
				siteType = 255;
				i2cAddress = 22;
				chassisSite = false;
				break;

			case 64:
			case 65:
				// fruId 64 gives siteNum 3 and 65 gives siteNum 4, with fixed addresses 16 and 18.
				siteNum = fruId - 61;
				siteType = 10;
				i2cAddress = (fruId == 64) ? 16 : 18;
				chassisSite = false;
				break;

			case 80:
				siteNum = 1;
				siteType = 255;
				i2cAddress = 0;
				chassisSite = false;
				break;

			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:
			case 117:
			case 118:
			case 119:
			case 120:
			case 121:
			case 122:
			case 123:
			case 124:
				// Rear sites mirror the front ones: fruId 90 gives siteNum 1 and address 114, the
				// same as fruId 5, and setBoardLabel pairs the two through fruId - 85.
				siteNum = fruId - 4 - 85;
				siteType = 9;
				i2cAddress = (siteNum << 1) + 112;
				chassisSite = false;
				break;

			// IDs 252 to 254 share siteNum 2 and address 32 and are marked as chassis sites.
			case 254:
			case 253:
			case 252:
				siteNum = 2;
				siteType = 255;
				i2cAddress = 32;
				chassisSite = true;
				break;
		}

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.initFru(%d) siteNum=%d i2c=0x%x\n", fruId, siteNum, i2cAddress);
	}

	/**
	 * Reruns initFru with the stored ID, so it resets the same fields and keeps the same ones.
	 */
	public final void reinitialize()
	{
		initFru(fruId);
	}

	/**
	 * Maps productId to hubType for one manufacturerId only; for any other manufacturer hubType
	 * keeps its previous value. Both IDs come from setManufacturerId and setProductId, so those
	 * must be called first.
	 */
	public final void detectHubType()
	{
		if (manufacturerId == 27768)
		{
			switch (productId)
			{
				case 2823:
					hubType = 1;
					break;

				case 2824:
					hubType = 2;
					break;

				case 2827:
					hubType = 3;
					break;

				default:
					hubType = 0;
			}
		}
	}

	/**
	 * Copies count bytes into fruData at writeOffset, clamped to the space left, and raises
	 * dataLength when the write passes it. E.g. writeOffset 65530 with count 10 copies 6 bytes and
	 * leaves writeOffset at 65536, after which further calls copy nothing. The value returned is
	 * what ThreadUtil.copy reports.
	 */
	public final int appendFruData(byte[] data, int offset, int count)
	{
		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.appendFruData(%d, %d)\n", 0, count);

		int spaceLeft = fruData.length - writeOffset;
		if (count > spaceLeft)
			count = spaceLeft;

		int bytesCopied = ThreadUtil.copy(fruData, writeOffset, data, 0, count);
		writeOffset += count;
		if (writeOffset > dataLength)
			dataLength = writeOffset;

		return bytesCopied;
	}

	/**
	 * Takes the byte count from response byte 7 and the payload from byte 8 on, both relative to
	 * the response's data offset. It appends at writeOffset with the same clamp as appendFruData
	 * but leaves dataLength unchanged.
	 */
	public final int appendResponseData(ReceivedMessage response)
	{
		int count = response.getUnsignedByte(7);
		int spaceLeft = fruData.length - writeOffset;
		if (count > spaceLeft)
			count = spaceLeft;

		int bytesCopied = ThreadUtil.copy(fruData, writeOffset, response.getData(),
		    response.getDataOffset() + 8, count);

		writeOffset += count;
		return bytesCopied;
	}

	/**
	 * Builds amcConnections from this unit's data once any has been loaded; with dataLength 0 the
	 * previous list is kept.
	 */
	public final void processAmcP2pRecords()
	{	
		if (dataLength > 0)
		{
			amcConnections = AmcConnection.fromFru(this);
			if (DebugLog.isEnabled(debugFlag))
			{
				if (amcConnections != null)
				{
					DebugLog.printf("processAmcP2pConnectionRecords: found %d AMC connections\n", amcConnections.length);
					
					for (int i = 0; i < amcConnections.length; ++i)
					{
						DebugLog.printf("dump AMC connection #%d:\n", i);
						amcConnections[i].dump();
					}
				}
				else
					DebugLog.printf("processAmcP2pConnectionRecords: *** found NO AMC connections! ***\n");
			}
		}
	}
	
	/**
	 * Walks the multirecord list from the offset in header byte 5 times 8, and returns the offset
	 * of the recordId-th entry, counted from 0, whose type byte is 192 and whose byte 8 is 34. It
	 * returns -1 when the area is absent, when the list ends first, or when a header looks
	 * corrupt. Each step advances by the payload length in byte 2 plus the 5-byte header.
	 */
	public final int findRecord(int recordType, int formatVersion, int recordId)
	{
		// A header byte 5 of 0, or of 0xFF (which reads as -1 from a signed byte), means there is
		// no multirecord area.
		if (fruData[5] == -1 || fruData[5] == 0)
			return -1;

		int offset = ThreadUtil.toUnsigned(fruData[5]) * 8;
		int currentRecordId = 0;
		boolean endOfList = false;

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.findRecord: searching for record 0x%02x, count %d\n", 34,
			    recordId);

		while (!endOfList)
		{
			int len = ThreadUtil.toUnsigned(fruData[offset + 2]) + 5;
			// Bit 7 of byte 1 marks the last record; that record is still examined below before
			// the loop exits.
			endOfList = ((ThreadUtil.toUnsigned(fruData[offset + 1]) & 0x80) != 0);

			// A zero payload, or a record whose bytes up to offset 8 would run past fruData, ends
			// the walk with -1; Math.max(len, 9) keeps the byte-8 read in range even for short
			// records.
			if (len == 5 || (offset + Math.max(len, 9) >= fruData.length))
			{
				DebugLog.error("Fru.findRecord: fru data looks invalid. record length == 0 or next record past end of fru data array.\n");
				endOfList = true;
				offset = -1;
				break;
			}

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("fruData[%d] = 0x%x len = %d last = %s\n", offset + 1, fruData[offset + 1], len, (endOfList) ? "true" : " false");

			if (!endOfList && DebugLog.isEnabled(debugFlag))
				DebugLog.printf("Fru.findRecord: Record Type ID=0x%02x, Record ID=0x%02x, length=%d, offset=%d\n", fruData[offset], fruData[offset + 8], len, offset);

			// Matches are counted in list order, so recordId 1 returns the second matching record.
			if (ThreadUtil.toUnsigned(fruData[offset]) == 192 && ThreadUtil.toUnsigned(fruData[offset + 8]) == 34)
			{
				if (currentRecordId == recordId)
					return offset;

				++currentRecordId;
			}

			offset += len;
		}

		return -1;
	}

	public final TreeNode getTreeNode()
	{
		return treeNode;
	}

	public final void setTreeNode(TreeNode node)
	{
		treeNode = node;
	}

	/**
	 * Dumps the header, areas and multirecords to the debug log, decoding each field by its
	 * type/length byte. When dataLength is 0 it returns false after a single line. Area offsets in
	 * header bytes 1 to 5 are in units of 8 bytes.
	 */
	public final boolean printRecords()
	{
		if (dataLength == 0)
		{
			DebugLog.printf("printRecords: no data for FRU ID = %d\n", fruId);
			return false;
		}

		byte[] data = fruData;

		DebugLog.printf("---------------------------------------\n");
		DebugLog.printf("FRU Info for device %d:\n", fruId);
		DebugLog.printf("---------------------------------------\n");

		DebugLog.printf("Common Header       : ");
		for (int i = 0; i < 8; ++i)
			DebugLog.printf("0x%02x ", data[i]);

		DebugLog.printf("\n");
		DebugLog.printf("Format Version      : 0x%02x\n", data[0]);
		DebugLog.printf("   AREA           AT OFFSET\n");

		if (data[1] != 0)
			DebugLog.printf("    Internal Use...0x%02x\n", data[1] * 8);

		if (data[2] != 0)
			DebugLog.printf("    Chassis Info...0x%02x\n", data[2] * 8);

		if (data[3] != 0)
			DebugLog.printf("    Board..........0x%02x\n", data[3] * 8);

		if (data[4] != 0)
			DebugLog.printf("    Product Info...0x%02x\n", data[4] * 8);

		if (data[5] != 0)
			DebugLog.printf("    MultiRecord....0x%02x\n", data[5] * 8);

		DebugLog.printf("---------------------------------------\n");
		DebugLog.printf("Internal Use Area : ");

		if (data[1] != 0)
		{
			int offset = ThreadUtil.toUnsigned(data[1]) * 8;
			for (int i = 0; i < 8; ++i)
				DebugLog.printf("0x%02x ", data[offset + i]);

			DebugLog.printf("\n");
		}
		else
			DebugLog.printf("-\n");

		DebugLog.printf("---------------------------------------\n");

		if (data[2] != 0)
		{
			int offset = ThreadUtil.toUnsigned(data[2]) * 8;
			// Area byte 1 gives the area length in 8-byte units; here it is only printed.
			int length = ThreadUtil.toUnsigned(data[offset + 1]) * 8;
			DebugLog.printf("Chassis Info Area        : at offs=%d, len=%d\n", offset, length);

			int len = ThreadUtil.toUnsigned(data[offset + 2]);
			DebugLog.printf("Chassis Type             : 0x%02x\n", len);

			// Each printField call returns the field length, so adding it plus the bytes before
			// the field moves offset onto the next type/length byte.
			len = data[offset + 3];
			DebugLog.printf("Chassis Part Number(%02d)  : ", len & 0x3f);
			offset += printField(data, offset + 4, len) + 4;

			len = data[offset + 0];
			offset += 1;
			DebugLog.printf("Chassis Serial Number(%02d): ", len & 0x3f);
			offset += printField(data, offset, len);
		}
		else
			DebugLog.printf("Chassis Info Area : -\n");

		DebugLog.printf("---------------------------------------\n");

		if (data[3] != 0)
		{
			int offset = ThreadUtil.toUnsigned(data[3]) * 8;
			int length = ThreadUtil.toUnsigned(data[offset + 1]) * 8;
			DebugLog.printf("Board Info Area          : at offs=%d, len=%d\n", offset, length);

			// The board manufacturer's type/length byte sits at area offset 6; bytes 2 to 5 are
			// not printed.
			int len = ThreadUtil.toUnsigned(data[offset + 6]);
			DebugLog.printf("Manufacturer(%02d)         : ", len & 0x3f);
			offset += printField(data, offset + 7, len) + 7;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Board Name(%02d)           : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Serial Number(%02d)        : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Part Number(%02d)          : ", len & 0x3f);
			printField(data, offset + 1, len);
		}
		else
			DebugLog.printf("Board Info Area   : -\n");

		DebugLog.printf("---------------------------------------\n");

		if (data[4] != 0)
		{
			int offset = ThreadUtil.toUnsigned(data[4]) * 8;
			int length = ThreadUtil.toUnsigned(data[offset + 1]) * 8;
			DebugLog.printf("Product Info Area        : at offs=%d, len=%d\n", offset, length);

			// The product manufacturer's type/length byte sits at area offset 3.
			int len = ThreadUtil.toUnsigned(data[offset + 3]);
			DebugLog.printf("Manufacturer(%02d)         : ", len & 0x3f);
			offset += printField(data, offset + 4, len) + 4;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Product Name(%02d)         : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Product Number(%02d)       : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Part Version(%02d)         : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Product Serial Number(%02d): ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			len = ThreadUtil.toUnsigned(data[offset]);
			DebugLog.printf("Asset Tag(%02d)            : ", len & 0x3f);
			offset += printField(data, offset + 1, len) + 1;

			// Custom fields continue until the 0xC1 end byte, and at most five are printed.
			for (int i = 0; ThreadUtil.toUnsigned(data[offset]) != 0xc1 && i < 5; ++i)
			{
				len = ThreadUtil.toUnsigned(data[offset]);
				DebugLog.printf("Customer Info-%d (%02d)     : ", i, len & 0x3f);
				offset += printField(data, offset + 1, len) + 1;
			}
		}
		else
			DebugLog.printf("Product Info Area : -\n");

		DebugLog.printf("---------------------------------------\n");

		if (data[5] != 0)
		{
			int count = 0;
			int offset = ThreadUtil.toUnsigned(data[5]) * 8;
			boolean done = false;
			int pos = 0;

			DebugLog.printf("Multi Record Area  : at offs=%d\n", offset);

			// The record header holds the type at +0, the end flag in bit 7 of +1 and the payload
			// length at +2, and byte 8 selects the kind printed below. The loop stops at the end
			// flag or once count has passed 100, so at most 102 records print.
			do
			{
				done = ((ThreadUtil.toUnsigned(data[offset + pos + 1]) & 0x80) != 0);
				int recordLen = ThreadUtil.toUnsigned(data[offset + pos + 2]) + 5;
				int recordType = ThreadUtil.toUnsigned(data[offset + pos + 8]);

				String recordTypeStr = "<unknown record type>";
				switch (recordType)
				{
					case 22:
						recordTypeStr = "Module Current Requirement";
						break;

					case 25:
						recordTypeStr = "AMC Point-to-Point Connectivity";
						break;

					case 24:
						recordTypeStr = "Carrier Point-to-Point Connectivity";
						break;

					case 34:
						recordTypeStr = "MicroTCA Carrier Information";
						break;

					case 35:
						recordTypeStr = "MicroTCA Shelf Information";
						break;

					case 36:
						recordTypeStr = "MicroTCA Shelf Manager IP Link";
						break;

					case 33:
						recordTypeStr = "Carrier Manager IP Link";
						break;

					case 37:
						recordTypeStr = "MicroTCA Carrier Power Policy";
						break;

					case 38:
						recordTypeStr = "MicroTCA Carrier Activation And Power Management";
						break;

					case 32:
						recordTypeStr = "FRU Information Partition";
						break;

					case 39:
						recordTypeStr = "Power Module Capability";
						break;

					case 40:
						recordTypeStr = "MicroTCA Fan Geography";
						break;

					case 41:
						recordTypeStr = "OEM Module Description";
						break;
				}

				DebugLog.printf("\nRecord(%d): Type ID=0x%02x, PICMG Record ID=%s(0x%02x), offset=0x%03x, len=%d\n", count, data[offset + pos], recordTypeStr, recordType, pos, recordLen);

				switch (data[offset + pos + 8])
				{
					case 22: // 0x16
						DebugLog.printf("Module Current Requirements Record:\n");
						int curDraw = data[offset + pos + 10];
						// The current is in tenths of an amp: a byte of 25 prints as 2.5 A.
						DebugLog.printf("    Current Draw: %d.%d A\n", curDraw / 10, curDraw % 10);
						break;

					case 25:
						DebugLog.error("Fru.ekey_PrintP2P: method not implemented yet\n");
						break;

					case 24:
						DebugLog.printf("Carrier Point-to-Point Connectivity Record:\n");
						ByteArrayView bb = new ByteArrayView(data);
						bb.offset = offset + pos;

						int portNum = 0;
						boolean isAMC = false;
						int i = 10;
						// Byte 2 of the record bounds the walk over resource entries, which starts
						// at offset 10 of the record.
						int lastOffsetInP2PRec = bb.getUnsignedByte(2);

						String[] MCHNames =
						{
						    "MCH 1/Fabric A", "MCH 1/Fabric B", "MCH 1/Fabric C", "MCH 1/Fabric D", "MCH 1/Fabric E", "MCH 1/Fabric F", "MCH 1/Fabric G", "MCH 1/Fabric H",
						    "MCH 2/Fabric A", "MCH 2/Fabric B", "MCH 2/Fabric C", "MCH 2/Fabric D", "MCH 2/Fabric E", "MCH 2/Fabric F", "MCH 2/Fabric G", "MCH 2/Fabric H",
						};

						while (i < lastOffsetInP2PRec)
						{
							// bit 7 flags an AMC resource, bits 6-0 hold the resource id
							isAMC = (bb.getUnsignedByte(i) & 0x80) != 0;

							int resourceId = bb.getUnsignedByte(i++) & 0x7f;
							int portCount = bb.getUnsignedByte(i++);
							DebugLog.printf("  [#%d]  %d ports:\n", portNum++, portCount);

							for (int j = 0; j < portCount; ++j)
							{
								// Descriptors are three bytes, least significant first. Bits 13-17
								// hold this side's port, bits 8-12 the far port, bit 7 flags a far
								// AMC and bits 0-6 hold its resource id. E.g. bytes 0x05 0x22 0x00
								// give 0x2205: port 1, far port 2, not an AMC, resource 5, printed
								// as MCH 1/Fabric F.
								int descr = bb.getUnsignedByte(i++);
								descr += bb.getUnsignedByte(i++) << 8;
								descr += bb.getUnsignedByte(i++) << 16;

								int connPort1Num = (descr & 0x0003e000) >> 13;
								int connPort2Num = (descr & 0x00001f00) >> 8;
								boolean connIsAMC = (descr & 0x80) != 0;
								int connPort2ResId = descr & 0x7f;

								// Resource ids beyond the 16 MCH names print as a hex number
								// instead.
								if (isAMC)
									DebugLog.printf("    AMC slot %d, port %d -> ", resourceId, connPort1Num);
								else
									DebugLog.printf("    %s, port %d -> ", (resourceId < MCHNames.length) ? MCHNames[resourceId] : String.format("resource 0x%02x", resourceId), connPort1Num);

								if (connIsAMC)
									DebugLog.printf("AMC slot %d, port %d\n", connPort2ResId, connPort2Num);
								else
									DebugLog.printf("%s, port %d\n", (connPort2ResId < MCHNames.length) ? MCHNames[connPort2ResId] : String.format("resource 0x%02x", connPort2ResId), connPort2Num);
							}
						}
						break;

					case 34:
						DebugLog.printf("Carrier Information record:\n");
						bb = new ByteArrayView(data);
						bb.offset = offset + pos;

						DebugLog.printf("    Carrier Number = 0x%02x\n", bb.getByte(10));
						// Bit 7 of byte 11 picks the orientation, and bits 0-6 count the 8-byte
						// slot entries that start at byte 12.
						if ((bb.getByte(11) & 0x80) == 0)
							DebugLog.printf("    Carrier Orientation: Slot=left->right, Tier=bottom->top\n");
						else
							DebugLog.printf("    Carrier Orientation: Slot=bottom->top, Tier=left->right\n");

						int n = bb.getByte(11) & 0x7f;
						i = 12;

						for (int j = 0; j < n; ++j)
						{
							DebugLog.printf("    Slot entry: Site=%d, Type=%d, Slot=%d, Tier=%d", bb.getByte(i), bb.getByte(i + 1), bb.getByte(i + 2), bb.getByte(i + 3));
							// X comes from bytes 6-7 of the entry and Y from bytes 4-5, each with
							// the low byte first.
							DebugLog.printf(" X=%d, Y=%d\n", bb.getUnsignedByte(i + 6) | (bb.getUnsignedByte(i + 7) << 8), bb.getUnsignedByte(i + 4) | (bb.getUnsignedByte(i + 5) << 8));
							i += 8;
						}
						break;

					case 38:
						DebugLog.printf("Carrier Activation and Power Management record:\n");
						DebugLog.printf("    Allowance for Readiness = %d sec\n", data[offset + pos + 10]);
						// Byte 11 counts 6-byte entries starting at offset 12; the current byte in
						// each entry is in tenths of an amp.
						n = data[offset + pos + 11];
						i = 12;

						for (int j = 0; j < n; ++j)
						{
							DebugLog.printf("    Site=%d, Type=0x%x, PowerChan=%d, max. Current=%d.%d A, Act=0x%02x, De-Act=0x%02x\n", data[offset + pos + i + 1], data[offset + pos + i], data[offset + pos + i + 2], data[offset + pos + i + 3] / 10,
							    data[offset + pos + i + 3] % 10, data[offset + pos + i + 4], data[offset + pos + i + 5]);
							i += 6;
						}
						break;

					case 39:
						DebugLog.printf("Power Module Capability Record:\n");
						// A 16-bit value, low byte first, in tenths of an amp: 0x64 0x00 prints as
						// 10.0 A.
						n = ThreadUtil.toUnsigned(data[offset + pos + 10]);
						n += ThreadUtil.toUnsigned(data[offset + pos + 11]) << 8;
						DebugLog.printf("    Maximum Current Output: %d.%d A\n", n / 10, n % 10);
						break;

					default:
						// Record kinds not listed above get the 5 header bytes and then the
						// payload, sized by byte 2, as hex dumps.
						ThreadUtil.hexDump("Header=", data, offset + pos, 5);
						ThreadUtil.hexDump("Data  =", data, offset + pos + 5, data[offset + pos + 2]);
						break;
				}

				pos += recordLen;

			} while (!done && count++ <= 100);
		}
		else
		{
			DebugLog.printf("Multi Record Area : -\n");
		}
		DebugLog.printf("---------------------------------------\n");

		return true;
	}

	// type/length byte: bits 7-6 select the encoding, bits 5-0 hold the length
	private static int printField(byte[] data, int offset, int info)
	{
		// Returns the field length so callers can step past the field; a zero length prints a dash
		// and returns 0.
		int len = info & 0x3f;

		if (len == 0)
		{
			DebugLog.printf(" -\n");
			return 0;
		}

		// Encoding 0 prints each byte in hex, encoding 1 prints each byte's two nibbles as decimal
		// digits, and any other encoding prints the bytes as characters.
		switch (info >> 6)
		{
			case 0:
			{
				for (int i = 0; i < len; ++i)
					DebugLog.printf("%x", data[offset + i]);
				break;
			}

			case 1:
			{
				for (int i = 0; i < len; ++i)
					DebugLog.printf("%d%d", data[offset + i] >> 4, data[offset + i] & 0xf);
				break;
			}

			default:
			{
				for (int i = 0; i < len; ++i)
					DebugLog.printf("%c", (char) data[offset + i]);
				break;
			}
		}
		DebugLog.printf("\n");

		return len;
	}

	/**
	 * Parses the board and product areas into the text fields and the label, and takes current
	 * values from the multirecords; the chassis area is only reported. It returns true and marks
	 * the unit valid when at least one of the three areas is present in the header, whatever the
	 * fields contain. When dataLength is 0 it returns false and changes nothing.
	 */
	public final boolean scanFruRecords()
	{
		boolean gotSome = false;

		if (dataLength == 0)
			return false;

		byte[] data = fruData;

		if (data[2] != 0)
		{
			DebugLog.error("FRU %d: No processing code for FRU_CHASSIS_INFO\n", fruId);
		}

		if (data[3] != 0)
		{
			gotSome = true;

			int offset = ThreadUtil.toUnsigned(data[3]) * 8;
			int length = ThreadUtil.toUnsigned(data[offset + 1]) * 8;

			StringBuilder sb = new StringBuilder(50);
			// The board manufacturer's type/length byte sits at offset 6; from there pos walks the
			// fields one by one.
			int pos = 6;
			String str;
			int typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
			pos++;

			// Label prefix: fruId 90 paired with front FRU 5 gives "[090->005] ", while an
			// unpaired unit gives "[090] ".
			if (frontFru != null)
				sb.append(String.format("[%03d->%03d] ", fruId, frontFru.fruId));
			else
				sb.append(String.format("[%03d] ", fruId));

			// decodeString returns null for a zero length. pos is then left just past the
			// type/length byte, since no field bytes follow, and the target fields keep their old
			// values.
			if ((str = decodeString(data, offset + pos, typeLength)) != null)
			{
				pos += typeLength & 0x3f;
				sb.append(str);

				// Board values take precedence: scanProductInfo only fills manufacturerName and
				// productName when they are still null.
				manufacturerName = boardManufacturer = str;
				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("scanBoardInfo[FRU %d]: manufacturerName = %s\n", fruId, manufacturerName);

			}

			typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
			pos++;
			if ((str = decodeString(data, offset + pos, typeLength)) != null)
			{
				pos += typeLength & 0x3f;
				sb.append(" ");
				sb.append(str);
				productName = boardProductName = str;
				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("scanBoardInfo[FRU %d]: productName = %s\n", fruId, productName);

			}

			// The label is set even when both strings are missing, in which case it holds only the
			// bracketed prefix.
			boardLabel = sb.toString();

			typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
			pos++;
			if ((str = decodeString(data, offset + pos, typeLength)) != null)
			{
				pos += typeLength & 0x3f;
				serialNumber = boardSerial = str;
				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("scanBoardInfo[FRU %d]: serialNumber = %s\n", fruId, serialNumber);

			}

			typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
			pos++;
			if ((str = decodeString(data, offset + pos, typeLength)) != null)
			{
				pos += typeLength & 0x3f;
				partNumber = boardPartNumber = str;
				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("scanBoardInfo[FRU %d]: partNumber = %s\n", fruId, partNumber);

			}
		}

		// Area offsets are header bytes times 8; bytes 4 and 5 locate the product and multirecord
		// areas.
		if (data[4] != 0)
		{
			gotSome = true;
			scanProductInfo(data, ThreadUtil.toUnsigned(data[4]) * 8);
		}

		if (data[5] != 0)
		{
			gotSome = true;
			scanMultiRecord(data, ThreadUtil.toUnsigned(data[5]) * 8);
		}

		if (gotSome)
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("scanFruRecords() for FRU # %d\n", fruId);

			valid = true;
		}

		return gotSome;
	}

	/**
	 * Reads the product area fields in their fixed order: manufacturer, name, part/model number,
	 * version, serial number, asset tag, FRU file ID, then up to five custom fields ending at
	 * 0xC1. Only the first four fields and the file ID are stored; the serial number and asset tag
	 * are stepped over. Returns the position reached, relative to the area start.
	 */
	private int scanProductInfo(byte[] data, int offset)
	{
		StringBuilder sb = new StringBuilder(50);
		// A label is built here only when no board label exists yet.
		boolean buildLabel = (boardLabel == null || boardLabel.length() == 0);

		if (buildLabel)
			DebugLog.error("scanProductInfo[FRU %d]: no board info ???\n", fruId);

		int length = ThreadUtil.toUnsigned(data[offset + 1]) * 8;
		int pos = 3;

		String str;

		if (buildLabel)
		{
			if (frontFru != null)
				sb.append(String.format("[%03d->%03d] ", fruId, frontFru.fruId));
			else
				sb.append(String.format("[%03d] ", fruId));
		}

		// The product manufacturer's type/length byte sits at offset 3, after three leading bytes.
		int typeLength = ThreadUtil.toUnsigned(data[offset + 3]);
		pos++;
		if ((str = decodeString(data, offset + pos, typeLength)) != null)
		{
			pos += typeLength & 0x3f;

			if (buildLabel)
				sb.append(str);

			if (manufacturerName == null)
				manufacturerName = str;

			productManufacturer = str;
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("scanProductInfo[FRU %d]: manufacturerName = %s\n", fruId, manufacturerName);
		}

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		if ((str = decodeString(data, offset + pos, typeLength)) != null)
		{
			pos += typeLength & 0x3f;
			if (buildLabel)
			{
				sb.append(" ");
				sb.append(str);
			}

			if (productName == null)
				productName = str;

			productNameText = str;
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("scanProductInfo[FRU %d]: productName = %s\n", fruId, productName);
		}

		if (buildLabel)
			boardLabel = sb.toString();

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		str = decodeString(data, offset + pos, typeLength);
		if (DebugLog.isEnabled(debugFlag))
			System.out.println("Product number: " + str);

		// As in the board area, pos only moves past a field that is present.
		if (str != null)
			pos += typeLength & 0x3f;
		productNumber = str;

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		str = decodeString(data, offset + pos, typeLength);
		if (DebugLog.isEnabled(debugFlag))
			System.out.println("Part version: " + str);

		if (str != null)
			pos += typeLength & 0x3f;
		productVersion = str;

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		str = decodeString(data, offset + pos, typeLength);
		if (DebugLog.isEnabled(debugFlag))
			System.out.println("Serial number: " + str);

		if (str != null)
			pos += typeLength & 0x3f;

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		str = decodeString(data, offset + pos, typeLength);
		if (DebugLog.isEnabled(debugFlag))
			System.out.println("Asset: " + str);

		if (str != null)
			pos += typeLength & 0x3f;

		typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
		pos++;
		if ((str = decodeString(data, offset + pos, typeLength)) != null)
		{
			pos += typeLength & 0x3f;
			fruFileId = str;
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("scanProductInfo[FRU %d]: FRU file ID = %s\n", fruId, fruFileId);

		}

		int customerInfoIndex = 0;
		// Stops at the 0xC1 end byte or after five custom fields, whichever comes first.
		while (ThreadUtil.toUnsigned(data[offset + pos]) != 0xc1 && customerInfoIndex < 5)
		{
			typeLength = ThreadUtil.toUnsigned(data[offset + pos]);
			pos++;
			str = decodeString(data, offset + pos, typeLength);
			if (DebugLog.isEnabled(debugFlag))
				System.out.println("Customer info " + customerInfoIndex + ": " + str);

			if (str != null)
				pos += typeLength & 0x3f;
			++customerInfoIndex;
		}

		if (DebugLog.isEnabled(debugFlag))
		{
			DebugLog.printf("scanProductInfo:\n");
			DebugLog.printf("   manufacturer name = %s\n", productManufacturer);
			DebugLog.printf("   product name      = %s\n", productNameText);
			DebugLog.printf("   part/model number = %s\n", productNumber);
			DebugLog.printf("   product version   = %s\n", productVersion);
		}
		return pos;
	}

	/**
	 * Walks the multirecords from offset and picks current values out of records whose type is 192
	 * and whose 3-byte manufacturer id, low byte first, equals 12634; any other record is skipped
	 * by its length. Returns the position after the last record examined.
	 */
	private int scanMultiRecord(byte[] data, int offset)
	{
		int pos = offset;
		int typeId;
		int recordLength;
		boolean gotEndMarker = false;
		int formatVersion;
		int recordType;
		int manufacturerId;

		if (DebugLog.isEnabled(debugFlag))
			ThreadUtil.hexDump(String.format("scanMultiRecord FRU#%d", fruId), data, offset, 80);

		do
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("new loop at offset 0x%x/%d\n", pos, pos);

			typeId = ThreadUtil.toUnsigned(data[pos]);
			pos++;

			formatVersion = ThreadUtil.toUnsigned(data[pos]);
			// Bit 7 of the format byte marks the last record, which is still processed before the
			// loop ends.
			gotEndMarker = (formatVersion & 0x80) != 0;
			pos++;

			recordLength = ThreadUtil.toUnsigned(data[pos]);
			// Skips the length byte and the two bytes after it, so pos lands on the payload.
			pos += 3;

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("recordType=0x%x format=0x%x recordLength=%d\n", typeId, formatVersion, recordLength);

			int dataOffset = pos;
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("data starts at offset 0x%x/%d\n", pos, pos);

			if (typeId == 192)
			{
				manufacturerId = ThreadUtil.toUnsigned(data[pos]) | (ThreadUtil.toUnsigned(data[pos + 1]) << 8) | (ThreadUtil.toUnsigned(data[pos + 2]) << 16);
				pos += 3;

				if (manufacturerId == 12634)
				{
					recordType = ThreadUtil.toUnsigned(data[pos]);
					pos++;

					switch (recordType)
					{
						case 22:
							// One byte is skipped before the current value; a value of 25 gives
							// 2500 mA.
							pos++;
							currentDrawMilliAmps = 100 * ThreadUtil.toUnsigned(data[pos]);
							if (DebugLog.isEnabled(debugFlag))
								DebugLog.printf("scanMultiRecord: currentDrawInMilliAmps = %d\n", currentDrawMilliAmps);
							break;

						case 39:
							// After the format version byte, low byte first: 0x64, 0x00 give 100 * 100 =
							// 10000 mA.
							maxCurrentOutputMilliAmps = 100 * (ThreadUtil.toUnsigned(data[pos + 1]) | ThreadUtil.toUnsigned(data[pos + 2]) << 8);
							if (DebugLog.isEnabled(debugFlag))
								DebugLog.printf("scanMultiRecord: maxCurrentOutputInMilliAmps = %d\n", maxCurrentOutputMilliAmps);
							break;
					}
				}
			}

			// Stepping from the saved payload start makes the walk independent of how many payload
			// bytes the cases above consumed.
			pos = dataOffset + recordLength; // move to next offset

			// Stops the walk once pos exceeds 4096, even when no end flag has been seen.
			if (pos > 4096)
				gotEndMarker = true;

		} while (!gotEndMarker);

		return pos;
	}

	/**
	 * Turns a type/length-prefixed field into text: bits 5-0 give the byte count and bits 7-6 the
	 * encoding. Returns null for a zero length, which callers use to decide whether to advance.
	 */
	private static String decodeString(byte[] data, int offset, int typeLength)
	{
		int len = typeLength & 0x3f;// obtain length
		StringBuilder sb = new StringBuilder(30);

		if (len == 0)
			return null;

		switch (typeLength >> 6)
		{
			// Encoding 0 writes each byte as lowercase hex without padding, so 0x12 0x05 becomes
			// 125.
			case 0:
			{
				for (int i = 0; i < len; ++i)
					sb.append(String.format("%x", data[offset + i]));
				break;
			}

			case 1:
			{
				// Encoding 1 writes each byte's high and low nibbles as decimal numbers, so 0x12
				// 0x34 becomes 1234.
				for (int i = 0; i < len; ++i)
					sb.append(String.format("%d%d", (data[offset + i] >> 4) & 0xf, data[offset + i] & 0xf));
				break;
			}

			// Any other encoding casts each byte to a char.
			default:
			{
				for (int i = 0; i < len; ++i)
				{
					sb.append((char) data[offset + i]);
				}
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Reads the whole SDR repository one record at a time and attaches each sensor to the FRU the
	 * session reports as current, which need not be this one, while clearSensors runs on this
	 * object only. Returns 0 on success or a negative code for the failing step: -1/-2 info
	 * request, -3 empty repository, -4/-5 command 34, -6/-7 header read, -8/-9 body read.
	 */
	public final int readSdrRepository()
	{
		int entryCount;
		byte[] request = new byte[20];

		sdrRecordId = 0;
		nextRecordId = 0;

		if (session.sendRequest(this, 10, 32, null) != 0)// request sdr repo info
		{
			LorvaDexMainFrame.setStatusStatic("Cannot request sdr repository info");
			ThreadUtil.notifyError();
			return -1;
		}

		// A responseCode of 6 after a successful send counts as a failed message.
		if (responseCode == 6)
		{
			LorvaDexMainFrame.setStatusStatic("Cannot get sdr repository info");
			ThreadUtil.notifyError();
			return -2;
		}

		// The entry count is little-endian in reply bytes 2-3. It is only checked for zero,
		// because the walk itself follows the next-record ids.
		entryCount = ThreadUtil.toUnsigned(replyBuffer[3]) << 8 | ThreadUtil.toUnsigned(replyBuffer[2]);// get entry count
		if (entryCount == 0)
		{
			DebugLog.printf("Fru.readSdrRepository: SDR repository has no entries\n");
			return -3;
		}

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.readSdrRepository: SDR repository has %d entries\n", entryCount);

		clearSensors();

		sdrRecordId = 0;

		int sdrCount = 0;
		// Record id 0 starts the walk, and 0xFFFF taken from a reply ends it.
		while (nextRecordId != 0xFFFF)
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("readSDR [%d] sensor slot #%d requesting sensor = 0x%04x\n", sdrCount, sensorCount, sdrRecordId);

			// allocate a new record
			currentSensor = new ResourceEntry(session);
			// assign device buffer to allocated record
			recordBytes =  currentSensor.getRecordData();

			if ((session.sendRequest(this, 10, 34, null)) != 0)
				return -4;

			if (responseCode == 6)
				return -5;

			chunkOffset = 0;
			chunkSize = 5;

			// get Sensor Data Record Information bytes
			//
			request[0] = (byte) reservationId;
			request[1] = (byte) (reservationId >> 8);
			request[2] = (byte) sdrRecordId;
			request[3] = (byte) (sdrRecordId >> 8);
			request[4] = 0x00;
			request[5] = 0x05;

			if ((session.sendRequest(this, 10, 35, request)) != 0)
				return -6;

			if (responseCode == 6)
				return -7;

			// Reply data starts at byte 3, so the 5 header bytes land at record offset 0.
			ThreadUtil.copy(recordBytes, chunkOffset, replyBuffer, 3, chunkSize);

			// first five bytes of every SDR contain common fields
			remainingSize -= chunkSize;
			chunkOffset += chunkSize;

			// check which sensor follows next
			nextRecordId = ThreadUtil.toUnsigned(replyBuffer[1]) | (ThreadUtil.toUnsigned(replyBuffer[2]) << 8);

			// Header byte 4 is the body length, and the record total is capped at 64 bytes. E.g.
			// 51 is read as 56 bytes in chunks of 20, 20 and 11, while 70 is cut to 59.
			remainingSize = recordBytes[4];
			if (remainingSize + 5 > 64)
				remainingSize = 64 - 5;

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("   remaining sensor size = %d (0x%x) (makes %d bytes total)\n", remainingSize, remainingSize, remainingSize + 5);

			// read sensor data in several blocks
			//
			while (remainingSize > 0)
			{
				chunkSize = remainingSize;
				// Each request reads at most 20 bytes.
				if (chunkSize > 20)
					chunkSize = 20;

				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("   readSDR [%d] reading %d bytes at offs=%d\n", sdrCount, chunkSize, chunkOffset);

				// get Sensor Data Record bytes

				request[0] = (byte) reservationId;
				request[1] = (byte) (reservationId >> 8);
				// sdr record id
				request[2] = (byte) sdrRecordId;
				request[3] = (byte) (sdrRecordId >> 8);
				// offset, to read
				request[4] = (byte) chunkOffset;
				// number of bytes to read
				request[5] = (byte) chunkSize;

				if ((session.sendRequest(this, 10, 35, request)) != 0)
					return -8;

				if (responseCode == 6)
					return -9;

				ThreadUtil.copy(recordBytes, chunkOffset, replyBuffer, 3, chunkSize);

				remainingSize -= chunkSize;
				chunkOffset += chunkSize;
				// The next record id is taken little-endian from reply bytes 1-2, after the completion code.
				nextRecordId = ThreadUtil.toUnsigned(replyBuffer[1]) | (ThreadUtil.toUnsigned(replyBuffer[2]) << 8);
			}
			// finished reading one SDR

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("   nextSensor=0x%x\n", nextRecordId);

			currentSensor.decodeRecord();

			// Fixed SDR offsets: record type at 3, owner id at 5, owner LUN at 6, number at 7,
			// device type at 10, sensor type at 12 (10 in event-only records), unit type at 21.
			currentSensor.recordType = ThreadUtil.toUnsigned(recordBytes[3]);
			currentSensor.ownerId = ThreadUtil.toUnsigned(recordBytes[5]);
			currentSensor.ownerLun = ThreadUtil.toUnsigned(recordBytes[6]);

			currentSensor.number = ThreadUtil.toUnsigned(recordBytes[7]);
			currentSensor.deviceType = ThreadUtil.toUnsigned(recordBytes[10]);
			currentSensor.type = ThreadUtil.toUnsigned(recordBytes[currentSensor.recordType == 3 ? 10 : 12]);
			currentSensor.unitType = ThreadUtil.toUnsigned(recordBytes[21]);
			currentSensor.fru = session.getCurrentFru();

			switch (currentSensor.recordType)// add reading type
			{
				case 1:
				case 2:
					currentSensor.readingType = ThreadUtil.toUnsigned(recordBytes[13]);
					break;

				case 3:
					currentSensor.readingType = ThreadUtil.toUnsigned(recordBytes[11]);
					break;

				default:
					break;
			}

			// Added on the owning FRU with no duplicate check, and shared compact records are not
			// expanded on this path.
			currentSensor.fru.addSdr(currentSensor);

			if (DebugLog.isEnabled(debugFlag))
			{
				DebugLog.printf("  i2c %d -> FRU %d\n", currentSensor.ownerId, currentSensor.fru.fruId);
				ThreadUtil.hexDump(String.format("<%d> SDR(%d) %d bytes", sdrCount, sdrRecordId, recordBytes[4] + 5), recordBytes, 0,
				    recordBytes[4] + 5);
			}

			// The id captured from the last reply becomes the record requested next.
			sdrRecordId = nextRecordId;
			++sdrCount;
		}// while

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("\n");

		return 0;
	}

	/**
	 * Prints each held record's header and, by record type, its name and addressing to the debug
	 * log; it returns 0 in every case.
	 */
	public final int printSensorRecords()
	{
		for (int i = 0; i < sensorCount; i++)
		{
			ResourceEntry entry = sensors[i];
			byte[] rec = entry.getRecordData();

			DebugLog.printf("RecordID=0x%04x, SDR Version=0x%02x, Record Type=0x%02x, Length=%d\n", (rec[0] | (rec[1] << 8)), rec[2], rec[3], rec[4]);

			switch (rec[3])
			{
				case 1:
					DebugLog.printf("    Full Sensor,    Sensor Type=0x%02x,  Name: ", rec[12]);
					ResourceEntry.printName(new ByteArrayView(rec));
					DebugLog.printf("\n    Sensor Owner ID=0x%x, Sensor Owner LUN=0x%x, Sensor Number=0x%x\n", rec[5], rec[6], rec[7]);
					DebugLog.printf("    monitors entity 0x%x  FRU %d", rec[8], session.getFruByAddress(rec[5]).fruId);
					break;

				case 2:
					DebugLog.printf("    Compact Sensor,    Sensor Type=0x%02x,  Name: ", rec[12]);
					ResourceEntry.printName(new ByteArrayView(rec));
					DebugLog.printf("\n    Sensor Owner ID=0x%x, Sensor Owner LUN=0x%x, Sensor Number=0x%x\n", rec[5], rec[6], rec[7]);
					DebugLog.printf("    monitors entity 0x%x  FRU %d", rec[8], session.getFruByAddress(rec[5]).fruId);
					break;

				case 3:
					DebugLog.printf("    Event only Sensor, Sensor Type=0x%02x,  Name: ", rec[12]);
					ResourceEntry.printName(new ByteArrayView(rec));
					break;

				case 17:
					DebugLog.printf("    FRU Device Locator Record, Sensor Type=%s[0x%02x],  Name: ", ((rec[10] == 16) ? "Logical FRU Device" : "unknown"), rec[12]);
					ResourceEntry.printName(new ByteArrayView(rec));

					DebugLog.printf("\n    Device Access Address=0x%x ", rec[5]);
					// When byte 10 is 16, byte 6 is printed as the FRU number; otherwise byte 6 is
					// printed as an address with bit 0 cleared and the FRU ID is mapped from byte
					// 5.
					if (rec[10] == 16)
						DebugLog.printf("FRU device=%d\n", rec[6]);
					else
						DebugLog.printf("i2c slave address=0x%x => FRU ID=%d ", (rec[6] & 0xfe), FruAddressMap.toFruId(ThreadUtil.toUnsigned(rec[5])));

					if ((rec[7] & 0x80) == 0x80)
						DebugLog.printf("    Logical FRU device. ");

					// Bits 3-4 of byte 7 give the LUN, and a zero in bits 0-2 selects the first
					// wording.
					DebugLog.printf("LUN=0x%x %s\n", ((rec[7] & 0x18) >> 3), (((rec[7] & 0x07) == 0) ? "directly on IPMB or logical FRU device" : "private bus"));

					DebugLog.printf("    Channel number=%d\n", (rec[8] & 0xf0) >> 4);
					DebugLog.printf("    Device Type=0x%x  Device Type Modifier=0x%x\n", rec[10], rec[11]);
					// Entity ids 0 to 40 index entityIdNames; any other id prints ???.
					DebugLog.printf("    FRU Entity ID=0x%x <%s>  FRU Entity Instance=0x%x", rec[12], (rec[12] >= 0 && rec[12] < 41 ? IpmiCompletionCodes.entityIdNames[rec[12]] : "???"), rec[13]);
					break;

				case 18:
					DebugLog.printf("    Device Locator for Entity ID=0x%02x, Slave Addr=0x%x, Name: ", rec[13], rec[5]);
					ResourceEntry.printName(new ByteArrayView(rec));
					break;
			}

			DebugLog.printf("\n");
		}

		return 0;
	}

	/**
	 * Reads this unit's own device SDRs in chunks of at most 10 bytes, expands shared compact
	 * records into one sensor per instance and records the poll sensor. Every sensor added here is
	 * owned by this FRU. Returns 0 once the 0xFFFF end id is reached, or -1 on any failed request,
	 * which leaves the sensors added so far in place.
	 */
	public final int readDeviceSdr()
	{
		byte[] request = new byte[20];
		sdrRecordId = 0;
		nextRecordId = 0;

		// remove all sensors from bookkeeping
		clearSensors();

		sdrRecordId = 0;

		int sdrCount = 0;
		while (nextRecordId != 0xFFFF)
		{
			// allocate a new record
			currentSensor = new ResourceEntry(session);

			// assign device buffer to allocated record
			recordBytes = currentSensor.getRecordData();

			// reserve the device sdr repository for every record

			if ((session.sendRequest(this, 4, 34, null)) != 0)
			{
				DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: reserve device sdr rep. failure\n", fruId, sdrCount);
				return -1;
			}

			if (responseCode == 6)
			{
				DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: reserve device sdr rep. failure --- msg failed\n", fruId, sdrCount);
				return -1;
			}

			chunkOffset = 0;
			chunkSize = 5;

			// get Sensor Data Record Information bytes
			//
			request[0] = (byte) reservationId;
			request[1] = (byte) (reservationId >> 8);
			request[2] = (byte) sdrRecordId;
			request[3] = (byte) (sdrRecordId >> 8);
			request[4] = 0x00;
			request[5] = 0x05;

			if ((session.sendRequest(this, 4, 33, request)) != 0)
			{
				DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: get device sdr failure: sdrRecordId=%d offset=0\n", fruId, sdrCount, sdrRecordId);
				return -1;
			}

			if (responseCode == 6)
			{
				DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: get device sdr failure: sdrRecordId=%d offset=0 --- msg failed\n", fruId, sdrCount, sdrRecordId);
				return -1;
			}

			// first five bytes of every SDR contain common fields

			remainingSize = recordBytes[4];
			if (remainingSize + 5 > 64)
				remainingSize = 64 - 5;

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("   remaining sensor size = %d (0x%x) (makes %d bytes total)\n", remainingSize, remainingSize, remainingSize + 5);

			// read sensor data in several blocks

			while (remainingSize > 0)
			{
				chunkSize = remainingSize;
				// Chunks here are capped at 10 bytes rather than 20.
				if (chunkSize > 10)
					chunkSize = 10;

				if (DebugLog.isEnabled(debugFlag))
					DebugLog.printf("   readDeviceSDR [%d] reading %d bytes at offs=%d\n", sdrCount, chunkSize, chunkOffset);

				// get Sensor Data Record bytes

				request[0] = (byte) reservationId;
				request[1] = (byte) (reservationId >> 8);
				// sdr record id
				request[2] = (byte) sdrRecordId;

				request[3] = (byte) (sdrRecordId >> 8);
				// offset, to read
				request[4] = (byte) chunkOffset;
				// number of bytes to read

				request[5] = (byte) chunkSize;
				// the session is given this FRU and handles the reply
				if ((session.sendRequest(this, 4, 33, request)) != 0)
				{
					DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: get device sdr failure: sdrRecordId=%d offset=%d\n", fruId, sdrCount, sdrRecordId,
					    chunkOffset);
					return -1;
				}

				if (responseCode == 6)
				{
					DebugLog.error("Fru.readDeviceSDR[%d]: SensorIdx=%02d: get device sdr failure: sdrRecordId=%d offset=%d\n", fruId, sdrCount, sdrRecordId,
					    chunkOffset);
					return -1;
				}
			}

			// finished reading one SDR

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("   nextSensor=0x%x\n", nextRecordId);

			currentSensor.decodeRecord();

			currentSensor.recordType = ThreadUtil.toUnsigned(recordBytes[3]);
			currentSensor.ownerId = ThreadUtil.toUnsigned(recordBytes[5]);
			currentSensor.ownerLun = ThreadUtil.toUnsigned(recordBytes[6]);

			currentSensor.number = ThreadUtil.toUnsigned(recordBytes[7]);

			currentSensor.deviceType = ThreadUtil.toUnsigned(recordBytes[10]);

			currentSensor.type = ThreadUtil.toUnsigned(recordBytes[currentSensor.recordType == 3 ? 10 : 12]);
			currentSensor.unitType = ThreadUtil.toUnsigned(recordBytes[21]);
			currentSensor.fru = this;

			switch (currentSensor.recordType)// add reading type, setup calculation factors
			{
				case 1:
				{
					currentSensor.readingType = ThreadUtil.toUnsigned(recordBytes[13]);
					// Bytes 34 and 35 of a full record hold the raw maximum and minimum readings.
					int rawMaxVal = ThreadUtil.toUnsigned(recordBytes[34]);
					int rawMinVal = ThreadUtil.toUnsigned(recordBytes[35]);

					SdrFactors factors = new SdrFactors();
					factors.load(currentSensor);

					// For analog formats 1 and 2 the raw bytes are taken as signed, so 0xFE
					// becomes -0x80 + 0x7E = -2.
					if (factors.getAnalogFormat() == 1 || factors.getAnalogFormat() == 2)
					{
						if (rawMaxVal >= 0x80)
							rawMaxVal = -0x80 + (rawMaxVal & 0x7f);

						if (rawMinVal >= 0x80)
							rawMinVal = -0x80 + (rawMinVal & 0x7f);
					}

					if (DebugLog.isEnabled(debugFlag))
						DebugLog.printf("readDeviceSDR[FRU %d/# %d]: rawMaxVal=%d rawMinVal=%d\n", fruId, currentSensor.number, rawMaxVal, rawMinVal);

					currentSensor.minReading.setRaw(rawMinVal);
					currentSensor.maxReading.setRaw(rawMaxVal);

					// Conversion uses the record's factors and only runs when the reading reports
					// that it needs one.
					if (currentSensor.maxReading.needsConversion())
						factors.convert(currentSensor.maxReading, false);

					if (currentSensor.minReading.needsConversion())
						factors.convert(currentSensor.minReading, false);

					if (DebugLog.isEnabled(debugFlag))
					{
						DebugLog.printf("readDeviceSDR[FRU #%d/Sensor #%d/%s] minReading raw=%d vanilla=%s\n", currentSensor.fru.fruId, currentSensor.number, currentSensor.name, currentSensor.minReading.getRaw(), currentSensor.minReading.toString());
						DebugLog.printf("readDeviceSDR[FRU #%d/Sensor #%d/%s] maxReading raw=%d vanilla=%s\n", currentSensor.fru.fruId, currentSensor.number, currentSensor.name, currentSensor.maxReading.getRaw(), currentSensor.maxReading.toString());
					}
					break;
				}

				case 2:
				{
					currentSensor.readingType = ThreadUtil.toUnsigned(recordBytes[13]);
					break;
				}

				case 3:
				{
					currentSensor.readingType = ThreadUtil.toUnsigned(recordBytes[11]);
					break;
				}

				default:
				{
					// nothing else is handled
					break;
				}
			}

			// Sensor type 0xf2 picks the sensor that getPollSensorState reads, and a later match
			// replaces an earlier one.
			if (currentSensor.type == 0xf2)// remember the sensor used for polling
				pollSensor = currentSensor;

			// Full and event-only records are added as they are and compact ones are handled
			// below; any other record type is not added.
			if (currentSensor.recordType == 1 || currentSensor.recordType == 3)
			{
				addSdr(currentSensor);
			}

			if (currentSensor.recordType == 2)
			{
				int[] sharing =
				{
				    ThreadUtil.toUnsigned(recordBytes[23]), ThreadUtil.toUnsigned(recordBytes[24])
				};

				// Bits 0-3 of byte 23 give the instance count and bit 4 the modifier kind, while
				// bits 0-6 of byte 24 give the first modifier number. E.g. count 3, sensor 10,
				// offset 1 and name Temp give sensors 10, 11 and 12 named Temp1, Temp2 and Temp3.
				int numberOfInstances = sharing[0] & 0xf;
				if (numberOfInstances > 1)
				{
					if ((sharing[0] & 0x10) != 0)// this is a qualified sensor (alpha numeric instance modifier)
					{
						// Such records add no sensor.
						DebugLog.error("Fru.readDeviceSDR: shared SDR sensor with alpha instance modifier - not supported\n");
					}
					else
					{
						// this is a shared sensor (numeric instance modifier)
						int baseSensorNum = currentSensor.number;
						int modifierOffset = sharing[1] & 0x7f;

						for (int ix = 0; ix < numberOfInstances; ix++)
						{
							// add a sensor for every instance

							ResourceEntry sc = new ResourceEntry(currentSensor.getRecordData(), session);
							// shared sensor inits

							sc.recordType = currentSensor.recordType;
							sc.ownerId = currentSensor.ownerId;
							sc.ownerLun = currentSensor.ownerLun;

							sc.number = baseSensorNum + ix;
							sc.deviceType = currentSensor.deviceType;
							sc.type = currentSensor.type;
							sc.readingType = currentSensor.readingType;
							sc.unitType = currentSensor.unitType;
							sc.fru = currentSensor.fru;

							sc.maxReading.setRaw(currentSensor.maxReading.getRaw());
							sc.minReading.setRaw(currentSensor.minReading.getRaw());

							sc.name = String.format("%s%d", currentSensor.name, (modifierOffset + ix));

							addSdr(sc);
						}
					}
				}
				else
				{
					addSdr(currentSensor);
				}
			}

			if (DebugLog.isEnabled(debugFlag))
			{
				DebugLog.printf("  i2c %d -> FRU %d\n", currentSensor.ownerId, currentSensor.fru.fruId);
				ThreadUtil.hexDump(String.format("<%d> SDR(%d) %d bytes", sdrCount, sdrRecordId, recordBytes[4] + 5), recordBytes, 0,
				    recordBytes[4] + 5);
			}

			sdrRecordId = nextRecordId;
			++sdrCount;
		}// while

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("\n");

		return 0;
	}

	/**
	 * Appends the sensor. Once 1024 are held it returns false and drops the sensor. Tracks the
	 * highest ownerLun seen in maxSensorOwnerLun. No duplicate check is made here, so the
	 * repository path calls findSensor first.
	 */
	private boolean addSdr(ResourceEntry sensor)
	{
		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.addSdr(sensor name = %s) Fru=%s FRU ID=%s\n", sensor.name, sensor.fru, ((sensor.fru != null) ? String.format("%d", sensor.fru.fruId) : "***undef***"));

		if (sensorCount == 1024)
		{
			DebugLog.error("Fru.addSdr: sensor array is full\n");
			return false;
		}

		if (sensor.ownerLun > this.maxSensorOwnerLun)
			this.maxSensorOwnerLun = sensor.ownerLun;
		// Events name the sensor by its own number and LUN (the record byte also holds the channel).
		sensor.mappedNumber = sensor.number;
		sensor.mappedLun = sensor.ownerLun & 0x03;

		sensors[sensorCount] = sensor;
		++sensorCount;

		return true;
	}

	/**
	 * Nulls every slot, not only the used ones. maxSensorOwnerLun keeps its value.
	 */
	public final void clearSensors()
	{
		for (int i = 0; i < sensors.length; ++i)
			sensors[i] = null;

		sensorCount = 0;
	}

	/**
	 * Removes the tree node's children only when the node is a DefaultMutableTreeNode, refreshes
	 * the tree, and then empties the sensor array.
	 */
	public final void clearSensorTree()
	{
		if (this.treeNode != null && this.treeNode instanceof DefaultMutableTreeNode)
			((DefaultMutableTreeNode) this.treeNode).removeAllChildren();

		LorvaDexMainFrame.refreshTree();
		clearSensors();
	}

	/**
	 * Pulls this unit's sensors from a parsed repository by asking for records that match entityId
	 * and entityInstance, with an increasing instance index, until none is returned. Each matched
	 * record becomes an entry owned by this FRU, unless one with the same ownerLun and number
	 * already exists. Set entityId and entityInstance before calling.
	 */
	public final void addSensorsFromRepository(SdrRepository sdrRepo)
	{
		int sensorInstance = 0;
		SdrRecord rec;

		do
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("addSensorsFromRepository.findRecord(recordType=-1, entityId=0x%x, entityInstance=0x%x, sensorInstance=%d)\n", entityId, entityInstance,
				    sensorInstance);

			// sensorInstance advances for every record found, whatever its type, so each call asks
			// for the next record.
			if ((rec = sdrRepo.findRecord(-1, entityId, entityInstance, sensorInstance)) != null)
			{
				DebugLog.printf("   found sensor %s\n", rec.getName());

				// The record's bytes (its name, factors and thresholds) and its owner's address.
				ResourceEntry sensor = new ResourceEntry(rec.data, session);
				// number starts at -1 and is set in each handled case; for types 17, 18 and
				// unknown types the entry is dropped, so it never reaches the array.
				sensor.ownerId = rec.unsigned(5);
				sensor.number = -1;

				switch (rec.getRecordType())
				{
					case 1:
					{
						FullSensorRecord full = (FullSensorRecord) rec;

						sensor.fru = this;
						sensor.number = full.getSensorNumber();
						sensor.ownerLun = full.getOwnerLun();
						sensor.type = full.getSensorType();

						sensor.readingType = full.getReadingType();
						sensor.recordType = full.getRecordType();
						sensor.unitType = full.getUnitType();

						sensor.name = full.getName();

						// Duplicates by ownerLun and number are skipped, so calling this twice
						// does not double the list; pollSensor still moves to the new entry.
						if (findSensor(sensor.ownerLun, sensor.number) == null)
							addSdr(sensor);

						if (full.getSensorType() == 242 || full.getSensorType() == 240)
							pollSensor = sensor;

						break;
					}

					case 2:
					{
						CompactSensorRecord compact = (CompactSensorRecord) rec;
						compact.decodeSharing();

						// Expansion happens only with more than one instance and modifier type 0,
						// and other records add a single sensor. E.g. share count 4 with sensor
						// number 20 gives numbers 20 to 23.
						if (compact.getShareCount() > 1 && compact.getModifierType() == 0)
						{
							int count = 0;

							// Every instance comes from the shared record itself (the next entity
							// instance holds another entity's records).
							for (CompactSensorRecord s = compact; s != null && count < compact.getShareCount(); count++)
							{
								// The record's bytes and its owner's address, as for an unshared entry.
								ResourceEntry cs = new ResourceEntry(s.data, session);
								cs.ownerId = s.unsigned(5);

								cs.fru = this;
								cs.number = s.getSensorNumber() + count;
								cs.ownerLun = s.getOwnerLun();
								cs.type = s.getSensorType();

								cs.readingType = s.getReadingType();
								cs.recordType = s.getRecordType();
								cs.unitType = s.getUnitType();

								// Each name gets the modifier offset plus the instance index
								// appended, as in readDeviceSdr.
								cs.name = String.format("%s%d", s.getName(), (s.getModifierOffset() + count));

								if (findSensor(cs.ownerLun, cs.number) == null)
								{
									DebugLog.printf("add sensor %s\n", cs.name);
									addSdr(cs);
								}

								// The first instance stands for the record, as the poll sensor.
								if (count == 0)
									sensor = cs;
							}
						}
						else
						{
							sensor.fru = this;
							sensor.number = compact.getSensorNumber();
							sensor.ownerLun = compact.getOwnerLun();
							sensor.type = compact.getSensorType();

							sensor.readingType = compact.getReadingType();
							sensor.recordType = compact.getRecordType();
							sensor.unitType = compact.getUnitType();

							sensor.name = compact.getName();

							if (findSensor(sensor.ownerLun, sensor.number) == null)
								addSdr(sensor);
						}

						// For an expanded record the poll sensor is the first instance built, even
						// when that instance was not added because it already existed.
						if (compact.getSensorType() == 242 || compact.getSensorType() == 240)
							pollSensor = sensor;

						break;
					}

					case 3:
					{
						EventOnlySensorRecord eventOnly = (EventOnlySensorRecord) rec;

						sensor.fru = this;
						sensor.number = eventOnly.getSensorNumber();
						sensor.ownerLun = eventOnly.getOwnerLun();
						sensor.type = eventOnly.getSensorType();

						sensor.readingType = eventOnly.getReadingType();
						sensor.recordType = eventOnly.getRecordType();

						sensor.name = eventOnly.getName();

						if (findSensor(sensor.ownerLun, sensor.number) == null)
							addSdr(sensor);

						break;
					}

					case 17:
					case 18:
					{
						break;// do not process
					}

					default:
					{
						DebugLog.error("      unknown record type 0x%02x\n", rec.getRecordType());
						break;
					}
				}

				++sensorInstance;
			}
		} while (rec != null);// findRecord returns null when no further record exists

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("=> found %d sensors\n", (sensorInstance + 1));
	}

	/**
	 * Prints one table row per held sensor; for full and compact records it also requests the live
	 * value before printing.
	 */
	public final void printSensors()
	{
		byte[] request = new byte[4];

		DebugLog.printf("Sensor Information for %s %d\n", getEntityName(), siteNum);
		DebugLog.printf("=======================================================\n");
		DebugLog.printf("  #   SDRType  Sensor Entity Inst  Value State  Name\n");
		DebugLog.printf("-------------------------------------------------------\n");

		for (int i = 0; i < sensorCount; ++i)
		{
			ResourceEntry sensor = sensors[i];
			// rb views replyBuffer itself, so values read after sendRequest reflect the latest
			// reply.
			ByteArrayView rb = new ByteArrayView(replyBuffer);
			ByteArrayView bb = new ByteArrayView(sensor.getRecordData());
			int t = bb.getUnsignedByte(3);
			int sensorNum = bb.getUnsignedByte(7);

			DebugLog.printf("%3d   %s", sensorNum, sensor.getRecordTypeName());

			switch (t)
			{
				case 1:
				case 2:
				{
					// Sensor types up to 4 print a name, and any other type prints as hex.
					if (bb.getUnsignedByte(12) <= 0x04)
						DebugLog.printf("  %s", sensor.getTypeName());
					else
						DebugLog.printf("  0x%02x   ", bb.getUnsignedByte(12));

					DebugLog.printf(" 0x%02x  0x%02x  ", bb.getUnsignedByte(8), bb.getUnsignedByte(9));

					request[0] = (byte) sensorNum;

					if (session.sendRequest(this, 4, 45, request) != 0)
					{
						DebugLog.printf("IpmiSensor_PrintSensor(%d): could not read sensor !\n", fruId);
					}
					else
					{
						// Full records store the reading from reply byte 1 and, except for type
						// 0xf2, the state from byte 3; compact records only print one reply byte.
						if (t == 1)
						{
							sensor.setRawReading(rb.getUnsignedByte(1));

							if (bb.getUnsignedByte(12) != 0xf2)
								sensor.setReadingState(rb.getUnsignedByte(3));
							else
								DebugLog.printf("0x%02x       ", rb.getUnsignedByte(3));
						}
						else
						{
							if (bb.getUnsignedByte(12) != 0xf2)
								DebugLog.printf("0x%02x       ", rb.getUnsignedByte(1));
							else
								DebugLog.printf("0x%02x       ", rb.getUnsignedByte(3));
						}
					}

					ResourceEntry.printName(bb);
					DebugLog.printf("\n");
					break;
				}

				case 3:
				{
					DebugLog.printf("   %s 0x%02x  0x%02x  ", sensor.getTypeName(), bb.getUnsignedByte(8), bb.getUnsignedByte(9));
					ResourceEntry.printName(bb);
					DebugLog.printf("\n");
					break;
				}

				case 18:
				{
					DebugLog.printf("          0x%02x  0x%02x             ", bb.getUnsignedByte(12), bb.getUnsignedByte(13));
					ResourceEntry.printName(bb);
					DebugLog.printf("\n");
					break;
				}

				default:
				{
					DebugLog.printf("    - unknown SDR\n");
				}
			}
		}

		DebugLog.printf("-------------------------------------------------------\n");
	}

	/**
	 * Expects the node, when set, to be a DefaultMutableTreeNode holding a NodeLabel. With no
	 * node or no user object nothing changes.
	 */
	public final void setTreeLabel(String s)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNode;
		if (node == null)
			return;

		NodeLabel l = (NodeLabel) node.getUserObject();
		if (l == null)
			return;

		l.setLabel(s);
		LorvaDexMainFrame.refreshTree();
	}

	public final void setImageFileName(String name)
	{
		imageFileName = name;
	}

	public final String getImageFileName()
	{
		return imageFileName;
	}

	/**
	 * Besides setting the label, links a rear unit (siteType 9) to its front unit on every call:
	 * fruId 90 pairs with session FRU 5, which gets this unit as its rtmFru. The label then
	 * becomes "[090->005] " plus the given text, or "[NNN] " plus the text for any other site.
	 */
	public final void setBoardLabel(String string)
	{
		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru(%d)setBoardLabel(%s)\n", fruId, string);

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("Fru.findFrontFruForRtm() FRU#%d siteType=%d\n", fruId, siteType);

		if (siteType == 9)
		{
			int frontIdx;
			// IDs 64 and 65 map to fruId - 61, which is 3 or 4; all others map to fruId - 85.
			if (fruId >= 64 && fruId <= 65)
				frontIdx = fruId - 61;
			else
				frontIdx = fruId - 85;

			frontFru = session.getFru(frontIdx);

			frontFru.rtmFru = this;
			rtmSite = true;

			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("=> front FRU ID = %d\n", frontFru.fruId);
		}
		else
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("FRU is no RTM\n");
		}

		if (siteType == 9 && frontFru != null)
			boardLabel = String.format("[%03d->%03d] %s", fruId, frontFru.fruId, string);
		else
			boardLabel = String.format("[%03d] %s", fruId, string);

		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("=> boardLabel = %s\n", boardLabel);
	}

	public final String getBoardLabel()
	{
		return boardLabel;
	}

	public final boolean isValid()
	{
		return valid;
	}

	public final void setValid(boolean valid)
	{
		if (DebugLog.isEnabled(debugFlag))
			DebugLog.printf("******** Fru[#%d].setValid(%s)\n", fruId, String.valueOf(valid));

		this.valid = valid;
	}

	public final boolean isPresent()
	{
		return present;
	}

	public final void setPresent(boolean b)
	{
		present = b;
	}

	public final boolean hasError()
	{
		return error;
	}

	public final void markError(SelEvent cause)
	{
		error = true;
	}

	public final void clearError()
	{
		error = false;
	}

	public final boolean isChassisSite()
	{
		return chassisSite;
	}

	public final boolean isRtmSite()
	{
		return rtmSite;
	}

	public final void setRtmSite(boolean rtmSite)
	{
		this.rtmSite = rtmSite;
	}

	public final void setRtmFru(FruDevice rtmFru)
	{
		this.rtmFru = rtmFru;
	}

	public final FruDevice getRtmFru()
	{
		return rtmFru;
	}

	public final int getFruId()
	{
		return fruId;
	}

	public final IpmiSession getSession()
	{
		return session;
	}

	public final int getSdrVersion()
	{
		return sdrVersion;
	}

	public final void setSdrVersion(int sdrVersion)
	{
		this.sdrVersion = sdrVersion;
	}

	public final void setSlotIndex(int slotIndex)
	{
		this.slotIndex = slotIndex;
	}

	public final int getSlotIndex()
	{
		return slotIndex;
	}

	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final int getWriteOffset()
	{
		return writeOffset;
	}

	/**
	 * Offsets of 65536 or more are ignored and leave the previous value in place.
	 */
	public final void setWriteOffset(int writeOffset)
	{
		if (writeOffset < fruData.length)
			this.writeOffset = writeOffset;
	}

	public final void resetWriteOffset()
	{
		setWriteOffset(0);
	}

	public final int getDataLength()
	{
		return dataLength;
	}

	/**
	 * The scan and print methods only check this length for zero.
	 */
	public final void setDataLength(int l)
	{
		dataLength = l;
	}

	public final byte[] getFruData()
	{
		return fruData;
	}

	/**
	 * Maps fruId bands to entityNames: below 3 gives index 0, 3-4 index 1, 5-16 index 2, 17-49
	 * index 3, 50-59 index 4, 60 and 62 index 5, 61 and 63 index 6; 64 and above give null.
	 */
	public final String getEntityName()
	{
		if (fruId < 3)
			return entityNames[0];
		else
		if (fruId < 5)
			return entityNames[1];
		else
		if (fruId < 17)
			return entityNames[2];
		else
		if (fruId < 50)
			return entityNames[3];
		else
		if (fruId < 60)
			return entityNames[4];
		else
		if (fruId < 61)
			return entityNames[5];
		else
		if (fruId < 62)
			return entityNames[6];
		else
		if (fruId < 63)
			return entityNames[5];
		else
		if (fruId < 64)
			return entityNames[6];

		return null;
	}

	/**
	 * Returns the table name for hubType 1 to 3, and any other value gives the invalid marker.
	 */
	public final String getHubTypeName()
	{
		if (hubType > 0 && hubType <= 3)
			return hubTypeNames[hubType];

		return "***INVALID HUB TYPE***";
	}

	public final void setManufacturerId(int id)
	{
		manufacturerId = id;
	}

	public final int getManufacturerId()
	{
		return manufacturerId;
	}

	public final void setProductId(int id)
	{
		productId = id;
	}

	public final int getProductId()
	{
		return productId;
	}

	public final String getManufacturerName()
	{
		return manufacturerName;
	}

	public final String getProductName()
	{
		return productName;
	}

	public final String getBoardManufacturer()
	{
		return boardManufacturer;
	}

	public final String getBoardProductName()
	{
		return boardProductName;
	}

	public final String getBoardSerial()
	{
		return boardSerial;
	}

	public final String getBoardPartNumber()
	{
		return boardPartNumber;
	}

	public final String getProductManufacturer()
	{
		return productManufacturer;
	}

	public final String getProductNameText()
	{
		return productNameText;
	}

	public final String getProductNumber()
	{
		return productNumber;
	}

	public final String getProductVersion()
	{
		return productVersion;
	}

	public final CuDevice getController()
	{
		return controller;
	}

	public final int getSensorCount()
	{
		return sensorCount;
	}

	/**
	 * Returns -1 when no poll sensor was chosen; otherwise it refreshes that sensor before
	 * reporting its state.
	 */
	public final int getPollSensorState()
	{
		if (pollSensor == null)
			return -1;

		pollSensor.refresh();
		return pollSensor.state;
	}

	/**
	 * Indices past sensorCount - 1 give null, so with sensorCount 0 every index does.
	 */
	public final ResourceEntry getSensor(int index)
	{
		ResourceEntry sensor = null;

		if (index <= sensorCount - 1)
			sensor = sensors[index];

		if (sensor != null)
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.printf("Sdr.getSensor(%d) FRU=%d\n", index, sensor.fru.fruId);
		}
		else
		{
			if (DebugLog.isEnabled(debugFlag))
				DebugLog.error("Sdr.getSensor(%d): no sdr found\n", index);
		}

		return sensor;
	}

	public final int getCurrentDraw()
	{
		return currentDrawMilliAmps;
	}

	/**
	 * Matches ownerLun against lun and number against number, and returns the first match.
	 */
	public final ResourceEntry findSensor(int lun, int number)
	{
		int i = 0;

		// The last pass, at i equal to sensorCount, gets null from getSensor and is skipped.
		while (i <= sensorCount)
		{
			ResourceEntry sensor = getSensor(i);
			if (sensor != null)
			{
				if (sensor.ownerLun == lun && sensor.number == number)
					return sensor;
			}

			++i;
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match on name; entries with a null name are skipped.
	 */
	public final ResourceEntry findSensorByName(String name)
	{
		int i = 0;

		while (i < sensorCount)
		{
			ResourceEntry sensor = getSensor(i);
			if (sensor != null)
			{
				if (sensor.name != null && sensor.name.equals(name))
					return sensor;
			}

			++i;
		}

		return null;
	}

	public final int getMaxSensorOwnerLun()
	{
		return maxSensorOwnerLun;
	}

	/**
	 * Returns the first connection that reports the port, or null when none does or no list was
	 * built.
	 */
	public final AmcConnection findAmcConnection(int port)
	{
		if (amcConnections == null)
			return null;
		
		for (AmcConnection c : amcConnections)
			if (c.hasPort(port))
				return c;
		
		return null;
	}
	
  /**
   * Appends a header line and then one line per held sensor with its number, name, type and mapped
   * number/LUN.
   */
  public final void appendDump(StringBuilder sb)
	{
		sb.append(String.format("FRU %03d: %s %s [0x%04x/0x%04x]\n", fruId, manufacturerName, productName, manufacturerId, productId));
		sb.append(String.format("         has %d sensors:\n", sensorCount));

		for (int i = 0; i < sensorCount; ++i)
		{
			ResourceEntry sensor = getSensor(i);
			if (sensor == null)
				continue;

			sb.append("         - ");
			sb.append(" # ");
			sb.append(sensor.number);
			sb.append(" ");
			sb.append(sensor.name);
			sb.append(" (");
			sb.append(sensor.getTypeName());
			sb.append(")");
			sb.append(" mapped ");
			sb.append(sensor.mappedNumber);
			sb.append("/");
			sb.append(sensor.mappedLun);
			sb.append("\n");
		}
	}

	/**
	 * Builds a text report of identity, site, versions, device-support flags, each sensor's
	 * details and current value, and then the FRU bytes in hex between FRUINFO markers.
	 */
	public final StringBuilder describe()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("FRU %03d: %s [0x%x] - %s [0x%x]\n", fruId, manufacturerName, manufacturerId, productName, productId));

		sb.append("   Site Number: ");
		sb.append(siteNum);
		sb.append("\n");
		sb.append("   Site Type: ");
		sb.append(siteType);
		sb.append("\n");

		sb.append("   S/N: ");
		sb.append(serialNumber);
		sb.append("\n");
		sb.append("   Part Number: ");
		sb.append(partNumber);
		sb.append("\n");
		sb.append("   Firmware Revision: ");
		sb.append(firmwareRevision);
		sb.append("\n");
		sb.append("   IPMI Version: ");
		sb.append(ipmiVersion);
		sb.append("\n");
		sb.append("   Provides SDR? ");
		sb.append(((providesSdr) ? "Y" : "N"));
		sb.append("\n");

		sb.append("   Add. Device Support: ");
		// Bit i selects deviceSupportNames[i]: 0x29 sets bits 0, 3 and 5 and lists Chassis Device,
		// IPMB Event Receiver and SEL Device.
		for (int i = 0; i < 8; ++i)
		{
			if ((addDeviceSupport & (1 << i)) != 0)
			{
				sb.append(deviceSupportNames[i]);
				sb.append(" ");
			}
		}
		sb.append("\n");

		sb.append("   Number of sensors: ");
		sb.append(sensorCount);
		sb.append("\n");

		// Walks all 1024 slots rather than just sensorCount, skipping empty ones, and refreshes
		// each sensor before printing its reading.
		for (int i = 0; i < sensors.length; ++i)
		{
			ResourceEntry sensor = sensors[i];
			if (sensor != null)
			{
				StringBuilder sensorText = new StringBuilder();
				sensorText.append("SENSOR ");
				sensorText.append(sensor.name);
				sensorText.append(" (");
				sensorText.append(sensor.getTypeName());
				sensorText.append(")");
				sensorText.append("\n");
				sensorText.append("   Sensor Number: ");
				sensorText.append(sensor.number);
				sensorText.append("\n");
				sensorText.append("   Mapped Sensor Number: ");
				sensorText.append(sensor.mappedNumber);
				sensorText.append("\n");
				sensorText.append("   Mapped Sensor LUN: ");
				sensorText.append(sensor.mappedLun);
				sensorText.append("\n");
				sensorText.append("   Record Type: ");
				sensorText.append(sensor.recordType);
				sensorText.append("\n");
				sensorText.append("   Device Type: ");
				sensorText.append(sensor.deviceType);
				sensorText.append("\n");
				sensorText.append("   Reading Type: ");
				sensorText.append(sensor.readingType);
				sensorText.append("\n");
				sensor.refresh();
				sensorText.append("   Sensor Value: ");
				sensorText.append(sensor.reading.toString());
				sensorText.append("\n");
				sensorText.append("END SENSOR");
				sensorText.append("\n");

				sb.append(sensorText);
			}
		}

		sb.append("FRUINFO\n");
		// Only the first dataLength bytes are dumped.
		ThreadUtil.appendHex(fruData, dataLength, sb);
		sb.append("END FRUINFO\n");

		sb.append("END FRU\n");
		sb.append("\n");

		return sb;
	}
}

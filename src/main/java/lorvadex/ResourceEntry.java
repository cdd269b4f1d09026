package lorvadex;

import debug.DebugLog;

/**
 * One sensor of a FRU: its SDR bytes and the fields decoded from them, its last reading and the
 * SelEvent category it currently shows.
 */
public final class ResourceEntry
{
    private static final int debugFlag = DebugLog.getFlag("SENSORS");

    private static final String[] typeNames =
    {
        "reserved", "Temperature", "Voltage", "Current", "Fan", "Physical Security", "Platform Security",
        "Processor", "Power Supply", "Power Unit", "Cooling Device", "Other Units-based Sensor", "Memory",
        "Drive Slot", "POST Memory Resize", "System Firmware Progress", "Event Logging Disabled", "Watchdog 1",
        "System Event", "Critical Interrupt", "Button / Switch", "Module / Board", "Microcontroller / Coprocessor",
        "Add-in Card", "Chassis", "Chip Set", "Other FRU", "Cable / Interconnect", "Terminator",
        "System Boot Initiated", "Boot Error", "OS Boot", "OS Critical Stop", "Slot / Connector",
        "System ACPI Power State", "Watchdog 2", "Platform Alert", "Entity Presence", "Monitor ASIC / IC", "LAN",
        "Management Subsystem Health", "Battery", "Session Audit", "Version Change", "FRU State",
    };
    private static final String[] picmgTypeNames =
    {
        "FRU Hot Swap", "IPMB Physical Link", "Module Hot Swap", "Power Channel Notification", "Telco Alarm Input",
    };

    private final IpmiSession session;
    private byte[] recordData;

    /** SDR record type (byte 3). */
    public int recordType;
    /** Owner's IPMB address and LUN, sensor number. */
    public int ownerId;
    public int ownerLun;
    public int number;
    /** The sensor's number and LUN at the carrier manager, as its events name it. */
    public int mappedNumber;
    public int mappedLun;
    public int deviceType;
    /** Sensor type, base unit, event/reading type. */
    public int type;
    public int unitType;
    public int readingType;
    /** State bits of the last reading (Get Sensor Reading byte 3). */
    public int state;
    public String name;
    public FruDevice fru;
    public final SensorValue reading = new SensorValue();
    public final SensorValue minReading = new SensorValue();
    public final SensorValue maxReading = new SensorValue();

    private int category;
    private boolean autoUpdate;

    public ResourceEntry(IpmiSession session)
    {
        this.session = session;
    }

    /** A sensor with a copy of the record bytes. */
    public ResourceEntry(byte[] recordData, IpmiSession session)
    {
        this(session);
        ThreadUtil.copy(getRecordData(), 0, recordData, 0, recordData.length);
        decodeRecord();
    }

    /** The name of a sensor type. */
    public static String getName(int sensorType)
    {
        if (sensorType >= 0 && sensorType < typeNames.length)
            return typeNames[sensorType];
        if (sensorType >= 0xf0 && sensorType < 0xf0 + picmgTypeNames.length)
            return picmgTypeNames[sensorType - 0xf0];
        return (sensorType >= 0xc0 ? "OEM " : "Sensor type ") + String.format("0x%02x", sensorType);
    }

    /** Prints the ID string of the SDR at the buffer's offset to the debug log. */
    public static void printName(ByteArrayView record)
    {
        byte[] bytes = new byte[64];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = record.getByte(i);
        DebugLog.printf("%s", SdrRecord.idString(bytes));
    }

    /** Takes the name from the record bytes. */
    public void decodeRecord()
    {
        name = SdrRecord.idString(getRecordData());
    }

    /** The SDR bytes, 64 of them. */
    public byte[] getRecordData()
    {
        // Made on first use: every FruDevice makes 1024 entries that initFru drops again.
        if (recordData == null)
            recordData = new byte[64];
        return recordData;
    }

    public String getRecordTypeName()
    {
        switch (recordType)
        {
            case 0x01:
                return "Full      ";
            case 0x02:
                return "Compact   ";
            case 0x03:
                return "Event-only";
            case 0x11:
                return "FRU loc.  ";
            case 0x12:
                return "MC loc.   ";
            default:
                return String.format("type 0x%02x", recordType);
        }
    }

    /** The name of the sensor's type. */
    public String getTypeName()
    {
        return getName(type);
    }

    public String getName()
    {
        return name;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

    public boolean isAutoUpdate()
    {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate)
    {
        this.autoUpdate = autoUpdate;
    }

    /** Takes the ID string bytes into the record (as an ID string of 8-bit characters). */
    public void setNameBytes(byte[] nameBytes)
    {
        int offset = SdrRecord.idStringOffset(recordType != 0 ? recordType : 0x01);
        byte[] record = getRecordData();
        int length = Math.min(Math.min(nameBytes.length, 0x1f), record.length - offset - 1);
        record[offset] = (byte) (0xc0 | length);
        System.arraycopy(nameBytes, 0, record, offset + 1, length);
    }

    /** Takes a raw reading, converted with the record's factors for an analog full sensor. */
    public void setRawReading(int raw)
    {
        reading.setRaw(raw);
        if (recordType == 0x01 && readingType == 0x01)
        {
            SdrFactors factors = new SdrFactors();
            factors.load(this);
            if (factors.getAnalogFormat() != 3)
                factors.convert(reading, false);
        }
    }

    public void setReadingState(int state)
    {
        this.state = state;
    }

    /**
     * Reads the sensor with Get Sensor Reading from its owner.
     *
     * @return true when the reading was taken
     */
    public boolean readSensor()
    {
        if (fru == null || session == null)
            return false;
        synchronized (fru)
        {
            byte[] request = { (byte) number };
            int address = ownerId != 0 ? ownerId : fru.i2cAddress;
            if (session.sendRequest(fru, address, ownerLun, 0x04, 0x2d, request, 1) != 0 || fru.responseCode != 0)
            {
                if (DebugLog.isEnabled(debugFlag))
                    DebugLog.printf("readSensor(FRU %d, #%d): no reading, cc 0x%02x\n", fru.getFruId(), number, fru.replyBuffer[0]);
                return false;
            }
            setRawReading(fru.replyBuffer[1] & 0xff);
            setReadingState(fru.replyBuffer[3] & 0xff);
            return true;
        }
    }

    /** Reads the sensor again. */
    public void refresh()
    {
        readSensor();
    }
}

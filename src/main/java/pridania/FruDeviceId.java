package pridania;

import java.io.Serializable;

import lorvadex.ThreadUtil;

/**
 * FRU Device ID field of the FRU Control Record, containing the Carrier
 * Manager FRU Device IDs for the cooled FRUs.<br>
 * <p>
 */
class FruDeviceId extends FruInfo implements Serializable
 {
    /**
     * offs is not used; 0 is always passed on to FruInfo.
     */
    public FruDeviceId(int offs, FruInfo fruParent)
     {
        super(0, fruParent);
        title = "FruDeviceId";
     }
    
    /**
     * Populate the contents of our FruDeviceId branch records.
     */
    @Override
    public final void addFields()
    {
         addField(
                    "FRU Device ID", 
                    true,
                    "The Carrier Manager FRU Device IDs for the Cooled FRUs. " +
                    "The value 0xfe shall indicate all FRUs in the Cooled FRUs Carrier " +
                    "Number MicroTCA Carrier.",
                    0);
    }
    
    
    /**
     * Left empty; the value lives only in the variable list built by parseRecord.
     */
    @Override
    public final void update()
    {
        
    }

    /**
     * Extract data from binary we've read from FRU and load 
     * it into our local data records for this FRU Device ID.
     * <p>
     * @param infoBuffer byte array to extract record data from
     *
     * @param offset offset into the binary info[] array where
     * our info begins.
     *
     * @param length length of info in the infoBuffer array
     * that is "in play" for this record
     * <p>
     * @return boolean <code>true</code> for success
     * <code>false</code> for failure
     */
    @Override
    public final boolean parseRecord(byte infoBuffer[], int offset, int length)
    {
        InfoVarInteger var;

        // Exactly one byte is read at offset, read unsigned as 0 to 255. The length argument is
        // not used.
        var = new InfoVarInteger(
                    "FRU Device ID",
                    0,
                    0,
                    false,
                    true,
                    "The Carrier Manager FRU Device IDs for the Cooled FRUs. " +
                    "The value 0xfe shall indicate all FRUs in the Cooled FRUs Carrier " +
                    "Number MicroTCA Carrier.",
                    ThreadUtil.toUnsigned(infoBuffer[offset]));
        getFields().add(var);
        // The record size is always 1 byte, matching what writeRecord returns.
        setLength(1);
        return true;
    }

    /**
     * Write FRU Device ID Record info
     * to a binary file.
     * <p>
     * @param infoBuffer byte array to receive the record data
     *
     * @param offset offset into the infoBuffer where
     * our data begins.
     * <p>
     * @return Size in bytes of this FRU Device ID Record.
     */
    @Override
    public final int writeRecord(byte infoBuffer[], int offset)
    {
        // Only the low 8 bits of variable 0 are written; a value above 255 is cut to its low byte.
        infoBuffer[offset] = (byte) getIntValue(0);
        return 1;
    }
    
    @Override
    public String toString()
     {
        return title;
     }
 }

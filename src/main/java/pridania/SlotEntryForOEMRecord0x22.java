/*
 * Models one slot entry of OEM record 0x22 as six editable fields: four one-byte values (site
 * number, site type, slot number, tier number), then two 16-bit origins, Y before X, stored low
 * byte first. addFields builds default fields. parseRecord reads eight bytes from a buffer into
 * fields in that order. writeRecord writes the same eight bytes back by asking getIntValue for
 * indexes 0 to 5 in the same order.
 */
package pridania;

import java.io.Serializable;

import lorvadex.ThreadUtil;

/**
 * Slot Entry of the OEM record 0x22.
 */
class SlotEntryForOEMRecord0x22 extends FruInfo implements Serializable {

    /**
     * The start argument is ignored and the superclass always gets 0; the read position comes from
     * parseRecord's own start argument.
     */
    public SlotEntryForOEMRecord0x22(int start, FruInfo parent) {
        super(0/*start*/, parent);
        title = "Slot Entry";
    }

    public final void addFields() {
        addField("Site Number", true, "", 0);
        // Site Type is the only field built with the choice list from getSiteTypeCode; the other
        // five are plain integers that default to 0.
        addField("Site Type", true, "", getSiteTypeCode(), false);
        addField("Slot Number", true, "", 0);
        addField("Tier Number", true, "", 0);
        addField("Slot Origin Y", true, "", 0);
        addField("Slot Origin X", true, "", 0);
        // NOTE: all information assumed to be editable
    }

    /**
     * Parse a Slot Entry.
     */
    public final boolean parseRecord(byte data[], int start, int length) {
        title = "Slot Entry";

        // NOTE: offset always refers to the next field to be parsed
        setOffset(start);

        int value;

        InfoVarInteger infoVar;
        /* 0: Site Number */
        infoVar = new InfoVarInteger();
        infoVar.setName("Site Number");
        infoVar.setDefaultValue(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Site Number. This field, when combined with the Site Type, "
                            + "forms a MicroTCA Carrier Local Address of the FRU");
        // Each one-byte field is read at the current offset, and the offset then moves on by one.
        value = ThreadUtil.toUnsigned(data[getOffset()]);
        infoVar.setValue(value);
        getFields().add(infoVar);
        setOffset(getOffset() + 1);

        /* 1: Site Type */
        InfoVarMultipleChoice infoVarMultipleCh;
        // Site Type takes its value from the byte at the current offset and its choices from
        // getSiteTypeCode.
        infoVarMultipleCh = new InfoVarMultipleChoice("Site Type",
                                        false, true,
                                        "Site Type. See Table 3-14 for values",
                                        ThreadUtil.toUnsigned(data[getOffset()]),
                                        getSiteTypeCode());
        getFields().add(infoVarMultipleCh);
        setOffset(getOffset() +1);

        /* 2: Slot Number */
        infoVar = new InfoVarInteger();
        infoVar.setName("Slot Number");
        infoVar.setDefaultValue(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Slot Number. This is the MicroTCA Carrier relative "
                            + "physical Slot Number for the Slot.");
        value = ThreadUtil.toUnsigned(data[getOffset()]);
        infoVar.setValue(value);
        getFields().add(infoVar);
        setOffset(getOffset() + 1);

        /* 3: Tier Number */
        infoVar = new InfoVarInteger();
        infoVar.setName("Tier Number");
        infoVar.setDefaultValue(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Tier Number. This is the MicroTCA Carrier relative "
                            + "Tier Number for the Slot.");
        value = ThreadUtil.toUnsigned(data[getOffset()]);
        infoVar.setValue(value);
        getFields().add(infoVar);
        setOffset(getOffset() + 1);

        /* 4: Slot Origin Y */
        infoVar = new InfoVarInteger();
        infoVar.setName("Slot Origin Y");
        infoVar.setDefaultValue(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Slot Origin Y");
        // The first byte is the low byte and the second is shifted up eight bits: bytes 0x34 then
        // 0x12 give 0x1234, which is 4660.
        value =  ThreadUtil.toUnsigned(data[getOffset()]) | (ThreadUtil.toUnsigned(data[getOffset() + 1]) << 8);
        infoVar.setValue(value);
        getFields().add(infoVar);
        setOffset(getOffset() + 2);

        /* 5: Slot Origin X */
        infoVar = new InfoVarInteger();
        infoVar.setName("Slot Origin X");
        infoVar.setDefaultValue(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Slot Origin X");
        value =  ThreadUtil.toUnsigned(data[getOffset()]) | (ThreadUtil.toUnsigned(data[getOffset() + 1]) << 8);
        infoVar.setValue(value);
        getFields().add(infoVar);

        // Always returns true; a buffer holding fewer than eight bytes from start throws
        // ArrayIndexOutOfBoundsException at the first read past its end.
        return true;
    }

    /**
     * Writes eight bytes starting at start and returns how many were written; the caller must
     * leave that much room in data.
     */
    public final int writeRecord(byte data[], int start) {
        // NOTE: this is the list of field indexes to write
        int fields[] = {
            0,      // Site Number
            1,      // Site Type
            2,      // Slot Number
            3,      // Tier Number
            4,      // Slot Origin Y
            5,      // Slot Origin X
        };

        // write the selected fields
        int idx = start;
        int out;

        for (int i = 0; i < fields.length; i++) {
            switch (fields[i]) {
                case 0: // Site Number
                    // The byte cast keeps only the low eight bits, so a value of 300 is written as
                    // 44.
                    data[idx++] = (byte)getIntValue(0);
                    break;
                case 1: // Site Type
                    data[idx++] = (byte)getIntValue(1);
                    break;
                case 2: // Slot Number
                    data[idx++] = (byte)getIntValue(2);
                    break;
                case 3: // Tier Number
                    data[idx++] = (byte)getIntValue(3);
                    break;
                case 4: // Slot Origin Y
                    out = getIntValue(4);
                    // Origins are written low byte first to mirror parseRecord: 4660 (0x1234)
                    // becomes 0x34 then 0x12, and bits above the sixteenth are dropped.
                    data[idx++] = (byte)(out);
                    data[idx++] = (byte)(out >> 8);
                    break;
                case 5: // Slot Origin X
                    out = getIntValue(5);
                    data[idx++] = (byte)(out);
                    data[idx++] = (byte)(out >> 8);
                    break;
                    }
        }

        // idx moves once per byte written, so the result is 1+1+1+1+2+2 = 8.
        return idx - start;
    }

    public final void update() {

    }

    public String toString() {
        // Returns the title "Slot Entry", set both by the constructor and by parseRecord.
        return title;
    }
}

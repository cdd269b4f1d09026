/*
 * Represents a point-to-point AMC resource descriptor: a 2-byte header, with resource type and
 * device ID packed into the first byte and the port count in the second, followed by that many
 * 3-byte port descriptors. parseRecord turns the header into fields 0 to 2 and appends one
 * P2PAmcPortDescriptor child per port, so fields from index 3 on are the ports; writeRecord relies
 * on that order. update calls updateCountField on field 2 for P2PAmcPortDescriptor children.
 * createPopupEntries offers removing this node or adding port descriptors.
 */
package pridania;

import debug.DebugLog;

import java.io.Serializable;

import lorvadex.ThreadUtil;

class P2PAmcResourceDescriptor extends FruInfo implements Serializable {

    private static final int debugFlag = DebugLog.getFlag("FRU_EDITOR");
    
    public P2PAmcResourceDescriptor(int type, FruInfo owner) {
	super (0, owner);
	description = "Point-to-point AMC Resource Descriptor";
    }

    @Override
    public final void addFields() {

	ChoiceValueList resourceTypeChoices =
	    ChoiceValueList.create(0, 1, "On-Carrier Device", "AMC");
	addField("Resource Type", true, 
		 "1 = AMC, 0 = on-Carrier device.", resourceTypeChoices, false);

	addField("Device ID", true, "On-Carrier device ID or AMC Bay ID.", 0);

	addField("Point-to-point port count", true, "The number of point-to-point port descriptors.", 0);

    }

    /**
     * Entry 0 removes this node (type 2, no class). Entry 1 adds a P2PAmcPortDescriptor (type 1)
     * with a maximum of 20 entries.
     */
    @Override
    public final PopupEntry[] createPopupEntries() {
	PopupEntry []popupEntries = new PopupEntry[2];

	popupEntries[0] = new PopupEntry("Remove " + getName(), 2, null, 0, 0);
	popupEntries[1] = new PopupEntry("Add Point-to-Point AMC Port Descriptor", 1, "P2PAmcPortDescriptor", 0, 20);

	return popupEntries;
    }

    @Override
    public final boolean parseRecord(byte[] buffer, int offset, int length) {
	int unsignedInt = 0;
        
        int resource;
        int device;
        int ports;
        
        int nextOffset = offset;
        
        if (DebugLog.isEnabled(debugFlag)) {
            DebugLog.printf("P2pAmcResourceDescriptor: offset = %d length=%d\n", offset, length);
            ThreadUtil.hexDump("resource descriptor", buffer, offset, 2);
        }

        // get the device id and resource type.
        unsignedInt = ThreadUtil.toUnsigned(buffer[nextOffset++]);
        // Bit 7 is the resource type and bits 0 to 3 are the device ID; bits 4 to 6 are dropped.
        // For example 0x83 gives resource 1 (AMC) and device 3.
        resource = (unsignedInt >> 7) & 0x01;
        device = unsignedInt & 0x0f;

        ChoiceValueList resourceChoice = ChoiceValueList.create(0, 1, "On-Carrier Device", "AMC");

	InfoVarMultipleChoice ivMultipleChoice =
            new InfoVarMultipleChoice("Resource Type", false, true, 
                                      "1 = AMC, 0 = on-Carrier device.", 
                                      resource, resourceChoice);

	getFields().add(ivMultipleChoice);

	InfoVarInteger ivInteger =
            new InfoVarInteger("Device ID", 0,
                               0, false, true,
                               "On-Carrier device ID or AMC Bay ID.", device);
	getFields().add(ivInteger);

        // get the port count
        unsignedInt = ThreadUtil.toUnsigned(buffer[nextOffset++]);
        ports = unsignedInt;

	ivInteger = new InfoVarInteger("Point-to-point port count",
                                       0, 0, false, false,
                                       "The number of point-to-point port descriptors.",
                                       ports);
        
	getFields().add(ivInteger);

	P2PAmcPortDescriptor p2pPortDescriptor = null;
        
        // Each port is read at a fixed slot, offset + 2 + 3*i, rather than through nextOffset.
        // With 2 ports they start at offset+2 and offset+5, giving a length of 2 + 6 = 8. With 0
        // ports there are no children and the length is 2.
        for (int i = 0; i < ports; i++) {
            p2pPortDescriptor = new P2PAmcPortDescriptor(0, this);
            p2pPortDescriptor.setIndex(i + 1);
            p2pPortDescriptor.parseRecord(buffer, offset + 2 + (i * 3), 3);
            getFields().add(p2pPortDescriptor);
        }

        // two header bytes plus 3 bytes per port descriptor
        setLength(2 + (ports * 3));

	return true;
    }

    @Override
    public final int writeRecord(byte[] buffer, int offset) {
	Object iv = null;

	int byteCount = 0;
	int portCount = 0;

        // pack the resource type and device ID
	buffer[offset] = (byte)((((getIntValue(0) == 1) ? 0x80 : 0x00) |
				 (getIntValue(1) & 0x0f)));

	// get the point-to-point port count
        portCount = getIntValue(2);
        // Only the low byte of the count is stored, so a count above 255 wraps.
        buffer[offset + 1] = (byte)portCount;

        if (DebugLog.isEnabled(debugFlag)) {
            DebugLog.printf("writeBytes(offset=%04d): 0x%02x 0x%02x\n", offset, buffer[offset], buffer[offset+1]);
        }

        // After the header byteCount is 2, and offset now points at the first port slot.
        byteCount += 2;
        offset += byteCount;

        for (int i = 0; i < portCount; i++) {
            // Port i is field i+3 because fields 0 to 2 are the header. A field that is not a port
            // descriptor is skipped and adds nothing, so the result can be less than 2 +
            // 3*portCount.
            iv = getFields().get(i + 3);
            if (DebugLog.isEnabled(debugFlag)) {
                DebugLog.printf("   <%02d> ", i);
            }
            if (iv instanceof P2PAmcPortDescriptor) {
                P2PAmcPortDescriptor p2pPortDescriptor = (P2PAmcPortDescriptor)iv;
                byteCount += p2pPortDescriptor.writeRecord(buffer, (offset + (i * 3)));
            }
        }

        return byteCount; // bytes written
    }

    @Override
    public final void update() {
	updateCountField("P2PAmcPortDescriptor", 2, 
		 "Point-to-point AMC Port Descriptor", 
		 true);
    }

    @Override
    public String toString() {
	return description;
    }

}

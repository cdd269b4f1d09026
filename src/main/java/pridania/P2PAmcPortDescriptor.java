/*
 * Wraps one 3-byte point-to-point AMC port descriptor as a FRU record node. parseRecord creates a
 * single InfoVarAmcP2pPortDescriptor field that reads its bytes at the given offset, and
 * writeRecord gives that same field its buffer position to write them back. The length is fixed at
 * 3 in both directions. P2PAmcResourceDescriptor creates one of these per port and places each at
 * its own 3-byte slot.
 */
package pridania;

import debug.DebugLog;

import java.io.Serializable;

class P2PAmcPortDescriptor extends FruInfo implements Serializable {

    private static final int debugFlag = DebugLog.getFlag("FRU_EDITOR");
    
    /**
     * The type argument is not used; the base class always gets 0.
     */
    public P2PAmcPortDescriptor(int type, FruInfo owner) {
	super (0, owner);
	description = "Point-to-point AMC Port Descriptor";
    }

    @Override
    public final void addFields() {
	addGroup("Point-to-point Port Descriptor", true, "");
    }
    
    /**
     * The length argument is ignored: the record always takes 3 bytes from offset and always
     * returns true.
     */
    @Override
    public final boolean parseRecord(byte[] buffer, int offset, int length) {
	int type = 9;
	String name = "Point-to-point Port Descriptor ";
	boolean editable = true;
        InfoVarAmcP2pPortDescriptor ivaPortDescriptor = new InfoVarAmcP2pPortDescriptor();
	ivaPortDescriptor.setName(name + getTitle());
	ivaPortDescriptor.setBaseType(type);
	ivaPortDescriptor.setEditable(editable);
	ivaPortDescriptor.readDescriptor(buffer, offset);
	getFields().add(ivaPortDescriptor);

        // A port descriptor is always 3 bytes long
        setLength(3);

        return true;
    }

    @Override
    public final int writeRecord(byte[] buffer, int offset) {
	Object item = null;
	InfoVarAmcP2pPortDescriptor ivaPortDescriptor = null;

	// Field 0 is the descriptor added by parseRecord; if it is something else nothing is written,
	// yet 3 is still returned, so the caller's offsets stay in step.
	item = getFields().get(0);
	if (item instanceof InfoVarAmcP2pPortDescriptor) {
	    ivaPortDescriptor = (InfoVarAmcP2pPortDescriptor)item;

	    if (DebugLog.isEnabled(debugFlag)) {
                DebugLog.printf("writeBytes[InfoVarP2pPortDescriptor](0ffset=%04d): ", offset);
	    }

            ivaPortDescriptor.writeDescriptor(buffer, offset);
	}

        return 3; // bytes written
    }

    @Override
    public final void update() {
    }

    @Override
    public String toString() {
	return description;
    }

}

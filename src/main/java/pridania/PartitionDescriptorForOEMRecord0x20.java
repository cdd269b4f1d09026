/*
 * Edits one 4-byte partition descriptor made of two little-endian 16-bit words, offset then
 * length. The offset is stored in units of 16 bytes. parseRecord multiplies it by 16 for display
 * and writeRecord divides by 16 again, so field 0 holds a byte offset and field 1 the raw length.
 */
package pridania;

import java.io.Serializable;

import lorvadex.ThreadUtil;

class PartitionDescriptorForOEMRecord0x20 extends FruInfo 
    implements Serializable {

    public PartitionDescriptorForOEMRecord0x20(int type, FruInfo owner) {
	super (0, owner);
	description = "Partition Descriptor";
    }

    @Override
    public final void addFields() {
	addField("Partition Offset", true, 
		 "Partition Offset. LS byte first. This contains the offset within the physical FRU Information device of the partition divided by 10h", 
		 0);
	addField("Partition Length", true, 
		 "Partition Length. LS byte first. This contains the length of the partition.", 
		 0);
    }

    /**
     * Reads exactly four bytes from offset, whatever length says.
     */
    @Override
    public final boolean parseRecord(byte[] buffer, int offset, int length) {
	int unsignedInt = 0;

	InfoVarInteger ivInteger = null;

	int partitionOffset = 0;
	int partitionLength = 0;

	// get the partition offset
	unsignedInt = 
	    (ThreadUtil.toUnsigned(buffer[offset]) | 
	     (ThreadUtil.toUnsigned(buffer[(offset + 1)]) << 8));
	// For example, bytes 0x02 0x01 give 0x0102 = 258, shown as offset 4128 (0x1020).
	partitionOffset = (unsignedInt << 4);

	ivInteger = 
	    new InfoVarInteger("Partition Offset", 0, 1,
			       true, true, 
			       "Partition Offset. LS byte first. This contains the offset within the physical FRU Information device of the partition divided by 10h",
			       partitionOffset);
	getFields().add(ivInteger);

	// get the partition length
	partitionLength = 
	    ThreadUtil.toUnsigned(buffer[(offset + 2)]) |
	    (ThreadUtil.toUnsigned(buffer[(offset + 3)]) << 8);

	ivInteger = new InfoVarInteger("Partition Length", 0,
				       0, true, true, 
				       "Partition Length. LS byte first. This contains the length of the partition.",
				       partitionLength);
	getFields().add(ivInteger);

        return true;
    }

    @Override
    public final int writeRecord(byte[] buffer, int offset) {
	int partitionOffset = 0;
	int partitionLength = 0;

	// get the partition offset
	partitionOffset = (getIntValue(0) / 16);

        // Write the partition offset
	buffer[offset] = (byte)partitionOffset;
	buffer[(offset + 1)] = (byte)(partitionOffset >> 8);

        // increment offset
        offset += 2;

        // get the partition length
	partitionLength = getIntValue(1);

        // Write the partition length
	buffer[offset] = (byte)partitionLength;
	// A length above 65535 keeps only its low 16 bits.
	buffer[(offset + 1)] = (byte)(partitionLength >> 8);

        return 4; // length written
    }

    @Override
    public final void update() {
    }

    @Override
    public String toString() {
	return description;
    }

}

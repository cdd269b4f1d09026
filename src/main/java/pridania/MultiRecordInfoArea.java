package pridania;

import debug.DebugLog;

import java.io.Serializable;
import java.util.List;

/**
 * MultiRecord Area (IPMI FRU storage definition, section 16): a sequence of records, each with a
 * five-byte header, up to the record whose header has the End-of-List bit. Every record is an
 * OEMRecord child; records the editor does not know keep their bytes.
 */
class MultiRecordInfoArea extends FruInfo implements Serializable
{
    public MultiRecordInfoArea(int offset)
    {
        this(offset, null);
    }

    public MultiRecordInfoArea(int offset, FruInfo parent)
    {
        super(offset, parent);
        title = "Multi Record Area";
        description = "MultiRecord Area: the PICMG and other multi-records.";
    }

    /** Reads records from offset until the End-of-List record; length bounds the walk. */
    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        int end = Math.min(data.length, offset + length);
        int pos = offset;
        int index = 0;
        boolean endOfList = false;
        while (!endOfList)
        {
            if (pos + 5 > end)
            {
                DebugLog.error("MultiRecordInfoArea: no End-of-List record\n");
                return false;
            }
            OEMRecord record = new OEMRecord(0, this);
            record.setIndex(++index);
            if (!record.readBytes(data, pos, end - pos))
                return false;
            getFields().add(record);
            endOfList = (data[pos + 1] & 0x80) != 0;
            pos += record.getLength();
        }
        setLength(pos - offset);
        return true;
    }

    /** Writes every record, the End-of-List bit set on the last one only. */
    @Override
    public int writeRecord(byte[] data, int offset)
    {
        update();
        int start = offset;
        for (FruInfo record : getChildren())
            offset += record.writeBytes(data, offset);
        return offset - start;
    }

    @Override
    public void update()
    {
        List<FruInfo> records = getChildren();
        for (int i = 0; i < records.size(); i++)
            ((OEMRecord)records.get(i)).setEndOfList(i == records.size() - 1);
    }

    /** Remove, then one "Add" entry for each PICMG record the editor builds (at most one of each). */
    @Override
    public PopupEntry[] createPopupEntries()
    {
        int[] ids = OEMRecord.getSupportedRecordIds();
        PopupEntry[] entries = new PopupEntry[ids.length + 1];
        entries[0] = new PopupEntry("Remove " + getName(), 2, null, 0, 0);
        for (int i = 0; i < ids.length; i++)
            entries[i + 1] = new PopupEntry("Add " + OEMRecord.getRecordTitle(ids[i]), 1, "OEMRecord", ids[i], 1);
        return entries;
    }
}

package lorvadex;

import java.util.Date;
import java.util.LinkedList;

/**
 * EventHistory: keeps a history of app-specific events.
 *
 */
public final class EventHistory
{
    /**
     * Set to 100 by the constructor. The add methods drop the oldest entry once the list grows
     * past this limit.
     */
    private int capacity = -1;
    private LinkedList entries = null;

    /**
     * Construct an EventHistory. The capacity is always 100 entries.
     * 
     * @param capacity requested number of entries (not used).
     */
    private EventHistory (int capacity)
    {
        // entries is null on every construction, so this branch always runs and the limit is
        // always 100.
        if (this.entries == null)
            {
                this.capacity = 100;
                this.entries = new LinkedList();
            }
    }

    /**
     * Default constructor: create an EventHistory with a capacity of 100
     * entries.
     */
    public EventHistory ()
    {
        this(100);
    }

    /**
     * Adds an integer value to the entries.
     * 
     * @param value
     *            value to add to the entries
     * @return <code>true</code> if it was added okay or <code>false</code>
     *         otherwise.
     */
    public final boolean addInt (int value)
    {
        // The entry and its timestamp are built before the lock is taken. Only the list update
        // needs the lock.
        EventEntry entry = new EventEntry();
        entry.date     = new Date();
        entry.type     = 1; // integer record
        entry.intValue = value;

        boolean added = false;
        synchronized (this)
            {
                // Add and trim happen under one lock, so readers never see more than capacity
                // entries. Example: the 101st add leaves 100 entries, and the entry that was at
                // index 1 is now at index 0. LinkedList.add always returns true.
                added = this.entries.add(entry);

                if (this.entries.size() > this.capacity)
                    this.entries.remove(0);
            }

        return added;
    }

    /**
     * Adds a float value to the entries.
     * 
     * @param value
     *            value to add to the entries
     * @return <code>true</code> if it was added okay or <code>false</code>
     *         otherwise.
     */
    public final boolean addFloat (float value)
    {
        EventEntry entry = new EventEntry();
        entry.date       = new Date();
        entry.type       = 2; // float record
        entry.floatValue = value;

        boolean added = false;
        synchronized (this)
            {
                // Same add-then-trim rule as addInt.
                added = this.entries.add(entry);

                if (this.entries.size() > this.capacity)
                    this.entries.remove(0);
            }

        return added;
    }

    /**
     * Returns the type of data in the indicated record.
     * 
     * @param index
     *            index of the record (0 = the oldest).
     * @return the type of stored data for the indicated record, or -1 if the
     *         index was out of range.
     */
    public final int getType (int index)
    {
        int type = -1;

        synchronized (this)
            {            
                // Indexes shift as old entries are dropped. An index read in one call may name a
                // different entry in the next, because getSize and a getter are not atomic
                // together.
                if ((index >= 0) && (index < this.entries.size()))
                    {
                        EventEntry entry = (EventEntry) this.entries.get(index);
                        type = entry.type;
                    }
            }

        return type;
    }

    /**
     * Returns the integer value in the indicated record.
     * 
     * @param index
     *            index of the record (0 = the oldest).
     * @return the value or -1 if the index was out of range or the record is
     *         not an integer.
     * @see #getType(int)
     */
    public final int getIntValue (int index)
    {
        // A stored value can also be -1, so check getType before trusting a -1 result.
        int value = -1;

        synchronized (this)
            {            
                if ((index >= 0) && (index < this.entries.size()))
                    {
                        EventEntry entry = (EventEntry) this.entries.get(index);
                        if (entry.type == 1)
                            value = entry.intValue;
                    }
            }

        return value;
    }

    /**
     * Returns the float value in the indicated record.
     * 
     * @param index
     *            index of the record (0 = the oldest).
     * @return the value or 0 if the index was out of range or the record is not
     *         an float.
     */
    public final float getFloatValue (int index)
    {
        // 0 comes back both for a miss and for a stored zero.
        float value = 0;

        synchronized (this)
            {            
                if ((index >= 0) && (index < this.entries.size()))
                    {
                        EventEntry entry = (EventEntry) this.entries.get(index);
                        if (entry.type == 2)
                            value = entry.floatValue;
                    }
            }

        return value;
    }

    /**
     * Returns the timestamp in the indicated record.
     * 
     * @param index
     *            index of the record (0 = the oldest).
     * @return the data/time stamp or <code>null</code> if the index was out of
     *         range.
     */
    public final Date getTimestamp (int index)
    {
        Date date = null;

        synchronized (this)
            {            
                if ((index >= 0) && (index < this.entries.size()))
                    {
                        EventEntry entry = (EventEntry) this.entries.get(index);
                        date = entry.date;
                    }
            }

        return date;
    }

    /**
     * Returns the current number of event entries recorded in this history.
     * 
     * @return the number of event entries.
     */
    public final int getSize()
    {
        int size = 0;
        synchronized (this)
            {
                size = this.entries.size();
            }
        
        return size;
    }
}

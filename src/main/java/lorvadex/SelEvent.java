package lorvadex;

import debug.DebugLog;

import java.security.InvalidParameterException;

/**
 * SelEvent: encapsulates useful properties of an event log (SEL) event.
 *
 */
public final class SelEvent
{
    /**
     * Looks good material.
     */
    static final int CATEGORY_INFO     = 1;

    /**
     * This isn't necessarily bad but it does warrant some attention.
     */
    static final int CATEGORY_WARN     = 2;
    
    /**
     * Something is definitely wrong here.
     */
    static final int CATEGORY_CRITICAL = 3;

    /**
     * Something is definitely wrong here and it's not something we can
     * do anything about in the field.
     */
    static final int CATEGORY_NON_RECOVERABLE = 4;

    // This shows us details for event category & threshold parsing.
    private static final int eventsLogFlag = DebugLog.getFlag ("EVENTS");

    /**
     * Filter: indicates if we have a match for the criteria represented
     * by the current filter.
     */
    private boolean selected;

    /**
     * Category determines the color of the event to be displayed. These
     * are values defined as CATEGORY_XXX.
     */
    private int category;

    /**
     * id is the sequence # associated with the event.
     */
    private final int id;

    /**
     * timestamp: encapsulates the timestamp as read from the event.
     */
    private final long timestamp;

    /**
     * date: encapsulates the date of this event... in a human-readable format.
     */
    private String date;

    /**
     * time: a human-readable time of the day for this event.
     */
    private String time;

    /**
     * fruId: encapsulates the FRU ID associated with the event.
     */
    private final int fruId;

    /**
     * i2cAddress: encapsulates the i2c address of the FRU to which the event
     * corresponds.
     */
    private final int i2cAddress;

    /**
     * fruName: encapsulates the FruName associated with the event.
     */
    private final String fruName;

    /**
     * LUN: Logical Unit Number: part of the two numbers that form a path to
     * a sensor.
     */
    private final int lun;

    /**
     * number: encapsulates the sensor number, which is used to point at one
     * particular sensor within this LUN.
     */
    private final int number;

    /**
     * sensorType: encapsulates the sensor type.
     */
    private final int sensorType;

    /**
     * sensorName: encapsulates the sensorName associated with this one event.
     */
    private final String sensorName;

    /**
     * sensorLabel: FRU-dependent short description of the sensor & its role.
     */
    private final String sensorLabel;

    /**
     * type: encapsulates the type of this entry.
     */
    private final int type;

    /**
     * data[]: contains the 3 event data bytes.
     */
    private final int[] data = new int[3];

    /**
     * description: encapsulates the human-readable description of this event.
     */
    private final String description;

    /**
     * Constructor.
     *
     * @param id ID as defined in the event as per read.
     * @param timestamp timestamp associated with this event.
     * @param fruId  FRU associated with this log file item.
     * @param i2cAddress i2cAddress of the FRU.
     * @param fruName FRU name
     * @param lun LUN associated with the sensor & this event.
     * @param number Sensor ID for this event.
     * @param sensorType sensorType of the sensor.
     * @param sensorLabel sensorLabel name.
     * @param type type as defined in the event definition.
     * @param data1 first byte of the event-specific data field.
     * @param data2 second byte of the event-specific data field.
     * @param data3 third byte of the event-specific data field.
     * @param description description associated with this event.
     */
    public SelEvent (int    id, long   timestamp, int    fruId,    int i2cAddress,
                     String fruName,
                     int    lun,       int    number,
                     int    sensorType, String sensorLabel,
                     int    type,
                     int    data1,     int    data2,    int    data3,
                     String description)
    {
        if (DebugLog.isEnabled (SelEvent.eventsLogFlag))
            DebugLog.printf ("SelEvent(Id=%d, time=%d, FRU=%d, i2c=0x%x, fruName=%s LUN=%d, #=%d, type=0x%x, name=\"%s\", type=0x%X, data=0x%x/0x%x/0x%x)\n",
                        id, timestamp, fruId, i2cAddress, fruName, lun, number, sensorType, sensorLabel, type, data1, data2, data3);

        // type, sensorType and the data bytes must be assigned before calcCategory runs below,
        // because it reads them.
        this.id = id;
        this.timestamp = timestamp;
        this.fruId = fruId;
        this.i2cAddress = i2cAddress;
        this.fruName      = fruName;
        this.lun          = lun;
        this.number       = number;
        this.sensorType   = sensorType;
        // The name is looked up from the sensor type through ResourceEntry, not taken from
        // sensorLabel.
        this.sensorName   = ResourceEntry.getName (sensorType);
        this.sensorLabel  = sensorLabel;
        this.type         = type;
        // Data indexes are 1-based: data1 lands in data[0].
        setData (1, data1);
        setData (2, data2);
        setData (3, data3);
        this.description  = description;
        this.category     = this.calcCategory();
        // The timestamp is handed to ThreadUtil first, and the date and time strings are then
        // fetched from ThreadUtil, so this order has to stay.
        ThreadUtil.setTime (this.timestamp);

        this.date = ThreadUtil.getDateString();
        this.time = ThreadUtil.getTimeString();

        // By default, we're not filtered in.
        this.selected = false;
    }

    /**
     * getCategory: returns the category of this event.
     *
     * @return CATEGORY_XXX as defined in this class.
     */
    public final int getCategory()
    {
        return this.category;
    }

    /**
     * getCategoryName: returns the human-readable category name as
     * defined in this event
     *
     * @return category name as defined in this event.
     */
    public final String getCategoryName()
    {
        // Any category outside 1..4 shows as question marks, including the 0 from an unhandled
        // threshold offset. Each real name is 10 characters wide so the column stays aligned.
        String categoryName = "??????";

        switch (getCategory())
            {
            case CATEGORY_INFO:
                categoryName = "  INFO    ";
                break;

            case CATEGORY_WARN:
                categoryName = " *WARN*   ";
                break;

            case CATEGORY_CRITICAL:
                categoryName = "*CRITICAL*";
                break;

            case CATEGORY_NON_RECOVERABLE:
                categoryName = "NONRECOVER";
                break;
            }

        return categoryName;
    }

    /**
     * getId: returns the identifier associated with this event.
     *
     * @return the identifier specific to this event.
     */
    public final int getId()
    {
        return this.id;
    }
  
    /**
     * Returns the date of this event as a human-readable string.
     *
     * @return the date of this event.
     */
    public final String getDate()
    {
        return this.date;
    }

    /**
     * Returns the time of this event as a human-readable string.
     *
     * @return the time of this event.
     */
    public final String getTime()
    {
        return this.time;
    }

    /**
     * getFruId: returns the FRU ID associated with this event.
     *
     * @return the FRU ID associated with this event.
     */
    public final int getFruId()
    {
        return this.fruId;
    }

    /**
     * getI2cAddress: returns the I2C address associated with this event.
     *
     * @return the I2C address associated with this event.
     */
    public final int getI2cAddress()
    {
        return this.i2cAddress;
    }

    /**
     * getFruName: returns the FRU name associated with this event.
     *
     * @return the FRU name associated with this event.
     */
    public final String getFruName()
    {
        return this.fruName;
    }

    /**
     * getLun returns the LUN associated with this event.
     *
     * @return the LUN associated with this event.
     */
    public final int getLun()
    {
        return this.lun;
    }

    /**
     * getNumber returns the sensor number (#) associated with this
     * event in its LUN.
     *
     * @return the sensor number for this event.
     */
    public final int getNumber()
    {
        return this.number;
    }

    /**
     * getSensorType returns the sensor type.
     *
     * @return the sensorType.
     */
    public final int getSensorType()
    {
        return this.sensorType;
    }

    /**
     * getSensorName retrieves the sensor name associated with this event.
     *
     * @return the sensor name associated with this event.
     */
    public final String getSensorName()
    {
        return this.sensorName;
    }

    /**
     * getSensorLabel retrieves the sensor label associated with this event.
     *
     * @return the sensor label associated with this event.
     */
    public final String getSensorLabel()
    {
        return this.sensorLabel;
    }

    /**
     * getData: provides access to the data associated with this event
     *
     * @param dataId the id of the data, between 1 and 3 inclusively.
     *
     * @throws InvalidParameterException if the index given to this function
     *         is outside the range of acceptable values (1 <= dataId <= 3).
     */
    public final int getData (int dataId)
    {
        // Make sure we don't read an invalid index.
        if ((dataId <= 0) || (dataId > 3))
            throw new InvalidParameterException
                (String.format ("SelEvent.getData: dataId = %d", dataId));

        // Return the requested data.
        return this.data[dataId-1];
    }

    /**
     * setData: sets one of the 3 bytes associated with the event data.
     */
    private void setData (int dataId, int dataValue)
    {
        // Make sure we don't write to an invalid index.
        if ((dataId <= 0) || (dataId > 3))
            throw new InvalidParameterException
                (String.format ("SelEvent.setData: dataId = %d dataValue = %d", dataId, dataValue));
        
        this.data[dataId-1] = dataValue;
    }

    /**
     * getDescription returns the human-readable description for this
     * event.
     *
     * @return the human-readable description.
     */
    public final String getDescription()
    {
        return this.description;
    }

    /**
     * isSelected: indicates if this event was selected (true) or not.
     *
     * @return <code>true</code> if this event was selected by the last call to
     *         {@link #matches(SelEventFilter)}, <code>false</code> otherwise.
     */
    public final boolean isSelected()
    {
        return this.selected;
    }

    /**
     * calcCategory: provides an indication of how "serious" this event is
     * and if we need to consider it to be an error (or not).
     *
     * The category is derived from the event type, the sensor type and the
     * event data bytes.
     *
     * @return one of the CATEGORY_XXX values, or 0 for an unhandled threshold
     *         event.
     */
    private int calcCategory()
    {
        if (DebugLog.isEnabled (eventsLogFlag))
            DebugLog.printf ("SelEvent.calcCategrory: type=0x%x data1=0x%x data2=0x%x data3=0x%x\n", type, data[0], data[1], data[2]);

        // Each event type ends in one of three ways: it returns directly, it breaks to the data[0]
        // switch after this one (types 0x04 to 0x07), or it reaches default, which gives WARN.
        switch (this.type)
            {
            case 0x01: // threshold
                // The low nibble of data[0] tells which threshold was crossed
                // and in which direction.
                int thresholdEvent = (this.data[0] & 0xf);
                // Example: data[0] = 0x52 gives offset 2, which is CRITICAL. Offsets 0x00 to 0x0b
                // are all listed, so only 0x0c to 0x0f reach default.
                switch (thresholdEvent)
                    {
                    // First check for non-recoverable:
                    case 0x04:
                    case 0x0b:
                        return CATEGORY_NON_RECOVERABLE;

                        // CRITICAL threshold cases:
                    case 0x02:
                    case 0x05:
                    case 0x09:
                    case 0x0a:
                        return CATEGORY_CRITICAL;

                        // WARNING (non-critical) cases:
                    case 0x00:
                    case 0x03:
                    case 0x07:
                    case 0x08:
                        return CATEGORY_WARN;

                        // Lastly, check for normal cases:
                    case 6:
                    case 1:
                        return CATEGORY_INFO;

                    default:
                        // Trap any errors we may not have handled yet.
                        DebugLog.warn ("SelEvent.calcCategory: thresholdEvent=%d not handled\n", thresholdEvent);
                        // 0 is not a CATEGORY_XXX value. getCategoryName shows it as question
                        // marks, and the renderer gives its category cell no fill.
                        return 0;
                    }

                // End of threshold event processing
            case 0x04:
            case 0x05:
            case 0x06:
                // More details are provided in data[0]:
                switch (this.data[0])
                    {
                    // Example: type 0x05 with data[0] = 6 falls past this switch, and the final
                    // switch makes it NON_RECOVERABLE.
                    case 0x00:
                        return CATEGORY_INFO;

                    case 0x01:
                        return CATEGORY_WARN;
                    }
                // Other offsets are handled after this switch.
                break;

            // Type 0x07 goes straight to the final data[0] switch. For example, data[0] = 3 gives
            // WARN.
            case 0x07:
                break;
                
            case 0x02:
            case 0x03:
            case 0x08:
            case 0x09:
            case 0x0b:
            case 0x0c:
                return CATEGORY_INFO;

            // Only offset 6 warns. Every other data[0] value is INFO, including values outside the
            // usual offsets.
            case 0x0a:
                switch (this.data[0])
                    {
                    case 0x06:
                        return CATEGORY_WARN;
                    default:
                        return CATEGORY_INFO;
                    }

                // OEM event types.
            case 0x70:
            case 0x71:
            case 0x72:
            case 0x75:
            case 0x73:
            case 0x77:
            case 0x79:
            case 0x76:
            case 0x74:
            case 0x78:
            case 0x7a:
            case 0x7b:
            case 0x7c:
            case 0x7d:
            case 0x7e:
            case 0x7f:
                return CATEGORY_INFO;

            // For sensor-specific events, severity depends on sensorType and, for some types, also
            // on data[0]. Unlisted sensor types log and fall into default, which gives WARN. So
            // does 0xf3 when data[1] is neither 0x0b nor 0x1b.
            case 0x6f: // sensor-specific
                // Let's check the sensor type.
                switch (this.sensorType)
                    {
                    case 0x01:
                    case 0x02:
                    case 0x03:
                    case 0x04:
                    case 0x05:
                    case 0x06:
                        return CATEGORY_CRITICAL;

                    case 0x07:
                        if ((this.data[0] == 0x07) || (this.data[0] == 0x09))
                            return CATEGORY_INFO;
                        return CATEGORY_CRITICAL;

                    case 0x08:
                        if (this.data[0] == 0)
                            return CATEGORY_INFO;
                        if (this.data[0] == 5)
                            return CATEGORY_WARN;
                        return CATEGORY_CRITICAL;

                    case 0x09:
                    case 0x0c:
                    case 0x0f:
                        return CATEGORY_CRITICAL;

                    case 0x10:
                        if (this.data[0] == 2)
                            return CATEGORY_WARN;
                        return CATEGORY_CRITICAL;

                    case 0x11:
                        return CATEGORY_WARN;

                    case 0x12:
                        if (this.data[0] == 2)
                            return CATEGORY_NON_RECOVERABLE;
                        return CATEGORY_WARN;

                    case 0x13:
                        if ((this.data[0] == 1) || (this.data[0] == 8))
                            return CATEGORY_NON_RECOVERABLE;
                        return CATEGORY_CRITICAL;

                    case 0x14:
                    case 0x1d:
                        return CATEGORY_WARN;

                    case 0x1e:
                    case 0x20:
                        return CATEGORY_CRITICAL;

                    case 0x1f:
                        if (this.data[0] == 0x6)
                            return CATEGORY_WARN;
                        return CATEGORY_INFO;

                    case 0x21:
                        switch (this.data[0])
                            {
                            case 0:
                                return CATEGORY_CRITICAL;
                            case 1:
                            case 5:
                            case 7:
                            case 8:
                                return CATEGORY_WARN;
                            default:
                                return CATEGORY_INFO;
                            }

                    case 0x22:
                    case 0x23:
                    case 0x25:
                        return CATEGORY_INFO;

                    case 0x24:
                        return CATEGORY_CRITICAL;

                    case 0x27:
                        if (this.data[0] == 0)
                            return CATEGORY_WARN;
                        return CATEGORY_INFO;

                    case 0x28:
                        if ((this.data[0] == 0) || (this.data[0] == 1))
                            return CATEGORY_CRITICAL;
                        return CATEGORY_WARN;

                    case 0x29:
                        if (this.data[0] == 0)
                            return CATEGORY_WARN;
                        if (this.data[0] == 1)
                            return CATEGORY_CRITICAL;
                        return CATEGORY_INFO;

                    case 0xf0: 
                    case 0xf2:
                        return CATEGORY_INFO;

                    case 0xf3:
                        // This is the only rule that reads data[1]. Every other sensor-specific
                        // rule uses data[0].
                        if (((this.data[1] == 0x0b) || (this.data[1] == 0x1b)))
                            return CATEGORY_INFO;
                        break;
                    }

                // Sensor type not handled above: log it and treat the event
                // as an unexpected one.
                DebugLog.warn ("calcCategory: unknown sensor type 0x%x\n", this.sensorType);
                // falls through

            default:
                // Unknown event types and unmatched sensor-specific events both end here. The
                // sensor-specific ones log twice before returning WARN.
                DebugLog.warn ("calcCategory: unexpected event type = %d => CATEGORY_WARN\n", this.type);
                return CATEGORY_WARN;
            }

        // Remaining discrete events: the offset in data[0] gives the severity.
        switch (this.data[0])
            {
            // Only types 0x04 to 0x07 reach this switch. Any data[0] not listed, for example 2,
            // gives WARN.
            case 0x00:
            case 0x01:
            case 0x07:
            case 0x08:
                return CATEGORY_INFO;

            case 0x06:
                return CATEGORY_NON_RECOVERABLE;

            default:
                return CATEGORY_WARN;
            }
    }

    /**
     * Filtering: indicates if this record matches with the filter provided as
     * parameter.
     *
     * @param filter the filter to be applied.
     *
     * @return <code>true</code> if the filter is null or the event satisfies
     *         the conditions defined in <code>filter</code> or 
     *         <code>false</code> otherwise.
     */
    public final boolean matches (SelEventFilter filter)
    {
        // Besides returning the result, this call overwrites selected, so isSelected reflects only
        // the most recent call.
        boolean ret = false;

        // Results of the individual checks (reported in the debug log).
        boolean sensorMatch = false;
        boolean fruTypeMatch = false;
        boolean categoryMatch = false;

        // If no filter is currently active, then we should have a match.
        if (filter == null)
            {
                // A null filter selects every event, and the three debug flags stay false.
                ret = true;
            }
        else
            {
                // Check if one of the categories match our filter requirements:
                if (filter.hasCategories())
                    {
                        // Did this event find itself a category yet?
                        if (this.category == 0)
                            this.category = this.calcCategory();
                        
                        // An event whose category is 0 never passes a non-empty category filter,
                        // because no filter holds category 0.
                        categoryMatch = filter.hasCategory (this.category);
                    }
                else
                    {
                        // No event categories with this filter: any category matches.
                        categoryMatch = true;
                    }

                // then, check if there's a sensor whose ID matches the one
                // for this event.
                if (filter.hasSensors())
                    {
                        // A sensor is identified by its LUN plus its number within that LUN.
                        sensorMatch = filter.matchesSensor (this.lun, this.number);
                    }
                else
                    {
                        // No sensors with this filter: any sensor matches.
                        sensorMatch = true;
                    }

                // Finally, we check if the FRU on which this sensor resides is one for
                // which we are looking.
                if (filter.hasFrus())
                    {
                        // The FRU id, not sensorType, is checked against the filter's FRU mask.
                        // When any FRU is selected, an id with no bit in fruBit never
                        // matches.
                        fruTypeMatch = filter.matchesFru (this.fruId);
                    }
                else
                    {
                        fruTypeMatch = true;
                    }

                // If all the above conditions are true then it's a winner!
                ret = (categoryMatch && sensorMatch && fruTypeMatch);
            }
        
        // Remember the result for isSelected().
        this.selected = ret;

        if (DebugLog.isEnabled(eventsLogFlag))
            DebugLog.printf ("matches[#%d]: eventLevel=%s sensor=%s fru=%s => %s\n", this.id, (categoryMatch ? "Y" : "N"), (sensorMatch ? "Y" : "N"), (fruTypeMatch ? "Y" : "N"), (ret ? "Y" : "N"));

        return ret;
    }

    /**
     * Dump: prints the information contained in this entry so people navigating
     * through these listings know which sensor & event are involved.
     */
    public final void dump()
    {
        // This writes to the debug log unconditionally, unlike the guarded traces elsewhere in the
        // class.
        DebugLog.printf ("#%d timestamp=0x%x FRU#=%d i2c=0x%x sensor lun=%d #=%d type=0x%x data=0x%x 0x%x 0x%x\n", 
                    this.id, this.timestamp, this.fruId, this.i2cAddress, this.lun, this.number, this.sensorType,
                    this.data[0], this.data[1], this.data[2]);
    }
}

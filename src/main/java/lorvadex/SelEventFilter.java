package lorvadex;

import debug.DebugLog;

import java.util.ArrayList;

/**
 * SelEventFilter: class used to represent the characteristics of a filter of SEL events.
 */
public final class SelEventFilter
{
    // FRU IDs, categories and category names listed by dump().
    private static int[]    FRU_IDS        = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                                               40, 41,
                                               50, 51, 52, 53,
                                               60, 61
    };
    /**
     * CATEGORIES and CATEGORY_NAMES are parallel arrays: entry i of one names entry i of the
     * other.
     */
    private static int[]    CATEGORIES     = { SelEvent.CATEGORY_INFO, SelEvent.CATEGORY_WARN, SelEvent.CATEGORY_CRITICAL, SelEvent.CATEGORY_NON_RECOVERABLE };
    private static String[] CATEGORY_NAMES = { "info", "warn", "critical", "non-recoverable" };

    // This shows us details for event category & threshold parsing.
    private static final int eventsLogFlag = DebugLog.getFlag ("EVENTS");

    /**
     * categoryMask: allows us to store which event categories this filter
     * should incorporate. 0 means no filtering should be applied for the event
     * category and any category should match.
     */
    private int categoryMask;

    /**
     * fruMask: one bit per selected FRU id (see fruBit).
     */
    private int fruMask;
    
    /**
     * sensors contains the list of sensor IDs for which some specific event
     * should be captured.
     */
    private final ArrayList sensors = new ArrayList();

    /**
     * addCategory: inserts this particular category value to the bitmask
     * so that events that fall in this category get selected.
     *
     * @param category one in SelEvent.CATEGORY_XXX.
     */
    public final void addCategory (int category)
    {
        // Each CATEGORY_XXX value has its own bit, so CRITICAL (3) is not INFO (1) | WARN (2).
        // hasCategory tests the same bit.
        this.categoryMask |= 1 << category;
    }

    /**
     * clearCategories: removes all categories from this filter.
     */
    public final void clearCategories()
    {
        this.categoryMask = 0;
    }

    /**
     * hasCategory: verifies if this category was activated in the
     * filter's parameters.
     *
     * @param category one of the CATEGORY_XXX as defined in the SelEvent
     *        class.
     *
     * @return true if the provided category is selected in this filter.
     */
    public final boolean hasCategory (int category)
    {
        // A category of 0 is never found, as addCategory only gets CATEGORY_XXX values.
        return ((this.categoryMask & (1 << category)) != 0);
    }

    /**
     * hasCategories: indicates if at least one category is selected.
     *
     * @return true if the category mask is not empty.
     */
    public final boolean hasCategories()
    {
        return (this.categoryMask != 0);
    }

    /**
     * addSensor: appends a sensor identifier to the list of sensors
     * associated with this filter.
     *
     * @param lun LUN of the sensor.
     * @param number number of the sensor in this LUN.
     */
    public final void addSensor (int lun, int number)
    {
        // Duplicates are not checked. matchesSensor stops at the first hit.
        this.sensors.add (new SensorId(lun, number));
    }

    /**
     * getSensor: returns the indicated sensor at the provided index.
     *
     * @param index of the sensor in the array.
     *
     * @return a sensor identifier or null if there is nothing at this
     *         location.
     */
    private SensorId getSensor (int index)
    {
        SensorId ret = null;

        try
            {
                // An index out of range yields null instead of an exception.
                ret = (SensorId)this.sensors.get (index);
            }
        catch (IndexOutOfBoundsException e)
            {
                ret = null;
            }

        return ret;
    }

    /**
     * clearSensors: removes all sensors from this filter.
     */
    public final void clearSensors()
    {
        this.sensors.clear();
    }

    /**
     * matchesSensor: searches for a sensor with the provided lun and number
     * in that LUN.
     *
     * @param lun lun of the sensor.
     * @param number number of the sensor in this LUN.
     *
     * @return true if such a sensor is on this filter's list, false otherwise.
     */
    public final boolean matchesSensor (int lun, int number)
    {
        // Using a number of attributes, we try to find this sensor.
        SensorId candidate = null;
        // This probe is built from the arguments and compared to each list entry through
        // SensorId.matches.
        SensorId probe = new SensorId (lun, number);

        if (DebugLog.isEnabled(eventsLogFlag))
            DebugLog.printf ("SelEventFilter.findSensor(%x, %x)\n", lun, number);

        // Now, we can proceed and check if that particular one is on the list.
        SensorId result = null;
        // A linear scan where the first match wins. Null entries are skipped.
        for (int i=0; i < this.sensors.size(); i++)
            {
                candidate = (SensorId)this.sensors.get (i);
                if (candidate == null)
                    continue;
                
                if (DebugLog.isEnabled(eventsLogFlag)) DebugLog.printf ("   check %s ", candidate.toString());
                    
                if (candidate.matches (probe))
                    {
                        result = candidate;
                        if (DebugLog.isEnabled(eventsLogFlag)) DebugLog.printf ("  found sensor\n");
                        break;
                    }
                
                if (DebugLog.isEnabled(eventsLogFlag)) DebugLog.printf ("   missed\n");
            }

        if (result != null)
            return true;
        return false;
    }

    /**
     * hasSensors: returns true if there is at least one sensor on this filter's
     * list, false otherwise.
     *
     * @return true if there is at least one element in the sensors list, false
     *         otherwise.
     */
    public final boolean hasSensors()
    {
        return (!this.sensors.isEmpty());
    }

    /**
     * addFru: inserts this FRU id to the bitmask of selected FRUs.
     * Unknown ids are ignored.
     *
     * @param fruId the FRU id to select.
     */
    public final void addFru (int fruId)
    {
        int bit = fruBit (fruId);
        if (bit == -1)
            return;

        // Only bits 0 to 20 are used, so the mask fits in an int. Example: FRU 40 maps to bit 13,
        // which adds 0x2000.
        this.fruMask |= 1 << bit;
    }

    /**
     * clearFrus: removes all selected FRU ids from our filter.
     */
    public final void clearFrus()
    {
        this.fruMask = 0;
    }

    /**
     * Verification whether this FRU id matches the provided criteria.
     *
     * @param fruId the FRU id to check.
     *
     * @return true if this FRU should be part of the display, false
     *         otherwise.
     */
    public final boolean matchesFru (int fruId)
    {
        // Unknown ids never match, even when the mask is empty. SelEvent.matches checks
        // hasFrus first so that an empty mask means any FRU.
        int bit = fruBit (fruId);

        // Always return "no match" if the bit could not be spotted on.
        if (bit == -1)
            return false;

        return ((this.fruMask & (1 << bit)) != 0);
    }

    /**
     * fruBit: returns which bit of the mask stands for this FRU id.
     *
     * @param fruId the FRU id whose bit we are looking for.
     *
     * @return the bit position, or -1 for an unknown id.
     */
    private static int fruBit (int fruId)
    {
        int position = -1;

        // Only the listed values have bits, assigned 0 to 20 in ascending order of value. Any
        // other value, including a negative one, gives -1.
        switch (fruId)
            {
            case 0:
                position = 0;
                break;

            case 3:
                position = 1;
                break;

            case 4:
                position = 2;
                break;

            case 5:
                position = 3;
                break;

            case 6:
                position = 4;
                break;

            case 7:
                position = 5;
                break;

            case 8:
                position = 6;
                break;

            case 9:
                position = 7;
                break;

            case 10:
                position = 8;
                break;

            case 11:
                position = 9;
                break;

            case 12:
                position = 10;
                break;

            case 13:
                position = 11;
                break;

            case 14:
                position = 12;
                break;

            case 40:
                position = 13;
                break;

            case 41:
                position = 14;
                break;

            case 50:
                position = 15;
                break;

            case 51:
                position = 16;
                break;

            case 52:
                position = 17;
                break;

            case 53:
                position = 18;
                break;

            case 60:
                position = 19;
                break;

            case 61:
                position = 20;
                break;
            }

        return position;
    }

    /**
     * hasFrus: allows us to provide info on whether we have at least one bit
     * selected in there.
     */
    public final boolean hasFrus()
    {
        return (this.fruMask != 0);
    }

    /**
     * Dump: displays the current characteristics of this filter.
     */
    public final void dump()
    {
        DebugLog.printf ("--------------------\n");
        DebugLog.printf ("SelEventFilter.dump:\n");
        DebugLog.printf ("--------------------\n");

        DebugLog.printf ("* selected FRU IDs: ");
        boolean nothing = true;
        // Only ids in FRU_IDS are tested, so a selected FRU 0 never appears in this listing.
        for (int i=0; i < FRU_IDS.length; i++)
            {
                if (this.matchesFru (FRU_IDS[i]))
                    {
                        if (!nothing) DebugLog.printf (", ");
                        nothing = false;
                        DebugLog.printf ("%d", FRU_IDS[i]);
                    }
            }

        if (nothing) DebugLog.printf ("(none)");
        DebugLog.printf ("\n");

        DebugLog.printf ("* selected Sensors: ");
        nothing = true;
        for (int i=0; i < this.sensors.size(); i++)
            {
                if (!nothing) DebugLog.printf (", ");
                SensorId s = getSensor (i);
                if (s != null)
                    {
                        nothing = false;
                        DebugLog.printf ("%d/%d", s.getLun(), s.getNumber());
                    }
            }

        if (nothing) DebugLog.printf ("(none)");
        DebugLog.printf ("\n");

        DebugLog.printf ("* selected event categories: ");
        nothing = true;
        // The walk uses the parallel arrays so that each selected category prints its own name.
        for (int i=0; i < CATEGORIES.length; i++)
            {
                if (this.hasCategory (CATEGORIES[i]))
                    {
                        if (!nothing) DebugLog.printf (", ");
                        nothing = false;
                        DebugLog.printf ("%s", CATEGORY_NAMES[i]);
                    }
            }

        if (nothing) DebugLog.printf ("(none)");
        DebugLog.printf ("\n");
        
        DebugLog.printf ("--------------------\n");
    }
}

package lorvadex;

import java.util.Date;

/**
 * One sample of an EventHistory.
 */
final class EventEntry
{
    Date date;
    /** 1 intValue holds the sample, 2 floatValue. */
    int type;
    int intValue;
    float floatValue;
}

/*
 * Maps IPMI numbers to display text: entityIdNames is indexed directly by entity id, and
 * getDescription turns a completion code into a message by testing exact codes and ranges in a
 * fixed order.
 */
package lorvadex;

/**
 * Texts of the IPMI completion codes and entity ids.
 */
public final class IpmiCompletionCodes
{
    /** IPMI entity ids 0x00..0x28. */
    public static final String[] entityIdNames =
    {
        "unspecified", "other", "unknown", "processor", "disk or disk bay", "peripheral bay",
        "system management module", "system board", "memory module", "processor module", "power supply",
        "add-in card", "front panel board", "back panel board", "power system board", "drive backplane",
        "system internal expansion board", "other system board", "processor board", "power unit",
        "power module", "power management", "chassis back panel board", "system chassis", "sub-chassis",
        "other chassis board", "disk drive bay", "peripheral bay", "device bay", "fan / cooling device",
        "cooling unit", "cable / interconnect", "memory device", "system management software",
        "system firmware", "operating system", "system bus", "group", "remote management communication device",
        "external environment", "battery",
    };

    /**
     * Generic completion codes from 0xC0 upward, one per code in order: the index is the code
     * minus 0xC0, so 0xC1 gives Invalid command.
     */
    private static final String[] generic =
    {
        "Node busy", "Invalid command", "Command invalid for given LUN", "Timeout while processing command",
        "Out of space", "Reservation canceled or invalid reservation ID", "Request data truncated",
        "Request data length invalid", "Request data field length limit exceeded", "Parameter out of range",
        "Cannot return number of requested data bytes", "Requested sensor, data, or record not present",
        "Invalid data field in request", "Command illegal for specified sensor or record type",
        "Command response could not be provided", "Cannot execute duplicated request",
        "SDR repository in update mode", "Device in firmware update mode", "BMC initialization in progress",
        "Destination unavailable", "Insufficient privilege level", "Command not supported in present state",
        "Command sub-function disabled or unavailable",
    };

    private IpmiCompletionCodes()
    {
    }

    /** The text of a completion code. */
    public static String getDescription(int cc)
    {
        // Keeps the low byte, so a code passed as a signed byte, e.g. -1, becomes 0xFF, which
        // passes every test and ends as Unspecified error.
        cc &= 0xff;
        if (cc == 0)
            return "Command completed normally";
        // Codes past the table's end, 0xD7 and up, fall through to the later checks.
        if (cc >= 0xc0 && cc < 0xc0 + generic.length)
            return generic[cc - 0xc0];
        // 0x83 lies inside the 0x80..0xBE range, so it must be tested before that check or it
        // would read as command-specific.
        if (cc == 0x83)
            return "NAK on write: no controller at the target address";
        // 0x7F, 0xBF and 0xFF match no range and get the last text.
        if (cc >= 0x01 && cc <= 0x7e)
            return "OEM completion code";
        if (cc >= 0x80 && cc <= 0xbe)
            return "Command-specific completion code";
        return "Unspecified error";
    }
}

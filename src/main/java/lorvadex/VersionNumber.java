package lorvadex;

/**
 * The version of a slot's link (SlotRecord.linkState).
 */
public final class VersionNumber
{
}

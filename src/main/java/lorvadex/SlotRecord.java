package lorvadex;

/**
 * <b>SlotRecord</b> data record to hold carrier information per slot.
 */
public final class SlotRecord
{
  /**
   * Plain data holder with package-private fields; nothing here sets defaults or checks values.
   */
  int     slotIndex;
  int     siteCount;
  boolean selected;

  int           lane;
  int           width;
  VersionNumber linkState;

  String vendorName;
  String modelName;
  String serialNumber;
  String revision;
}

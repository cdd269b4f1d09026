package lorvadex;

import debug.DebugLog;

import java.awt.Color;

/**
 * <b>LinkTypeColors</b> holds the display colors of the link types.
 */
public final class LinkTypeColors
{
  /**********************************************************************************************/
  private static final int debugFlag = DebugLog.getFlag("BPV");
  /**
   * Indexed by bits 8..15 of a LinkTypeExt value. These are the defaults, and loadLinkTypeColors
   * overwrites them in place. Entries 0 and 4 have no configuration key.
   */
  private static final Color linkTypeColors[] = new Color[]
    { new Color(0x000000)      /*  00, BLACK       */
    , new Color(0xC80000)      /*  01, RED         */
    , new Color(0x00C800)      /*  02, GREEN       */
    , new Color(0x0000C8)      /*  03, BLUE        */
    , new Color(0x000000)      /*  04, BLACK       */
    , new Color(0x00C8C8)      /*  05, CYAN        */
    , new Color(0xC800C8)      /*  06, MAGENTA     */
    , new Color(0xC8C800)      /*  07, YELLOW      */
    };

  /**
   * Must keep the same length and order as linkTypeColors, because loadLinkTypeColors walks both
   * arrays with one index.
   */
  private static final String linkTypeKeys[] = new String[]
    { null
    , "LTCONTROLIF"  /*  LINK_TYPE_CONTROL  */
    , "LTPCIE"       /*  LINK_TYPE_PCIE     */
    , "LTPCIEADV"    /*  LINK_TYPE_PCIEADV  */
    , null
    , "LTETHERNET"   /*  LINK_TYPE_ETHERNET */
    , "LTSRIO"       /*  LINK_TYPE_SRIO     */
    , "LTSATA"       /*  LINK_TYPE_SATAIF   */
    };

  /**********************************************************************************************/
  /**
   * loadLinkTypeColors - reads the link type colors from the configuration.
   *
   * @param configDB
   * @return true if all color values are available.
   */
  public static boolean loadLinkTypeColors(ConfigurationDB configDB)
  {
    int missingValues = 0;
    int colorValue;

    if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("updateLinkTypeColors:\n");
    for (int index = 0; index < linkTypeColors.length; index++)
    {
      // Entries without a key keep their default and count as present.
      if (linkTypeKeys[index] == null) continue;
      colorValue = configDB.getInt("BPV", linkTypeKeys[index], -1);
      if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("[%02d] 0x%x ", index, colorValue);
      // -1 is the not-found default passed to getInt, so a stored value of -1 counts as missing
      // and the current color stays.
      if (colorValue != -1)
      {
        if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("[ok]");
        // Color(int) takes the low 24 bits as RGB and is always opaque.
        linkTypeColors[index] = new Color(colorValue);
      }
      else
      {
        missingValues++;
      }
      if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("\n");
    }
    // Missing keys leave the earlier color in place; the result only reports whether every key was
    // found.
    return (missingValues == 0);
  }

  /**
   * getLinkTypeColor
   *
   * @param linkType (LinkTypeExt)
   *
   * @return Color (the related display color)
   */
  public static Color getLinkTypeColor(LinkTypeExt linkType)
  {
    // Example: value 0x0503 gives index 5, which is cyan by default. The mask keeps the index in
    // 0..255.
    int index = ((linkType.getValue() >> 8) & 0xff);

    if (index >= linkTypeColors.length)
    {
      /* if unexpected index -> return null to force caller to deal with */
      return (null);
    }
    return (linkTypeColors[index]);
  }
}

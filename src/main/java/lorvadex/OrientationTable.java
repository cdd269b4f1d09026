package lorvadex;

/**
 * <b>OrientationTable</b>
 *
 * maps an orientation to the case used in MtcaCarrier.calcImagePosFromFru.
 */
final class OrientationTable
{
  /**
   * Indexed by orientation minus one. PORTRAIT stays 0, which selects the default case.
   */
  static final int[] orientationMap = new int[Orientation.values().length];
  
  static
  {
    orientationMap[Orientation.LANDSCAPE - 1] = 1;
    orientationMap[Orientation.LANDSCAPE_SCHROFF - 1] = 2;
  }
}

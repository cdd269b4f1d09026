/*
 * Defines the carrier orientation codes 1 to 3, and values() returns a fresh copy so callers
 * cannot change the shared list.
 */
package lorvadex;

/**
 * <b>Orientation</b>
 *
 * orientation values of a carrier.
 */
public final class Orientation
{
  public static final int PORTRAIT = 1;
  public static final int LANDSCAPE = 2;
  public static final int LANDSCAPE_SCHROFF = 3;
  private static final int[] VALUES = new int[] { PORTRAIT, LANDSCAPE, LANDSCAPE_SCHROFF };

  public static int[] values()
  {
    return VALUES.clone();
  }
}

package lorvadex;

/**
 * <b>MeterTestLauncher</b> opens the MeterTest window.
 */
final class MeterTestLauncher implements Runnable
{
  /**
   * run
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // Each run opens a new, separate MeterTest window.
    MeterTest meterTest = new MeterTest();

    meterTest.setVisible(true);
  }
}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <b>MeterTestActionListener</b>
 * 
 * receives the action events and forwards them to the registered MeterTest.
 */
final class MeterTestActionListener implements ActionListener
{
  private MeterTest meterTest;

  /**
   * MeterTestActionListener
   *
   * @param meterTest
   */
  MeterTestActionListener(MeterTest meterTest)
  {
    // Every event is passed on unchanged to this MeterTest; the listener keeps no state of its
    // own.
    this.meterTest = meterTest;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    meterTest.updateButtonActionPerformed(event);
  }
}

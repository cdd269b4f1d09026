/*
 * Writes a prepared byte buffer to the owner's FRU device on a background thread. It empties the
 * FRU's data, appends the first size bytes and asks the IPMI session to write them. It then
 * rescans the FRU records and reports the completion code in a dialog.
 */
package lorvadex;

import debug.DebugLog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class WriteDeviceThread extends Thread
{
  private PridaNiaFrame owner;
  private int size;
  private byte[] data;
  private JFrame frame;


  WriteDeviceThread(PridaNiaFrame owner, int size, byte[] data, JFrame frame)
  {
    this.owner = owner;
    this.size  = size;
    this.data  = data;
    this.frame = frame;
  } // WriteDeviceThread

  @Override
  public void run()
  {
      // Offset and length are reset first, so the appended bytes replace the FRU's previous data
      // rather than extend it.
      owner.fru.resetWriteOffset();
      owner.fru.setDataLength(0);
      if (DebugLog.isEnabled(PridaNiaFrame.pridaNiaDebug))
         DebugLog.printf("btnWriteToFruDeviceActionPerformed: fruSize = %d/0x%x\n", size, size);
      owner.fru.appendFruData(data, 0, size);

      // The session returns the IPMI completion code, which is kept in the owner; 0 is reported as
      // success.
      owner.ipmiResult = owner.fru.session.writeFruData(frame, owner.fru);
      // Runs whatever the result, so the FRU's records are rebuilt from the data it now holds.
      owner.fru.scanFruRecords();
      if (owner.ipmiResult == 0)
         JOptionPane.showMessageDialog(frame,
            String.format(
              "<html><b>Data successfully written to FRU device #%d</b>",
              owner.fru.getFruId()),
              "Write FRU data done",
              JOptionPane.INFORMATION_MESSAGE);
      else
         JOptionPane.showMessageDialog(frame,
          String.format("<html><b>Error while writing data to FRU device #%d</b>:<br>"+
                         "IPMI completion code 0x%02x<br>\"%s\"",
                         owner.fru.getFruId(),
                         owner.ipmiResult, IpmiCompletionCodes.getDescription(owner.ipmiResult)),
                        "Write FRU data to device error",
                        JOptionPane.ERROR_MESSAGE);
      // Cleared last, so owner.writeThread is non-null for the whole write, including the result
      // dialog.
      owner.writeThread = null;
  } // run

} // class WriteDeviceThread

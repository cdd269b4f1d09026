/*
 * Serialises the editor's data into a 4096-byte buffer. After the user confirms with OK, it starts
 * a WriteDeviceThread that sends the first writeLength bytes to the FRU device, so the device
 * write runs off the event thread.
 */
package lorvadex;

final class WriteDeviceListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  WriteDeviceListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // WriteDeviceListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    final int MAX_BYTES      = 4096;
    byte[] writeBuffer       = new byte[MAX_BYTES];
    // writeBytes fills the buffer from offset 0 and returns the byte count. The data is captured
    // before the question, so it reflects the editor at click time.
    int writeLength          = owner.editor.writeBytes(writeBuffer, 0);

    if (javax.swing.JOptionPane.showConfirmDialog(owner,
      "<html>You are about to write the modified FRU data to the FRU device.<br>"+
      "This will permanently change the device configuration.<br><br>"+
      "Do you really want to write the FRU data?",
      "Write data to FRU device",
      javax.swing.JOptionPane.OK_CANCEL_OPTION) == javax.swing.JOptionPane.OK_OPTION) {

      // Stored in the frame so it stays reachable while running; the thread clears the field when
      // done.
      owner.writeThread = new WriteDeviceThread(owner, writeLength, writeBuffer, owner);
      if (owner.writeThread != null)
         owner.writeThread.start();
      }
  } // actionPerformed

} // class WriteDeviceListener

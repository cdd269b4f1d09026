/*
 * Handles the Close button: unless confirmation is switched off, it asks the user whether to
 * close. It then saves the frame's placement and disposes the frame.
 */
package lorvadex;

final class CloseButtonListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  CloseButtonListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // CloseButtonListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    // Only the exact value "Y" asks first. A missing setting defaults to "Y".
    if (LorvaDexMainFrame.getConfiguration().getString("PridaNia", "CONFIRM_CLOSURE", "Y").equals("Y"))
      {
      // YES_OPTION and OK_OPTION share the value 0, so only Yes goes on. No, or closing the
      // dialog, leaves the editor open.
      if (javax.swing.JOptionPane.showConfirmDialog(owner,
            "<html>If you close the editor all unsaved changes will be lost.<br<b>Do you really want to close the FRU editor?</b>",
            "Close FRU editor",
            javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.OK_OPTION)
        return;
      }
    // Saved here because dispose does not fire windowClosing.
    owner.saveWindowLocation();
    owner.dispose();

  } // actionPerformed

} // class CloseButtonListener

/*
 * Opens a power manager window for the owner's editor, FRU and configuration, sized 640 by 400.
 * The window is excluded from application-modal blocking, so it stays usable while modal dialogs
 * are open.
 */
package lorvadex;

import pridania.FE_PowerManagerFrame;

final class PowerManagerListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  PowerManagerListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // PowerManagerListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    FE_PowerManagerFrame powerFrame = new 
    FE_PowerManagerFrame(owner, owner.editor, owner.fru, owner.configDb);
    powerFrame.setSize(640, 400);
    powerFrame.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    powerFrame.show(true);
  } // actionPerformed

} // class PowerManagerListener

/*
 * Saves the frame's bounds and divider position when it is closed through the title bar, before
 * DISPOSE_ON_CLOSE disposes it.
 */
package lorvadex;

final class PridaNiaWindowListener extends java.awt.event.WindowAdapter
{
  private PridaNiaFrame owner;


  PridaNiaWindowListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // PridaNiaWindowListener

  @Override
  public void windowClosing(java.awt.event.WindowEvent e)
  {
    owner.saveWindowLocation();
  } // windowClosing

} // class PridaNiaWindowListener

/*
 * When the editor frame is shown, places it relative to its parent frame and restores the split
 * pane divider that saveWindowLocation stores.
 */
package lorvadex;

final class PridaNiaComponentListener extends java.awt.event.ComponentAdapter
{
  private PridaNiaFrame owner;


  PridaNiaComponentListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // PridaNiaComponentListener

  @Override
  public void componentShown(java.awt.event.ComponentEvent e)
  {
    WindowPlacer.placeRelativeTo(owner, owner.parentFrame);
    WindowPlacer.restoreDividerLocation(owner, owner.editor.getSplitPane());
  } // componentShown

} // class PridaNiaComponentListener

/*
 * Forwards only menu selection to the frame's onAnimationSubmenuSelected, passing the MenuEvent on
 * unchanged.
 */
package lorvadex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class AnimationMenuSelectRelay
    implements MenuListener
  {
    private LorvaDexMainFrame frame;


    AnimationMenuSelectRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    /**
     * Cancel and deselect are ignored on purpose, so only selecting the menu reaches the frame.
     */
    @Override
    public final void menuCanceled(MenuEvent event)
      {
      }


    @Override
    public final void menuDeselected(MenuEvent event)
      {
      }


    @Override
    public final void menuSelected(MenuEvent event)
      {
          frame.onAnimationSubmenuSelected(event);
      }
  }

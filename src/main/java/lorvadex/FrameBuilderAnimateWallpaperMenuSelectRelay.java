/*
 * Listens on a menu and forwards only its selection events to the frame's
 * onFrameBuilderAnimateWallpaperSubmenuSelected handler; cancel and deselect events are ignored.
 */
package lorvadex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class FrameBuilderAnimateWallpaperMenuSelectRelay
    implements MenuListener
  {
    /**
     * Assigned only in the constructor; a null frame makes menuSelected throw.
     */
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperMenuSelectRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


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
          frame.onFrameBuilderAnimateWallpaperSubmenuSelected(event);
      }
  }

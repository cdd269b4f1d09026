/*
 * Forwards each action event, unchanged, to the frame's
 * onFrameBuilderAnimateWallpaperRefreshExcuses handler; the only state kept is the frame passed to
 * the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperRefreshExcusesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperRefreshExcusesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshExcuses(event);
      }
  }

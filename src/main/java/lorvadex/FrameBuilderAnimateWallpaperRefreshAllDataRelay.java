/*
 * Forwards each action event, unchanged, to the frame's
 * onFrameBuilderAnimateWallpaperRefreshAllData handler; the only state kept is the frame passed to
 * the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperRefreshAllDataRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperRefreshAllDataRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshAllData(event);
      }
  }

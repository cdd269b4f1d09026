/*
 * Forwards each action event, unchanged, to the frame's
 * onFrameBuilderAnimateWallpaperRefreshLocalCreds handler; the only state kept is the frame passed
 * to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperRefreshLocalCredsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperRefreshLocalCredsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshLocalCreds(event);
      }
  }

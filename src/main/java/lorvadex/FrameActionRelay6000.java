package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's
 * onFrameBuilderAnimateWallpaperRefreshLocalCreds. Keeps no state.
 */
final class FrameActionRelay6000
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay6000(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshLocalCreds(event);
      }
  }

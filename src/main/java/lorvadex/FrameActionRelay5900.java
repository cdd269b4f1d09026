package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperRefreshExcuses.
 * Keeps no state.
 */
final class FrameActionRelay5900
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5900(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshExcuses(event);
      }
  }

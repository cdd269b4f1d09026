package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperRefreshAllData.
 * Keeps no state.
 */
final class FrameActionRelay5800
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5800(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperRefreshAllData(event);
      }
  }

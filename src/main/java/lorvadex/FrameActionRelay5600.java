package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperBlackoutMatrix.
 * Keeps no state.
 */
final class FrameActionRelay5600
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5600(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperBlackoutMatrix(event);
      }
  }

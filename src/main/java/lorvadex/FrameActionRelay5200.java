package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperBlinkingLeds.
 * Keeps no state.
 */
final class FrameActionRelay5200
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5200(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperBlinkingLeds(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperTextScrambler.
 * Keeps no state.
 */
final class FrameActionRelay5400
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5400(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperTextScrambler(event);
      }
  }

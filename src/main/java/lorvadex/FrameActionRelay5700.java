package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperGreenIsles.
 * Keeps no state.
 */
final class FrameActionRelay5700
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5700(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperGreenIsles(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's
 * onFrameBuilderAnimateWallpaperSputteringProgress. Keeps no state.
 */
final class FrameActionRelay5500
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5500(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperSputteringProgress(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFrameBuilderAnimateWallpaperLanCables. Keeps
 * no state.
 */
final class FrameActionRelay5300
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay5300(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperLanCables(event);
      }
  }

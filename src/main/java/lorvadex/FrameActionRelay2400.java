package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFileDownloadFrames. Keeps no state.
 */
final class FrameActionRelay2400
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay2400(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileDownloadFrames(event);
      }
  }

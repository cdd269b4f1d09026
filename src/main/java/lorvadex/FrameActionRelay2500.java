package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFileExit. Keeps no state.
 */
final class FrameActionRelay2500
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay2500(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileExit(event);
      }
  }

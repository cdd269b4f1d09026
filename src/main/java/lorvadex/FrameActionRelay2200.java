package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onFileSaveAs. Keeps no state.
 */
final class FrameActionRelay2200
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay2200(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileSaveAs(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onHelpAbout. Keeps no state.
 */
final class FrameActionRelay6600
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay6600(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpAbout(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onHelpInformation. Keeps no state.
 */
final class FrameActionRelay6700
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay6700(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpInformation(event);
      }
  }

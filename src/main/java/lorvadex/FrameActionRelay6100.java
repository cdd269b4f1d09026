package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onHelpLedFeatures. Keeps no state.
 */
final class FrameActionRelay6100
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay6100(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpLedFeatures(event);
      }
  }

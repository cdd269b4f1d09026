package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onPreviewDelay. Keeps no state.
 */
final class FrameActionRelay3300
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3300(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onPreviewDelay(event);
      }
  }

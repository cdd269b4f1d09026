package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onPreviewTypeFinish. Keeps no state.
 */
final class FrameActionRelay3600
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3600(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onPreviewTypeFinish(event);
      }
  }

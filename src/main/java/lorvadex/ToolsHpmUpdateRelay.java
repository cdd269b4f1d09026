package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsHpmUpdate. Keeps no state.
 */
final class ToolsHpmUpdateRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsHpmUpdateRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsHpmUpdate(event);
      }
  }

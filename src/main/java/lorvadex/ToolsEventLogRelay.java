package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsEventLog. Keeps no state.
 */
final class ToolsEventLogRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsEventLogRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsEventLog(event);
      }
  }

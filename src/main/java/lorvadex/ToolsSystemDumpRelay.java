package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsSystemDump. Keeps no state.
 */
final class ToolsSystemDumpRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsSystemDumpRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsSystemDump(event);
      }
  }

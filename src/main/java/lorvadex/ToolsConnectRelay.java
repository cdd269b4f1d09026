package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsConnect. Keeps no state.
 */
final class ToolsConnectRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsConnectRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsConnect(event);
      }
  }

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsEventFilter. Keeps no state.
 */
final class ToolsEventFilterRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsEventFilterRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsEventFilter(event);
      }
  }

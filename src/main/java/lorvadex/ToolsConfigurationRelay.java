package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsConfiguration. Keeps no state.
 */
final class ToolsConfigurationRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsConfigurationRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsConfiguration(event);
      }
  }

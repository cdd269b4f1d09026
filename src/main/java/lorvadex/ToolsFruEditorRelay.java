package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsFruEditor. Keeps no state.
 */
final class ToolsFruEditorRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    ToolsFruEditorRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsFruEditor(event);
      }
  }

/*
 * Hands each action event to onEditInsertBlankFrame of the LorvaDexMainFrame given when the relay
 * was created, passing it unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditInsertBlankFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    EditInsertBlankFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditInsertBlankFrame(event);
      }
  }

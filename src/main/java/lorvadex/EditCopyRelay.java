/*
 * Passes every action event to onEditCopy of the frame given at construction; the frame's method
 * does the work.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditCopyRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    EditCopyRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditCopy(event);
      }
  }

/*
 * Sends every action event straight on to onEditPaste of the frame passed to the constructor,
 * adding nothing.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPasteRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    EditPasteRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditPaste(event);
      }
  }

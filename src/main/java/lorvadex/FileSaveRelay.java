/*
 * Relays every action event unchanged to onFileSave of the LorvaDexMainFrame given to the
 * constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileSaveRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FileSaveRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileSave(event);
      }
  }

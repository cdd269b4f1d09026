/*
 * Passes every action event to onFilePrint of the LorvaDexMainFrame stored by the constructor,
 * with no logic of its own.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilePrintRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FilePrintRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFilePrint(event);
      }
  }

/*
 * Hands each action event, untouched, to onFileSaveAs of the frame the relay was built with;
 * nothing else happens here.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileSaveAsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FileSaveAsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileSaveAs(event);
      }
  }

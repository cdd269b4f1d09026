/*
 * Forwards each action event unchanged to onFileExit of the frame given at construction, which
 * does the handling.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileExitRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FileExitRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileExit(event);
      }
  }

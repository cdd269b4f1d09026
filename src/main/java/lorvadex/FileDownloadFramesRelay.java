/*
 * Relays each action event, as received, to onFileDownloadFrames of the LorvaDexMainFrame held
 * since construction; the frame does the handling.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileDownloadFramesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FileDownloadFramesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFileDownloadFrames(event);
      }
  }

/*
 * Forwards each action event unchanged to the frame's onHelpDocuments handler, holding just the
 * frame given to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpDocumentsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpDocumentsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpDocuments(event);
      }
  }

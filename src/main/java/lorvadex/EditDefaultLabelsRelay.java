/*
 * Relays each action event, unchanged, to onEditDefaultLabels of the LorvaDexMainFrame stored by
 * the constructor, adding no logic.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditDefaultLabelsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    EditDefaultLabelsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditDefaultLabels(event);
      }
  }

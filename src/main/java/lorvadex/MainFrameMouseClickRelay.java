/*
 * Forwards each mouse click unchanged to the frame's onMouseClicked handler. Other mouse events
 * keep MouseAdapter's empty defaults.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrameMouseClickRelay
    extends MouseAdapter
  {
    private LorvaDexMainFrame frame;


    MainFrameMouseClickRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void mouseClicked(MouseEvent event)
      {
          frame.onMouseClicked(event);
      }
  }

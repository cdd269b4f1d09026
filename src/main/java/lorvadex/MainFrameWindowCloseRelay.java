/*
 * Forwards each window-closing event unchanged to the frame's onCloseWindow handler. Other window
 * events keep WindowAdapter's empty defaults.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFrameWindowCloseRelay
    extends WindowAdapter
  {
    private LorvaDexMainFrame frame;


    MainFrameWindowCloseRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void windowClosing(WindowEvent event)
      {
          frame.onCloseWindow(event);
      }
  }

/*
 * Forwards each action event, unchanged, to the frame's onFrameBuilderAnimateWallpaperLanCables
 * handler, keeping no state but the frame reference set at construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperLanCablesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperLanCablesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperLanCables(event);
      }
  }

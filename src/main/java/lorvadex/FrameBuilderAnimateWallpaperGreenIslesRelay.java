/*
 * Hands every action event straight to onFrameBuilderAnimateWallpaperGreenIsles of the
 * LorvaDexMainFrame passed at construction, with the event left unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperGreenIslesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperGreenIslesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperGreenIsles(event);
      }
  }

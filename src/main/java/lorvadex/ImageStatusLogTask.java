/*
 * Loads the rack image from the built path and logs its MediaTracker load status when debug
 * logging is on for the frame's flag. It then hands the image and path to the frame.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;

final class ImageStatusLogTask
    implements Runnable
  {
    private LorvaDexMainFrame frame;


    ImageStatusLogTask(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void run()
      {
          String path = frame.makeImagePath(frame.rackLayout.getFileName());
          final ImageIcon icon = new ImageIcon(path);
          int status = icon.getImageLoadStatus();

          // Any status other than aborted, errored or loading is logged as complete.
          if (DebugLog.isEnabled(LorvaDexMainFrame.debugFlag))
            DebugLog.printf("LorvaDexMainFrame.discoverResourcesViaGetDeviceId: load status = %d (%s)\n",
                  status,
                  ((status == (MediaTracker.ABORTED)) ?
                      "aborted" :
                          ((status == (MediaTracker.ERRORED)) ?
                              "errored" :
                                  ((status == (MediaTracker.LOADING)) ?
                                      "loading" :
                                          "complete"))));

          Image image = icon.getImage();
          // The image is handed over whatever the status, so errored or aborted loads are passed
          // on too.
          frame.setRackImage(image, path);
      }
  }

/*
 * Builds the image path from the rack layout's file name, resolves it to a file through the frame
 * and, when one is found, loads that file as an image and hands it to the frame.
 */
package lorvadex;

import java.awt.Image;

import javax.swing.ImageIcon;

final class ImageLoadTask
    implements Runnable
  {
    private LorvaDexMainFrame frame;


    ImageLoadTask(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void run()
      {
          String path = frame.makeImagePath(frame.rackLayout.getFileName());
          String file = frame.resolveImageFile(path);

          // A null result skips loading and leaves the frame's image untouched.
          if (file != null)
            {
                final ImageIcon icon = new ImageIcon(file);
                final Image image = icon.getImage();
                frame.setRackImage(image, file);
            }
      }
  }

/*
 * Saves the editor's serialised FRU data to a file the user picks and reports success or the error
 * in a dialog. The chosen directory is remembered in the configuration under LAST_WRITE_DIR_PATH.
 */
package lorvadex;

import debug.DebugLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

final class WriteFileListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  WriteFileListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // WriteFileListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    final int MAX_BYTES      = 4096;
    byte[] writeBuffer       = new byte[MAX_BYTES];
    // Serialised before the chooser opens; only the first writeLength bytes of the 4096-byte
    // buffer reach the file.
    int writeLength          = owner.editor.writeBytes(writeBuffer, 0);

    // create an object of JFileChooser class
    JFileChooser fileChooser = new JFileChooser();
    // A null lastWriteDir opens the chooser in the user's default directory.
    fileChooser.setCurrentDirectory(owner.lastWriteDir);
    if (fileChooser.showSaveDialog(owner) != JFileChooser.CANCEL_OPTION)
      {
      // The directory is remembered in memory even if its canonical path cannot be found. In that
      // case only the configuration entry is left unchanged and the error is logged.
      owner.lastWriteDir = fileChooser.getCurrentDirectory();
      try {
          String lastWriteDirName = owner.lastWriteDir.getCanonicalPath();
          owner.configDb.putString("PridaNia", "LAST_WRITE_DIR_PATH", lastWriteDirName);
          }
      catch (IOException recover)
        {DebugLog.error("btnWriteToFileActionPerformed: cannot get current working directory");}
      owner.lastWriteDir = fileChooser.getCurrentDirectory();
      File writeFilePath  = fileChooser.getSelectedFile();
      String filePath = writeFilePath.getPath();
      // Declared outside the inner try so the finally block can close it. It stays null when
      // opening the file throws, for example when the path cannot be created.
      BufferedOutputStream fileStream = null;
      try {
          try {
              // open a buffered stream on the selected file
              fileStream = new BufferedOutputStream(new FileOutputStream(filePath));
          
              // write the contents to file
	      fileStream.write(writeBuffer, 0, writeLength);
              // the data is in the file before the message says so
              fileStream.flush();

              // Shown only after write and flush have both returned without an exception.
              javax.swing.JOptionPane.showMessageDialog(owner,
                String.format("<html><b>FRU data successfully written to file %s</b>", filePath),
                "Write FRU data done",
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
              }
          finally
            {
            // Closing the buffered stream also closes the FileOutputStream it wraps.
            if (fileStream != null)
              fileStream.close();
            }
          } 
      catch (java.awt.HeadlessException reportWriteError) {
        javax.swing.JOptionPane.showMessageDialog(owner,
          String.format("<html><b>Error while writing FRU data to file %s</b>:<br>%s",
            filePath, reportWriteError.toString()),
          "Write FRU data to file error",
          javax.swing.JOptionPane.ERROR_MESSAGE);
        }
      catch (IOException reportWriteError) {
        // Catches failures to open, write, flush or close the file, including
        // FileNotFoundException, and shows the exception text with the path.
        javax.swing.JOptionPane.showMessageDialog(owner,
          String.format("<html><b>Error while writing FRU data to file %s</b>:<br>%s",
            filePath, reportWriteError.toString()),
          "Write FRU data to file error",
          javax.swing.JOptionPane.ERROR_MESSAGE);
        }
      } // user has not canceled dialog
  } // actionPerformed

} // class WriteFileListener

package lorvadex;

import debug.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

final class ReadFileListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  ReadFileListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // ReadFileListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setCurrentDirectory(owner.lastReadDir);
    // Only Approve goes ahead, and the directory is remembered even if reading the file then
    // fails.
    if (fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
      {
      owner.lastReadDir = fileChooser.getCurrentDirectory();
      try {
        // The canonical path is stored so it survives restarts. On failure this is only logged,
        // and the in-memory lastReadDir is still updated.
        String lastReadDirName = owner.lastReadDir.getCanonicalPath();
        owner.configDb.putString("PridaNia", "LAST_READ_DIR_PATH", lastReadDirName);
          }
      catch (IOException recover)
        {
        DebugLog.error("btnReadFromFileActionPerformed: cannot get current working directory");
        }

      File readFilePath  = fileChooser.getSelectedFile();
      String filePath = readFilePath.getPath();
      // Buffer is sized to the file length; readBytes refuses one shorter than the common header.
      int    fileLen  = (int) readFilePath.length();
      byte[] readBuffer = new byte[fileLen];

      try {
        // open a buffered stream on the selected file; it is closed even when the read fails
        try (BufferedInputStream bufferInput = new
        BufferedInputStream(new FileInputStream(readFilePath))) {
          
          // read the contents of file
          bufferInput.read(readBuffer);
          }
            
        // Tree is rebuilt, and fruLoaded set true to enable the write buttons, only when readBytes
        // succeeds; a refused file leaves both as they were.
        if (owner.editor != null) {
                boolean ok = owner.editor.readBytes(readBuffer);
            if (ok) {
              owner.editor.populateTree();
              owner.fruLoaded = true;
              }
            }
        } 
      catch (java.awt.HeadlessException reportReadError) {
        javax.swing.JOptionPane.showMessageDialog(owner,
          String.format("<html><b>Error while reading FRU data from file %s</b>:<br>%s",
            filePath, reportReadError.toString()),
          "Read FRU data from file error",
          javax.swing.JOptionPane.ERROR_MESSAGE);
        DebugLog.error("Error while reading FRU data from file %s:\n%s\n\nStack:\n",
          filePath, reportReadError.toString());
        StackTraceElement[] st = reportReadError.getStackTrace();
        for (StackTraceElement stElem:st) 
          DebugLog.error(">>> %s\n", stElem.toString());
            }
      catch (IOException reportReadError) {
        javax.swing.JOptionPane.showMessageDialog(owner,
          String.format("<html><b>Error while reading FRU data from file %s</b>:<br>%s",
            filePath, reportReadError.toString()),
          "Read FRU data from file error",
          javax.swing.JOptionPane.ERROR_MESSAGE);
         DebugLog.error("Error while reading FRU data from file %s:\n%s\n\nStack:\n",
          filePath, reportReadError.toString());
         StackTraceElement[] st = reportReadError.getStackTrace();
         for (StackTraceElement stElem:st) 
           DebugLog.error(">>> %s\n", stElem.toString());
        } 
      // Button states are refreshed after every outcome, errors included.
      owner.updateControls();
      } // user has not canceled dialog
  } // actionPerformed

} // class ReadFileListener

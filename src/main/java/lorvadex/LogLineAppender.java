package lorvadex;

/**
 * Appends one log line to the dialog's list. It changes Swing models, so run it on the event
 * dispatch thread.
 */
final class LogLineAppender
    implements Runnable
  {
    private String           text;
    private LorvaDexLogDialog logDialog;


    LogLineAppender(LorvaDexLogDialog dialog, String line)
      {
          this.logDialog = dialog;
          this.text = line;
      }


    @Override
    public final void run()
      {
          logDialog.logListModel.addElement(this.text);

          // keep at most 1000 lines, dropping the oldest
          // Each call adds one line, so removing a single line is enough to hold the cap.
          if (logDialog.logListModel.getSize() > 1000)
              logDialog.logListModel.removeElementAt(0);

          logDialog.logList.ensureIndexIsVisible(logDialog.logListModel.getSize() - 1);
          logDialog.logList.validate();
      }
  }

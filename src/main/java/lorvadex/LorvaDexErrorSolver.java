/*
 * Shows a dialog listing error entries, each made of a message, a title and a suggested solution,
 * in a single-selection list drawn by a custom renderer. Callers construct the dialog and then
 * call addError once per problem, and each call appends to one shared model, so entries appear in
 * the order they were added. The main method adds four sample entries and shows the dialog.
 */
package lorvadex;

import debug.DebugLog;

import javax.swing.DefaultListModel;

public class LorvaDexErrorSolver extends javax.swing.JDialog {

  // Attributes
  static final int debugFlag = DebugLog.getFlag("GENERAL");
  static final java.awt.Dimension rowSize = new java.awt.Dimension(2000, 48);
  static final java.awt.Color successColor = new java.awt.Color(0, 127, 14);
  static final java.awt.Color darkGray = new java.awt.Color(50, 50, 50);
  static final java.awt.Color blackColor = new java.awt.Color(0, 0, 0);
  static final java.awt.Color lightGray = new java.awt.Color(200, 200, 200);
  /**
   * Holds the ErrorEntry objects and becomes the list's model at the end of the constructor, so
   * every addError call shows up in the list.
   */
  private final DefaultListModel entries = new DefaultListModel();
  private final ErrorListRenderer renderer = new ErrorListRenderer(this);
  
  java.awt.Font headingFont = null;
  java.awt.Font bodyFont = null;
  
  // GUI components
  private javax.swing.JList errorList;
  private javax.swing.JScrollPane listScrollPane;
  
  // Constructor
  public LorvaDexErrorSolver() {
    listScrollPane = new javax.swing.JScrollPane();
    errorList = new javax.swing.JList();
    
    errorList.setModel(new ErrorListModel());
    errorList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

    listScrollPane.setViewportView(errorList);
    getContentPane().add(listScrollPane, java.awt.BorderLayout.CENTER);

    java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    // Centers a 512 by 234 window on the screen; on a 1920 by 1080 screen its origin is (704,
    // 423).
    setBounds((screenSize.width-512)/2, (screenSize.height-234)/2, 512, 234);

    // Finish
    errorList.setModel(entries);
    errorList.setCellRenderer(renderer);
  }
 
  // Add an error to the error list
  public final void addError(String errorMessage, String errorTitle, String errorSolution) {
    // The ErrorEntry constructor takes the title before the message, the reverse of this method's
    // parameter order.
    ErrorEntry errorEntry = new ErrorEntry(errorTitle, errorMessage, errorSolution);
    entries.addElement(errorEntry);
  }
  
  public static void main(String[] args) {
    LorvaDexErrorSolver test = new LorvaDexErrorSolver();
    // Closing the demo dialog disposes its last window, which ends the JVM.
    test.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    
    test.addError("Could not find symbol file for AMC module ELMA blu!eco",
     "Symbol file not found",
     "Ensure that the symbol file exists in your images directory");

    test.addError("Could not find symbol file for AMC module ELMA blu!cube",
     "Symbol file not found",
     "Ensure that the symbol file exists in your images directory");

    test.addError("Could not find symbol file for AMC module ELMA blu!box",
     "Symbol file not found",
     "Ensure that the symbol file exists in your images directory");

    test.addError("Could not find symbol file for AMC module ELMA blu!whatever",
     "Symbol file not found",
     "Ensure that the symbol file exists in your images directory");

    // All four entries are added before the dialog is shown, so they appear as soon as it opens.
    test.setVisible(true);
  }
  
}

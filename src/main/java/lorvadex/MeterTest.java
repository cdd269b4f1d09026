/*
 * Builds a test window with a Meter on the left of a split pane and a form of numeric fields on
 * the right, so meter settings can be tried by hand. The form holds a value, a range, a scale
 * factor, a color-scale checkbox and a grid of minimum and maximum thresholds for three levels,
 * each prefilled with sample numbers. The update button gets a listener built with a reference to
 * this frame, and updateButtonActionPerformed reads every field, parses it, pushes the numbers
 * into the meter and asks it to repaint.
 */
package lorvadex;

import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class MeterTest extends javax.swing.JFrame {
  /**
   * Created at the end of the constructor, so updateButtonActionPerformed depends on construction
   * having finished.
   */
  Meter meter;
  private javax.swing.JLabel thresholdsLabel;
  private javax.swing.JButton updateButton;
  JCheckBox colorScaleCheckBox;
  private javax.swing.JLabel valueLabel;
  private javax.swing.JLabel logoLabel;
  private javax.swing.JLabel rangeMinLabel;
  private javax.swing.JLabel rangeMaxLabel;
  private javax.swing.JLabel nonCriticalLabel;
  private javax.swing.JLabel criticalLabel;
  private javax.swing.JLabel nonRecoverableLabel;
  private javax.swing.JLabel minLabel;
  private javax.swing.JLabel maxLabel;
  private javax.swing.JLabel factorLabel;
  private javax.swing.JPanel absolutePanel;
  private javax.swing.JPanel spacerPanel;
  /**
   * Minimum and maximum bounds for the three threshold levels, laid out as a grid of rows for
   * non-critical, critical and non-recoverable and columns for MIN and MAX.
   */
  javax.swing.JTextField criticalMaxField;
  javax.swing.JTextField nonCriticalMaxField;
  javax.swing.JTextField nonRecoverableMaxField;
  javax.swing.JTextField criticalMinField;
  javax.swing.JTextField nonCriticalMinField;
  javax.swing.JTextField nonRecoverableMinField;
  private JSplitPane splitPane;
  JTextField factorField;
  JTextField rangeMaxField;
  JTextField rangeMinField;
  JTextField valueField;

  public MeterTest() {
    splitPane = new JSplitPane();
    absolutePanel = new javax.swing.JPanel();
    valueLabel = new javax.swing.JLabel();
    valueField = new javax.swing.JTextField();
    rangeMinField = new javax.swing.JTextField();
    rangeMaxField = new javax.swing.JTextField();
    thresholdsLabel = new javax.swing.JLabel();
    rangeMinLabel = new javax.swing.JLabel();
    rangeMaxLabel = new javax.swing.JLabel();
    nonCriticalLabel = new javax.swing.JLabel();
    criticalLabel = new javax.swing.JLabel();
    nonRecoverableLabel = new javax.swing.JLabel();
    nonCriticalMinField = new javax.swing.JTextField();
    criticalMinField = new javax.swing.JTextField();
    nonRecoverableMinField = new javax.swing.JTextField();
    nonCriticalMaxField = new javax.swing.JTextField();
    criticalMaxField = new javax.swing.JTextField();
    nonRecoverableMaxField = new javax.swing.JTextField();
    minLabel = new javax.swing.JLabel();
    maxLabel = new javax.swing.JLabel();
    updateButton = new javax.swing.JButton();
    spacerPanel = new javax.swing.JPanel();
    colorScaleCheckBox = new javax.swing.JCheckBox();
    factorLabel = new javax.swing.JLabel();
    factorField = new javax.swing.JTextField();
    logoLabel = new javax.swing.JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    
    // The divider sits 200 pixels from the left edge, which gives the meter that width at start.
    splitPane.setDividerLocation(200);
    // AbsoluteLayout puts each component at the x and y in its AbsoluteConstraints, and a width or
    // height of -1 means the component's preferred size.
    absolutePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    valueLabel.setText("Value:");
    absolutePanel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

    valueField.setText("500");
    absolutePanel.add(valueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 70, -1));

    rangeMinField.setText("0");
    absolutePanel.add(rangeMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 70, -1));

    rangeMaxField.setText("5000");
    absolutePanel.add(rangeMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 70, -1));

    thresholdsLabel.setBorder(javax.swing.BorderFactory.createTitledBorder("Thresholds"));
    // A label with a titled border and no text draws a frame behind the threshold grid; its box
    // from x 20 to 310 and y 130 to 270 encloses the rows at y 170, 200 and 230 and the fields
    // ending at x 290.
    absolutePanel.add(thresholdsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 290, 140));

    rangeMinLabel.setText("Range min:");
    absolutePanel.add(rangeMinLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

    rangeMaxLabel.setText("Range max:");
    absolutePanel.add(rangeMaxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

    nonCriticalLabel.setText("non-critical");
    absolutePanel.add(nonCriticalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 170, -1, -1));

    criticalLabel.setText("critical");
    absolutePanel.add(criticalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 200, -1, -1));

    nonRecoverableLabel.setText("non-recoverable");
    absolutePanel.add(nonRecoverableLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 230, -1, -1));

    nonCriticalMinField.setText("300");
    absolutePanel.add(nonCriticalMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 170, 60, -1));

    criticalMinField.setText("200");
    absolutePanel.add(criticalMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 200, 60, -1));

    nonRecoverableMinField.setText("100");
    absolutePanel.add(nonRecoverableMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 230, 60, -1));

    nonCriticalMaxField.setText("600");
    absolutePanel.add(nonCriticalMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 170, 60, -1));

    criticalMaxField.setText("700");
    absolutePanel.add(criticalMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 200, 60, -1));

    nonRecoverableMaxField.setText("800");
    absolutePanel.add(nonRecoverableMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 230, 60, -1));

    minLabel.setText("MIN");
    absolutePanel.add(minLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 150, -1, -1));

    maxLabel.setText("MAX");
    absolutePanel.add(maxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 150, -1, -1));

    updateButton.setText("Update Meter Control");
    updateButton.addActionListener(new MeterTestActionListener(this));
    // At y 300 and 30 pixels high, the button ends at y 330, where the spacer panel starts.
    absolutePanel.add(updateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 300, 200, 30));

    
    // An empty panel with a preferred size of 100 by 20 that may grow; placed under the button, it
    // leaves blank space at the bottom of the form.
    org.jdesktop.layout.GroupLayout spacerPanelLayout = new org.jdesktop.layout.GroupLayout(spacerPanel);
    spacerPanel.setLayout(spacerPanelLayout);
    spacerPanelLayout.setHorizontalGroup(
      spacerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(0, 100, Short.MAX_VALUE)
    );
    spacerPanelLayout.setVerticalGroup(
      spacerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(0, 20, Short.MAX_VALUE)
    );
    absolutePanel.add(spacerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 330, -1, 20));

    colorScaleCheckBox.setText("Use Color Scale");
    colorScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    colorScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
    absolutePanel.add(colorScaleCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 160, 20));

    factorLabel.setText("Factor:");
    absolutePanel.add(factorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, -1, -1));

    factorField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    factorField.setText("1");
    absolutePanel.add(factorField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 40, -1));

    logoLabel.setText("<html><p><img src=\"icons/comeview.jpg\"></p>\n");
    absolutePanel.add(logoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 290, 110, 50));

    splitPane.setRightComponent(absolutePanel);
    
    // In the NORTH slot of a BorderLayout, the split pane keeps its preferred height and stretches
    // only in width.
    getContentPane().add(splitPane, java.awt.BorderLayout.NORTH);

    java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    // Centers a 625 by 456 frame; on a 1920 by 1080 screen the origin is (647, 312), because
    // integer division drops the half pixel of 1295 / 2.
    setBounds((screenSize.width-625)/2, (screenSize.height-456)/2, 625, 456);

    // The meter starts with its own constructor values, and the form's prefilled numbers reach it
    // only when the update button is pressed.
    meter = new Meter("Bogomips", 0, 100, 20, 20, 120, 200);
    splitPane.setLeftComponent(meter);
    
  }
  
  public static void main(String args[]) {
    // Schedules MeterTestLauncher on the AWT event dispatch thread, where Swing components are
    // meant to be created and shown.
    EventQueue.invokeLater(new MeterTestLauncher());
  }

  // Applies the values entered in the form to the meter and redraws it
  void updateButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // Integer.valueOf throws NumberFormatException on empty, decimal or space-padded text such as
    // "5.5" or " 500". The setters that follow the failing field are then skipped, while those
    // already called keep their new values.
    meter.setFactor(Integer.valueOf(factorField.getText()));
    meter.setRange(Integer.valueOf(rangeMinField.getText()), Integer.valueOf(rangeMaxField.getText()));
    // The minimums go first in non-critical, critical and non-recoverable order, then the maximums
    // in the same order; with the default text this passes 300, 200, 100, 600, 700 and 800.
    meter.setThresholds(63, Integer.valueOf(nonCriticalMinField.getText()), Integer.valueOf(criticalMinField.getText()),
        Integer.valueOf(nonRecoverableMinField.getText()), Integer.valueOf(nonCriticalMaxField.getText()),
        Integer.valueOf(criticalMaxField.getText()), Integer.valueOf(nonRecoverableMaxField.getText()));
    meter.setValue(Integer.valueOf(valueField.getText()));
    meter.setColorScale(colorScaleCheckBox.isSelected());
    // Queues a redraw so the meter shows the settings just applied.
    meter.repaint();
  }
    
}

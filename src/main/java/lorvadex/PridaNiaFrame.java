/*
 * Hosts a PridaNia tree editor below a toolbar, and each toolbar control gets a small listener
 * holding a reference back to this frame. Those listeners read and change the frame's
 * package-private state directly: fru, editor, the last read and write directories, fruLoaded,
 * writeThread and ipmiResult. The constructor builds the widgets and restores the last file
 * directories from the configuration. When a FRU is given, it also loads the editor from the FRU's
 * data. It ends with updateControls, which sets the write and power buttons from fruLoaded and the
 * FRU id. Code that changes fruLoaded or fru should call updateControls afterwards so the buttons
 * follow.
 */
package lorvadex;

import debug.DebugLog;

import pridania.PridaNia;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

import java.awt.event.ActionEvent;

public final class PridaNiaFrame extends javax.swing.JFrame implements java.awt.event.ActionListener {
	/**
	 * Looked up once when the class loads; gates the debug output here and in WriteDeviceThread.
	 */
	final static int pridaNiaDebug = DebugLog.getFlag("FRU_EDITOR");
        /**
         * Stays null when the frame is opened without a device. The power and device-write buttons
         * are only enabled when it is set.
         */
        FruDevice                fru              = null;
        /**
         * Set in both constructor branches, so it is non-null once construction finishes.
         */
        PridaNia                editor           = null;
        /**
         * Null means no usable remembered directory; JFileChooser then opens in the user's default
         * directory.
         */
        File                     lastReadDir      = null;
        File                     lastWriteDir     = null;
        /**
         * Completion code of the last device write, stored by WriteDeviceThread; 0 means success.
         */
        int                      ipmiResult;
        /**
         * Holds the running device write; WriteDeviceThread sets it back to null when it finishes.
         */
        Thread                   writeThread;
        JFrame                   parentFrame      = null;
        /**
         * True only when the editor holds data that was read without error. It gates the
         * write-to-file, write-to-device and power buttons.
         */
        boolean                  fruLoaded        = false;
        final ConfigurationDB    configDb;
        /**
         * Creates new form PridaNiaFrame
	 * @param father
	 * @param fru
         */
    public PridaNiaFrame(JFrame father, FruDevice fru, ConfigurationDB configDb) {
        // Must run first, because it creates the buttons that the rest of the constructor enables
        // and hides.
        initComponents();
        this.parentFrame = father;
        this.configDb = configDb;

        // Overridden by updateControls at the end, which shows the box only when the Debug
        // SHOW_TEST_MENU setting is "Y".
        testcaseBox.setVisible(true);

	String fullName;
	{
		// An empty string, the default, means nothing was stored. A stored path is adopted only if
		// it still names a directory, and a SecurityException clears the entry by storing null.
		if (!(fullName = configDb.getString
		    ("PridaNia", "LAST_READ_DIR_PATH", "")).isEmpty())
			{
			File tmpDir  = new File(fullName);
			try   {
			    if (tmpDir.isDirectory())
			      lastReadDir = tmpDir;
                              }
                        catch (SecurityException recover)
			   {configDb.putString("PridaNia","LAST_READ_DIR_PATH",null);}
			}

		if (!(fullName = configDb.getString
		    ("PridaNia", "LAST_WRITE_DIR_PATH", "")).isEmpty())
			{
			File tmpDir  = new File(fullName);
			try   {
			    if (tmpDir.isDirectory())
			      lastWriteDir = tmpDir;
                              }
                        catch (SecurityException recover)
			   {configDb.putString("PridaNia","LAST_WRITE_DIR_PATH",null);}
			}

		// final sanity check
		if ((lastReadDir  != null) && !lastReadDir.isDirectory())
		  lastReadDir  = null;
		if ((lastWriteDir != null) && !lastWriteDir.isDirectory())
		  lastWriteDir = null;
		}

        if (fru != null) {
	   this.fru = fru;
	   editor = new PridaNia(this, true, false, configDb);
	   editor.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
           // On a failed read the tree is still populated and shown, but fruLoaded ends false. The
           // data can then be viewed while writing and the power manager stay disabled.
           boolean ok = editor.readBytes(this.fru.getFruData());
	   editor.populateTree();
	   this.add(editor, java.awt.BorderLayout.CENTER);
	   fruLoaded = true;
	   if (!ok) {
	       fruLoaded = false;
               javax.swing.JOptionPane.showMessageDialog(father,
		String.format
		 ("<html><b>Error while reading info data from FRU #%d</b><br>Use data at your own risk!", 
                   this.fru.getFruId()),
		"Error reading FRU data",
                 javax.swing.JOptionPane.ERROR_MESSAGE);
	       }
           this.setTitle(String.format("Fru Editor: FRU #%d", this.fru.getFruId()));
	   writeDeviceButton.setEnabled(true);
	   }
	else
	   {
	   // Without a FRU the editor starts with no data read, and fruLoaded stays false.
	   editor = new PridaNia(this, false, false, configDb);
	   this.add(editor, java.awt.BorderLayout.CENTER);
           this.setTitle("Fru Editor: no FRU selected");
	   writeDeviceButton.setEnabled(false);
	   }

	// Decides the final button state and overrides the writeDeviceButton calls in the branches
	// above. A FRU whose data failed to read ends with that button disabled.
	updateControls();
	} // PridaNiaFrame constructor

    /**
     * Reapplies the enable rules from the current state. For example, a loaded FRU with id 0x10
     * gets both write buttons but not the power button, which needs id 0xfd.
     */
    final void updateControls () {
        writeFileButton.setEnabled(fruLoaded);
	
	writeDeviceButton.setEnabled
	  (fruLoaded && (fru != null));
	
	boolean enabled = 
	  (fru != null) && (fru.getFruId() == 0xfd);
	
	powerButton.setEnabled(fruLoaded && enabled);

        if (configDb.getString("Debug","SHOW_TEST_MENU","N").equals("Y"))
          testcaseBox.setVisible(true);
	else
	  testcaseBox.setVisible(false);
        }

    /**
     * Called from the close button and from windowClosing; relies on editor being non-null, which
     * the constructor ensures.
     */
    final void saveWindowLocation() {
	WindowPlacer.storeDividerLocation(this, editor.getSplitPane());
	WindowPlacer.storeBounds(this);
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
	// Only this one command string is recognised, and it is only logged when the FRU_EDITOR flag
	// is on; any other command is ignored.
	if ((e.getActionCommand().equals("Write Fru Test: Housenumbers")) && 
	     DebugLog.isEnabled(pridaNiaDebug))
	  DebugLog.printf("Selected popup menu %s\n",
	    "Write Fru Test: Housenumbers");
	} // actionPerformed
    
    /**
     * Prints the subtree below current to the debug log: the node label indented two spaces per
     * level, then each storage value until getStorageValueAsString returns null, then each child
     * one level deeper. At level 2 the indent is 4 spaces, and values print as "    #00: ...", "
     * #01: ...".
     */
    final void dumpTree (int level, DefaultMutableTreeNode current) {
	final int iDepth = level << 1;
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < iDepth; i++)
	  sb.append(' ');
	String indent = sb.toString();
	DefaultMutableTreeNode nextNode;
	
	DebugLog.printf("%s<%s>\n", indent, PridaNia.getNodeLabel(current));
	int index = 0;
	String storageValue;
	while ((storageValue = PridaNia.getStorageValueAsString(current,index)) != null)
	  {
	  DebugLog.printf("%s #%02d: %s\n", indent, index++, storageValue);
	  }
		
	int imax = PridaNia.childCountOf(current);
	for (int i = 0; i < imax; i++)
	  {
	  // child at index i, or null if the index is out of range
	  if (current == null)
	    nextNode = null;
	  else
	    {
	    int childCount = PridaNia.childCountOf(current);
	    // Accepts i from 0 to childCount minus 1; with 3 children, indexes 0, 1 and 2 are fetched.
	    nextNode = (i >= 0 && i + 1 <= childCount)
	      ? (DefaultMutableTreeNode) current.getChildAt(i) : null;
	    }
	  if (nextNode != null)
	    dumpTree (level + 1, nextNode);
	  }
	} // dumpTree

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        toolBar = new javax.swing.JToolBar();
        closeButton = new javax.swing.JButton();
        readButton = new javax.swing.JButton();
        writeFileButton = new javax.swing.JButton();
        writeDeviceButton = new javax.swing.JButton();
        powerButton = new javax.swing.JButton();
        testcaseBox = new javax.swing.JComboBox();

        // Closing through the title bar disposes only this frame, and PridaNiaWindowListener saves
        // its placement first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fru Editor");
        setName("LorvaDexPridaNiaFrame");
        addWindowListener(new PridaNiaWindowListener(this));
        addComponentListener(new PridaNiaComponentListener(this));

        toolBar.setRollover(true);

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/button_cancel.png"))); // NOI18N
        closeButton.setText("Close window");
        closeButton.addActionListener(new CloseButtonListener(this));
        toolBar.add(closeButton);

        readButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Open_file.png"))); // NOI18N
        readButton.setText("Read from file...");
        readButton.addActionListener(new ReadFileListener(this));
        toolBar.add(readButton);

        writeFileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Save_as.png"))); // NOI18N
        writeFileButton.setText("Write to file...");
        writeFileButton.addActionListener(new WriteFileListener(this));
        toolBar.add(writeFileButton);

        writeDeviceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/write_to_device.png"))); // NOI18N
        writeDeviceButton.setText("Write to FRU device...");
        writeDeviceButton.addActionListener(new WriteDeviceListener(this));
        toolBar.add(writeDeviceButton);

        powerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/power_editor_dial.png"))); // NOI18N
        powerButton.setText("Power Configuration Manager...");
        powerButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        powerButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        powerButton.addActionListener(new PowerManagerListener(this));
        toolBar.add(powerButton);
        powerButton.getAccessibleContext().setAccessibleName("Power Configuration Manager...");

        // TestcaseListener switches on this item order: index 0 is the prompt, and 1 to 6 select
        // the test cases in this order. Reordering needs the same change there.
        testcaseBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*** Select testcase ***", "Tree rekursiv auflisten", "String in Tree suchen", "Empty Power Policy Record", "Empty Activation and Power Management Record", "Add new Power Policy Descriptor with 8 Entries", "Add new Carrier Activation Descriptor" }));
        testcaseBox.addActionListener(new TestcaseListener(this));
        toolBar.add(testcaseBox);

        getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);

        setSize(new java.awt.Dimension(963, 458));
        // Centres the frame on screen for now; PridaNiaComponentListener moves it relative to the
        // parent when it is shown.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JButton powerButton;
    private javax.swing.JButton readButton;
    /**
     * Package-private so TestcaseListener can read the selected index.
     */
    javax.swing.JComboBox testcaseBox;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JButton writeDeviceButton;
    private javax.swing.JButton writeFileButton;
    // End of variables declaration//GEN-END:variables
    } // class PridaNiaFrame

/*
 * Runs the debugging test case picked in the frame's combo box, dispatching on the selected index
 * in the item order built in initComponents. Each case logs its start and end through DebugLog and
 * calls an editor tree operation. These operations dump the tree, look up a node by a typed name,
 * empty two OEM records, or add a descriptor to an OEM record found by its title.
 */
package lorvadex;

import debug.DebugLog;

import pridania.PridaNia;

import javax.swing.tree.DefaultMutableTreeNode;

final class TestcaseListener implements java.awt.event.ActionListener
{
  private PridaNiaFrame owner;


  TestcaseListener(PridaNiaFrame owner)
  {
    this.owner = owner;
  } // TestcaseListener

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    // Index 0 is the prompt entry and does nothing; an index of -1, meaning no selection, matches
    // no case and also does nothing.
    switch (owner.testcaseBox.getSelectedIndex())  	  {
      case 0: // no selection
               break;
      case 1: // "Tree rekursiv auflisten"
               DebugLog.printf("*** testcaseListTreeRecursive ***\n");
               if (owner.editor == null)
                  DebugLog.error("pridaNia == null\n");
               else
                  owner.dumpTree (0, owner.editor.getRoot());
               break;
      case 2: // "String in Tree suchen"
               String searchFor = null;
               // className stays null here, so findNode receives only the name the user typed.
               // Cancelling the input dialog makes searchFor null as well.
               String className = null;
               DebugLog.printf("*** testcaseSearchTreeRecursive ***\n");
               if (owner.editor == null)
                  DebugLog.error("pridaNia == null\n");
               else
                  {
                  searchFor = javax.swing.
                    JOptionPane.showInputDialog("Input record name to search for:");
                  DefaultMutableTreeNode foundNode = owner.editor.findNode(searchFor, className);
                  if (foundNode != null)
                    DebugLog.printf("-> %s\n", PridaNia.getNodeLabel(foundNode));
                  else
                    DebugLog.printf("*** no match ***\n");
                  }
               break;
      case 3: // "Empty Power Policy Record"
               DebugLog.printf("testcaseEmptyPowerPolicyRecord\n");
               owner.editor.emptyPowerPolicyRecord();
               DebugLog.printf("testcaseEmptyPowerPolicyRecord -done-\n");
               break;
      case 4: // "Empty Activation and Power Management Record"
               DebugLog.printf("testcaseEmptyActivationAndPowerManagementRecord\n");
               owner.editor.emptyActivationRecord();
               DebugLog.printf("testcaseEmptyActivationAndPowerManagementRecord -done-\n");
               break;
      case 5: // "Add new Power Policy Descriptor with 8 Entries"
               DebugLog.printf("testcaseAddNewPowerPolicayDescriptor\n");
               // Filled as {1, 2, 3, 4, 5, 6} and passed with the fixed arguments below.
               int[] planningArray = new int[6];
	       for (int i = 0; i < 6; i++)
                 planningArray[i] = i+1;
               String title = "OEM Record - MicroTCA Carrier Power Policy Record";
	       // The descriptor is added only if a node with exactly this title and the class name
	       // "OEMRecord" is found; otherwise only the log lines appear.
	       DefaultMutableTreeNode oemRecord = owner.editor.findNode(title, "OEMRecord");
	       if (oemRecord != null)
	          owner.editor.addPowerPolicyDescriptor(oemRecord, 7, 0, 1, 6, planningArray);
               DebugLog.printf("testcaseAddNewPowerPolicayDescriptor -done-\n");
               break;
      case 6: // "Add new Carrier Activation Descriptor"
               DebugLog.printf("testcaseAddNewCarrierAvtivationDescriptor\n");
               // title and oemRecord are the variables declared in case 5. Switch cases share one
               // block scope, and both are assigned here before use.
               title = "OEM Record - MicroTCA Carrier Activation and Power Management Record";
               oemRecord = owner.editor.findNode(title, "OEMRecord");
	       if (oemRecord != null)
	          owner.editor.addCarrierActivationDescriptor(oemRecord, 7, 1, 3, 1234, 1, 10, 1);
               DebugLog.printf("testcaseAddNewCarrierAvtivationDescriptor -done-\n");
               break;
    	  }
  } // actionPerformed

} // class TestcaseListener

package pridania;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import lorvadex.ByteFields;
import lorvadex.ConfigurationDB;
import lorvadex.ThreadUtil;

/**
*
* A treeview component which displays the fru data
*
* Note: The package prefix for dynamic objece creation is build by stripping off
* the class name after the last '.' character from the fully qualified class name.
*
*/
public class PridaNia extends JPanel {

   static final int debugFlagKey = DebugLog.getFlag("FRU_EDITOR");
   FruInfo topLevelAreas[] = new FruInfo[5];

   private JSplitPane splitter;
   Tree tree;
   JScrollPane treeScrollPane;
   PridaNiaTable table;
   private FruInfo currentInfo;
   JPopupMenu popupMenu;
   PopupEntry[] popupEntries = null;
   TreePath leadSelectionPath = null;

   private FE_FieldEditor fieldEditor = null;
   private Frame parentFrame = null;
   boolean confirmDeletes = false;
   /** when readOnly is set true, then all fields are not editable */
   private boolean readOnly = false;
   static String packagePrefix = null;

   private Object[][] emptyData = new Object[0][];
   private String[] columnNames = { "Field", "Value", "CodeType" };
   private final Color[] columnBackgrounds = { new Color(230, 230, 230), new Color(255, 255, 255), new Color(230, 230, 230) };
   private final Color selectionBackground = new Color(210, 230, 230);
   private final Color selectionForeground = new Color(0, 0, 0);
   private ConfigurationDB configDb = null;

   DefaultMutableTreeNode draggedNode = null;
   boolean dropAllowed = false;
   final TreeTransferHandler transferHandler = new TreeTransferHandler(this);

   /**
   * Constructor.
   * @param parentFrame: parent frame for the dialogs.
   * @param confirmDeletes: ask for user confirmation before delete. true: ask for confirmation (default = false)
   * @param readOnlyFlag: not used
   * @param configDb: ConfigurationDB object
   */
   public PridaNia(Frame parentFrame, boolean confirmDeletes, boolean readOnlyFlag, ConfigurationDB configDb) {
      String clsName = this.getClass().getName();
      int lastDot = clsName.lastIndexOf('.');
      if (lastDot == -1)
         PridaNia.packagePrefix = "";
      else
         PridaNia.packagePrefix = clsName.substring(0, lastDot + 1);

      this.setLayout(new BorderLayout());

      this.parentFrame = parentFrame;
      this.confirmDeletes = confirmDeletes;
      this.readOnly = false;
      this.configDb = configDb;
      this.fieldEditor = new FE_FieldEditor();
      this.fieldEditor.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      splitter = buildSplitPane();
      splitter.setName("verticalSplitter");
      this.add(splitter, BorderLayout.CENTER);

      // Drag and Drop support
      JTree tree = this.tree.getTree();
      tree.setTransferHandler(this.transferHandler);
      tree.addMouseMotionListener(new MouseMotionAdapter () {
         public void mouseDragged(MouseEvent e) {
            JTree tree = PridaNia.this.tree.getTree();

            if ( e.getSource() == tree ) {
               Object treeNodeObject = tree.getLastSelectedPathComponent();
               if ( treeNodeObject != null && treeNodeObject instanceof DefaultMutableTreeNode ) {
                  DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treeNodeObject;
                  DebugLog.printf("treeMouseDragged: treeNode = %s\n", treeNode.toString());

                  if ( treeNode.isRoot() ) {
                     // we do not accept to move the root node
                  } else {
                     DebugLog.printf("treeMouseDragged: start d'n'd\n");
                     PridaNia.this.transferHandler.exportAsDrag(tree, e, TransferHandler.MOVE);
                  }
               }
            }
         }
      });
      tree.setDragEnabled(false);
      tree.setDropMode(DropMode.INSERT); // allow drop only between nodes
   }

   /** return stored tree view root node */
   public final DefaultMutableTreeNode getRoot() {
      return tree.getRoot();
   }

   /**
   * Find a tree node in the tree view.
   * @param label: declared string for the tree node
   * @param className: the data class name as of getClass().getName() (Note: anonymous classes have slightly different names)
   * @return the tree node if found (or null if not)
   */
   public final DefaultMutableTreeNode findNode(String label, String className) {
      if (this.tree == null)
         return null;
      if (this.tree.getRoot() == null)
         return null;
      return this.findNodeRecursive(this.tree.getRoot(), label, className);
   }

   /**
   * Private method which performs a recursive search.
   * @param treeNode: the node to check
   * @param label: null or label to search for (if label == null, then the tree node object string is not checked)
   * @param className: null or class name to search for (if className == null, then the data class name is not checked)
   * @return the found tree node object (or null if no node found)
   */
   private DefaultMutableTreeNode findNodeRecursive(DefaultMutableTreeNode treeNode, String label, String className) {

      Object treeNodeObject;
      if ((treeNodeObject = treeNode.getUserObject()) != null) {
         if (treeNodeObject instanceof String) { // pure string - no NodeInfo
            if (((String)treeNodeObject).equals(label))
               return treeNode; // found node (compare tree node string)
         } else if (treeNodeObject instanceof NodeInfo) {
            NodeInfo nodeInfo = (NodeInfo)treeNodeObject;
            if (label != null && label.equals(nodeInfo.label))
               return treeNode; // found node (compare label)
            if (className != null && nodeInfo.data != null && className.equals(nodeInfo.data.getClass().getName()))
               return treeNode; // found node (compare class name)
         }
      }

      // recursive search if children: sub nodes
      int count;
      if ((count = treeNode.getChildCount()) > 0) {
         for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode childNode;
            if ((childNode = (DefaultMutableTreeNode)treeNode.getChildAt(i)) != null) {
               if ((childNode = this.findNodeRecursive(childNode, label, className)) != null)
                  return childNode;// found child tree node
            }
         }
      }

      return null; // not found at this branch of the tree
   }

   /**
    * Get one field of the storage object.
    * @param treeNode: the tree node of a tree node which contains a content object
    * @param index field index to get the content from
    * @return the field content as string
    */
   public static String getStorageValueAsString(DefaultMutableTreeNode treeNode, int index) {

      if (treeNode == null)
         return null;

      Object treeNodeObject;
      if ((treeNodeObject = treeNode.getUserObject()) == null)
         return null;

      String content = null;
      if (treeNodeObject instanceof String) {
      } else if (treeNodeObject instanceof NodeInfo) {
         NodeInfo nodeInfo = (NodeInfo)treeNodeObject;
         FruInfo fruInfo = null;
         Object obj;
         if ((fruInfo = nodeInfo.data) != null) {
            if (index < fruInfo.getFields().size()) {
               if ((obj = fruInfo.getFields().get(index)) == null)
                  DebugLog.warn("getStorageAsString(%d) error: invalid object null\n", index);
               else if (obj instanceof InfoVar) {
                  InfoVar infoVar = (InfoVar)obj;
                  content = infoVar.toString();
               }
            }
         }
      }
      return content;
   }

   /**
   * Get the child count of a tree node.
   * @return number of tree node's children or -1 if treeNode == null
   */
   public static int childCountOf(DefaultMutableTreeNode treeNode) {
      return (treeNode == null)?-1:treeNode.getChildCount();
   }

   /**
   * Get the label of a tree node.
   * @param treeNode treeNode to get the node's label from
   * @return label of tree node
   */
   public static String getNodeLabel(DefaultMutableTreeNode treeNode) {
      if (treeNode == null)
         return null;

      Object treeNodeObject;
      if ((treeNodeObject = treeNode.getUserObject()) != null) {
         if (treeNodeObject instanceof NodeInfo) {
            NodeInfo nodeInfo = (NodeInfo)treeNodeObject;
            return nodeInfo.getLabel();
         } else if (treeNodeObject instanceof String) {
            return (String)treeNodeObject;
         }
      }
      return null;
   }

   /** get the FruInfo object of a given tree node (returns null if there is no FruInfo object in the tree node object) */
   static FruInfo getNodeFruInfo(DefaultMutableTreeNode treeNode) {

      if (treeNode == null)
         return null;

      Object treeNodeObject;
      if ((treeNodeObject = treeNode.getUserObject()) == null)
         return null;

      FruInfo fruInfo = null;
      if (treeNodeObject instanceof NodeInfo) {
         NodeInfo nodeInfo = (NodeInfo)treeNodeObject;
         if (nodeInfo.data instanceof FruInfo)
            fruInfo = nodeInfo.data;
      }
      return fruInfo;
   }

   /**
   * Empty a record: all sub records are removed, then its descriptor count and checksums are recomputed.
   * @param label label identifier (previously returned by NodeInfo.getLabel() as a String
   * @param className class name identifier (previously returned by NodeInfo.getClass().getName() as a String
   * @return true on success (this method fails, id the record is not found in the data tree)
   */
   private boolean emptyRecord(String label, String className) {
      boolean success = false;
      if(DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.emptyRecord(%s, %s)\n", label, className);

      DefaultMutableTreeNode treeNode;
      if ((treeNode = this.findNode(label, className)) != null) {

         while (treeNode.getChildCount() > 0) {
            // remove first sub record
            TreeNode child;
            if ((child = treeNode.getChildAt(0)) != null) {
               DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)child;
               FruInfo childInfo = getNodeFruInfo(childNode);
               DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)childNode.getParent();

               if (childInfo != null) {

                  childNode.removeFromParent();

                  // let FruInfo (parent) also forget child
                  if (!parentNode.isRoot()) {
                     Object obj;
                     if ((obj = parentNode.getUserObject()) instanceof NodeInfo) {
                        FruInfo parentInfo = ((NodeInfo)obj).getData();
                        parentInfo.removeChild(childInfo);
                        try { parentInfo.update(); } catch (Exception e) { e.printStackTrace(); }
                     }
                  } else { // parent should be the root
                     for (int i = 0; i < this.topLevelAreas.length; i++) {
                        if (this.topLevelAreas[i] == childInfo) {
                           if(DebugLog.isEnabled(debugFlagKey))
                              DebugLog.printf("clear top level area object %d\n", i);
                           this.topLevelAreas[i] = null;
                        }
                     }
                  }

                  // reload the tree model to update the tree view
                  ((DefaultTreeModel)this.tree.getTree().getModel()).reload(parentNode);

               }
            }
         }

         // recompute the record's descriptor count (now 0) and checksums
         if (treeNode.getUserObject() != null) {
            FruInfo fruInfo = getNodeFruInfo(treeNode);
            fruInfo.update(); // number of nodes = 0
         }
         // reload tree
         ((DefaultTreeModel)this.tree.getTree().getModel()).reload(treeNode);

         success = true;
      }
      if(DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.emptyRecord: returns %s\n", (success)?"true":"false");
      return success;
   }

   /**
   * Convenience method: Call emptyRecord() with correct parameters to delete all power policy descriptors from
   * the data tree (and reload the tree to the tree view, if success == true).
   * @return true on success, i.e. if the power policy record was found
   */
   public final boolean emptyPowerPolicyRecord() {
      return this.emptyRecord("OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecordType");
   }

   /**
   * Add a new record to the tree and (if the record is a subrecord) to its parent. The data is transferred to the FruInfo object.
   * @param parentNode parent node to put the new record as a child node in.
   * @param className class name (without package prefix) for the data object which is then created.
   * @param menuGroup menu group as returned by FruInfo POPUP entry (use 0 for the default)
   * @return the tree node of the new record or null on error.
   */
   private DefaultMutableTreeNode addNewRecord(DefaultMutableTreeNode parentNode, String className, int menuGroup) {

      // create new data object (FruInfo) using the given parent fru info object
      FruInfo newFruInfo = null;
      DefaultMutableTreeNode newTreeNode = null;
      FruInfo parentFruInfo = null;

      parentFruInfo = getNodeFruInfo(parentNode);
      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addNewRecord(%s, %s, %d)\n", (parentNode != null)?parentNode.toString():"null", className, menuGroup);

      try {
         Class recordClass = Class.forName(packagePrefix + className);
         Constructor con = recordClass.getConstructor(Integer.TYPE, FruInfo.class);
         newFruInfo = (FruInfo)con.newInstance(menuGroup, parentFruInfo);
      } catch (ClassNotFoundException e) {
         DebugLog.warn("addNewRecord: did not find class %s (%s)\n", className, e.getMessage());
         return null;
      } catch (NoSuchMethodException e) {
         DebugLog.warn("addNewRecord: %s\n", e.toString());
         return null;
      } catch (InstantiationException e) {
         DebugLog.warn("addNewRecord: cannot create object of class %s (%s)\n", className, e.getMessage());
         return null;
      } catch (IllegalAccessException | InvocationTargetException e) {
         DebugLog.warn("addNewRecord: %s\n", e.getMessage());
         return null;
      }

      if (newFruInfo == null) {
         DebugLog.error("pridaNia.addNewRecord: newFruInfo == null\n");
         return null;
      }

      // allocate storage for the data (e.g. intVar, stringVar, byteArray)
      try { newFruInfo.allocateStorage(); } catch (Exception e) { e.printStackTrace(); }

      // create subnodes for the new tree node
      newTreeNode = Tree.attachSubRecords(parentNode, newFruInfo);

      // add the new object to the parent data
      if (parentFruInfo != null) {
         parentFruInfo.getFields().add(newFruInfo);
         try { parentFruInfo.update(); } catch (Exception e1) { e1.printStackTrace(); }
         ((DefaultTreeModel)this.tree.getTree().getModel()).reload(parentNode);
         createTable(parentFruInfo, (DefaultTableModel)table.getModel());
      } else { // top level record
         int index = areaIndexOf(className);
         this.topLevelAreas[index] = newFruInfo;
         ((DefaultTreeModel)this.tree.getTree().getModel()).reload(parentNode);
      }

      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addNewRecord: -done-\n");
      return newTreeNode;
   }

   /**
   * Add a new power policy descriptor record with its power channel id records.
   * @param powerPolicyRecord record node below which the descriptor is inserted
   * @param functionSupport value of field 0
   * @param reserved value of field 1
   * @param mchPowerState value of field 2
   * @param numberOfChannels value of field 3, number of power channel id records to add
   * @param powerChannelIDs power channel ids (at least numberOfChannels entries)
   * @return the tree node of the new descriptor (or null)
   */
   public final DefaultMutableTreeNode addPowerPolicyDescriptor(DefaultMutableTreeNode powerPolicyRecord, int functionSupport, int reserved, int mchPowerState, int numberOfChannels, int[] powerChannelIDs) {
      DefaultMutableTreeNode newTreeNode = null;
      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addPowerPolicyDescriptor(%s, %d, %d, %d, %d, %s)\n", (powerPolicyRecord!= null)?"<powerPolicyRecord>":"null",
                    functionSupport, reserved, mchPowerState, numberOfChannels, Arrays.toString(powerChannelIDs));
      if (powerPolicyRecord != null) {
         DefaultMutableTreeNode descrNode;
         newTreeNode = descrNode = this.addNewRecord(powerPolicyRecord, "MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25", 0);
         FruInfo descrFruInfo;
         descrFruInfo = getNodeFruInfo(descrNode);

         // assign default values
         if (descrNode != null) {
            descrFruInfo.setIntValue(0, functionSupport);
            descrFruInfo.setIntValue(1, reserved);
            descrFruInfo.setIntValue(2, mchPowerState);
            descrFruInfo.setIntValue(3, numberOfChannels);
         }

         for (int i = 0; i < numberOfChannels; i++) {
            DefaultMutableTreeNode channelIdNode;
            FruInfo channelIdInfo;
            channelIdNode = this.addNewRecord(descrNode, "MicroTCAPowerChannelId", 0);
            channelIdInfo = getNodeFruInfo(channelIdNode);
            if (channelIdInfo != null)
               channelIdInfo.setIntValue(0, powerChannelIDs[i]);
         }
      }
      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addPowerPolicyDescriptor: -done-\n");
      return newTreeNode;
   }

   /**
   * Delete all carrier activation descriptors from mTCA FRU (i.e. the tree nodes below the activation record).
   * @return true on success, i.e. if the activation record was found
   */
   public final boolean emptyActivationRecord() {
      return this.emptyRecord("OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecordType");
   }

   /**
   * Attach a carrier activation descriptor to a given activation record.
   * The values are stored in the fields 0 to 6 of the new descriptor.
   * @param activationRecord activation and power management record below which the descriptor is inserted
   * @return the tree node of the new descriptor (or null)
   */
   public final DefaultMutableTreeNode addCarrierActivationDescriptor(DefaultMutableTreeNode activationRecord, int mfgId, int current10Ma, int currentA,
                                                                       int deactivationTimeout0, int deactivationTimeout1, int baseCommunicationVoltage0, int expandedCommunicationVoltage0) {
      DefaultMutableTreeNode newTreeNode = null;
      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addCarrierActivationDescriptor(%s, %d, %d, %d, %d, %d, %d, %d)\n", (activationRecord != null)?"<activationAndPowerManagementRecord>":"null",
                    mfgId, current10Ma, currentA, deactivationTimeout0, deactivationTimeout1, baseCommunicationVoltage0, expandedCommunicationVoltage0);
      if (activationRecord != null) {
         DefaultMutableTreeNode descrNode;
         newTreeNode = descrNode = this.addNewRecord(activationRecord, "MicroTCACarrierActivationDescriptor", 0);
         FruInfo descrFruInfo;
         descrFruInfo = getNodeFruInfo(descrNode);

         // assign default values
         if (descrNode != null) {
            descrFruInfo.setIntValue(0, mfgId);
            descrFruInfo.setIntValue(1, current10Ma);
            descrFruInfo.setIntValue(2, currentA);
            descrFruInfo.setIntValue(3, deactivationTimeout0);
            descrFruInfo.setIntValue(4, deactivationTimeout1);
            descrFruInfo.setIntValue(5, baseCommunicationVoltage0);
            descrFruInfo.setIntValue(6, expandedCommunicationVoltage0);
         } else // descrNode == null
            DebugLog.warn("addCarrierActivationDescriptor: descrNode == null\n");
      }
      if (DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("pridaNia.addCarrierActivationDescriptor: -done-\n");
      return newTreeNode;
   }

   /**
   * Get the package prefix used for dynamic object creation.
   */
   public static String getPackagePrefix() {
      return packagePrefix;
   }

   /** Get this's splitPane */
   public final JSplitPane getSplitPane() {
      return splitter;
   }

   /** update all items according the input data */
   public final boolean readBytes(byte[] src) {
      if(DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("PridaNia.readBytes()\n");

      if (src.length < 8) { // shorter than the common header
         DebugLog.error("Common Header: %d bytes, 8 expected\n", src.length);
         DebugLog.reportError(6, "CommonHeader");
         return false;
      }
      // verify CRC0 (field 7)
      int crc = ThreadUtil.checksum(src, 0, 7) & 0xff;

      if (crc != (src[7] & 0xff)) {
         DebugLog.error("Common Header: CRC error: found 0x%02x expected 0x%02x\n", src[7] & 0xff, crc);
         DebugLog.reportError(6, "CommonHeader");
         return false;
      }

      // verify version (field 0) bit 0 .. 3)
      if (ByteFields.lowNibble(src[0]) != 1) {
         DebugLog.reportError(5, "CommonHeader");
         return false;
      }
      Arrays.fill(this.topLevelAreas, null); // areas missing from this image must not survive from the last one

      int[] areaOffset = new int[5];

      for (int r = 0; r <= 4; r++)
         areaOffset[r] = ThreadUtil.toUnsigned(src[r + 1]) << 3; // convert to index in byte count

      // read tree view top level nodes of the tree from flash data.

      int internalUseAreaSize;
      if(src[1] != 0) {
         int offset = 65535;
         for (int r = 0; r <= 4; r++) {
            if ((areaOffset[r] > areaOffset[0]) && (areaOffset[r] < offset))
               offset = areaOffset[r];
         }
         if(offset > 0) {
            internalUseAreaSize = offset - areaOffset[0];
            this.topLevelAreas[0] = new InternalUseArea(0, null);
            boolean retval = topLevelAreas[0].readBytes(src, areaOffset[0], internalUseAreaSize);
            if(DebugLog.isEnabled(debugFlagKey))
               DebugLog.printf("internalUseAreaSize = %d\n", internalUseAreaSize);
            if (!retval) {
               DebugLog.error("PridaNia.readBytes: error in internal use area\n");
               return false;
            }
         }
      }

      if(src[2] != 0) {
         this.topLevelAreas[1] = new ChassisInfoArea(0, null);
         boolean retval = this.topLevelAreas[1].readBytes(src, areaOffset[1], areaOffset[2] - areaOffset[1]);
         if (!retval) {
            DebugLog.error("PridaNia.readBytes: error in chassis info area\n");
            return false;
         }
      }

      if(src[3] != 0) {
         this.topLevelAreas[2] = new BoardInfoArea(0, null);
         boolean retval = this.topLevelAreas[2].readBytes(src, areaOffset[2], areaOffset[3] - areaOffset[2]);
         if (!retval) {
            DebugLog.error("PridaNia.readBytes: error in board info area\n");
            return false;
         }
      }

      if(src[4] != 0) {
         this.topLevelAreas[3] = new ProductInfoArea(0, null);
         boolean retval = this.topLevelAreas[3].readBytes(src, areaOffset[3], areaOffset[4] - areaOffset[3]);
         if (!retval) {
            DebugLog.error("PridaNia.readBytes: error in product info area\n");
            return false;
         }
      }

      if(src[5] != 0) {
         this.topLevelAreas[4] = new MultiRecordInfoArea(0);
         boolean retval = this.topLevelAreas[4].readBytes(src, areaOffset[4], src.length - areaOffset[4]);
         if (!retval) {
            DebugLog.error("PridaNia.readBytes: error in multi record area\n");
            return false;
         }
      }

      return true;
   }

   /**
   * Write the tree data into a fru data descriptor (i.e. an byte[]).
   * The common header is always written to the first 8 bytes of dest.
   * @param dest destination byte stream
   * @param offset start offset of the common header space
   * @return length of the data inserted into data
   */
   public final int writeBytes(byte[] dest, int offset) {
      int[] areaSize = new int[5]; // size of each top level area
      int result = 0;

      // common header
      dest[0] = 1; // sub version number
      dest[1] = 0; // internal use area offset
      dest[2] = 0;
      dest[3] = 0;
      dest[4] = 0;
      dest[5] = 0;
      dest[6] = 0;
      dest[7] = 0; // CRC
      offset += 8;

      // -------------------------------------------------------------
      // handle format of all top level sub records of the fru memory.
      // -------------------------------------------------------------
      FruInfo areaInfo;
      for (int i = 0; i <= 4; i++) {
         if ((areaInfo = this.topLevelAreas[i]) != null) {
            // save area size
            areaSize[i] = areaInfo.writeBytes(dest, offset);
            if(DebugLog.isEnabled(debugFlagKey))
               DebugLog.printf("[area %d] offset=%03d returns areaSize=%d\n", i, offset, areaSize[i]);

            if (areaSize[i] > 0) {
               if(i > 0 && i < 4) // the internal use area has no length byte
                  dest[offset + 1] = (byte)(areaSize[i] / 8); // fru size
               if(DebugLog.isEnabled(debugFlagKey))
                  DebugLog.printf("[%d] fruRawData[%d] = %d\n", i, offset + 1, (byte)(areaSize[i] / 8));
               offset += areaSize[i]; // address of next item
            }
         }
      }

      // -------------------------------------------------------------
      // compute the area offsets (in multiples of 8 bytes) and store
      // them in the common header; the first area starts after the
      // common header.
      // -------------------------------------------------------------

      int startOffset = 8; // after common header
      result = 0;
      for (int i = 0; i < 5; i++) {
         if(areaSize[i] > 0) {
            if(DebugLog.isEnabled(debugFlagKey))
               DebugLog.printf("PridaNia.writeBytes: [%d] offset=0x%x, write 0x%x, size=%d\n", i, startOffset, startOffset / 8, areaSize[i]);
            result += areaSize[i];
            dest[i + 1] = (byte)(startOffset / 8);
            startOffset += areaSize[i];
         }
      }
      dest[7] = (byte)ThreadUtil.checksum(dest, 0, 7);

      return result + 8; // size including common header
   } // end writeBytes()

   /**
   * Create the tree view. This method must be called once, but it can be called again
   * to regenerate the tree view.
   */
   public final void populateTree() {

      // create 5 top level tree view nodes
      NodeInfo nodeInfo1 = new NodeInfo( "Internal Use Area", topLevelAreas[0] );
      NodeInfo nodeInfo2 = new NodeInfo( "Chassis Info Area", topLevelAreas[1] );
      NodeInfo nodeInfo3 = new NodeInfo( "Board Info Area"  , topLevelAreas[2] );
      NodeInfo nodeInfo4 = new NodeInfo( "Product Info Area", topLevelAreas[3] );
      NodeInfo nodeInfo5 = new NodeInfo( "Multi Record Area", topLevelAreas[4] );
      DefaultMutableTreeNode root = this.tree.createTree(nodeInfo1, nodeInfo2, nodeInfo3, nodeInfo4, nodeInfo5);

      if (topLevelAreas[4] instanceof MultiRecordInfoArea) {
         MultiRecordInfoArea mrArea = (MultiRecordInfoArea)topLevelAreas[4];
         mrArea.attachRecords(root);
      }

      table.setVisible(true);
   }

   /**
    * Build the splitpane with tree on the left side, and a table as right side component.
    * @return splitPane object
    */
   private JSplitPane buildSplitPane() {

      Tree t = new Tree();

      t.createTree(null, null, null, null, null);
      this.tree = t;

      t.getTree().addTreeSelectionListener(
         // add an anonymous listener for treeSelectionListener to the jtree
         new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
               if (event == null) { // should never happen
                  DebugLog.warn("treeSelectionChangedHandler(event == null) !!!\n");
                  return;
               }

               try {
                  FruInfo fruInfo = null;
                  leadSelectionPath = event.getNewLeadSelectionPath();
                  DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)leadSelectionPath.getLastPathComponent();
                  Object treeNodeObject;
                  if ((treeNodeObject = treeNode.getUserObject()) instanceof NodeInfo) {
                     NodeInfo nodeInfo = (NodeInfo)treeNodeObject;
                     DefaultTableModel model = (DefaultTableModel)table.getModel();

                     if (nodeInfo.data instanceof FruInfo)
                        fruInfo = nodeInfo.data;
                     else {
                        // clear table (clear row count to zero)
                        model.setRowCount(0);
                        return;
                     }

                     // a clock connection descriptor takes its resource from the parent clock resource descriptor
                     if (nodeInfo.data instanceof ClockP2pConnectionDescriptor) {
                        ClockP2pConnectionDescriptor descriptor = (ClockP2pConnectionDescriptor)nodeInfo.data;
                        FruInfo clockNet;
                        if ((clockNet = descriptor.getParentInfo()) != null) {
                           if (clockNet instanceof ClockP2pResourceDescriptor) {
                              ClockP2pResourceDescriptor clockResource = (ClockP2pResourceDescriptor)clockNet;
                              descriptor.assignResource(clockResource.getResourceVar(0));
                           }
                        }
                     }

                     createTable(fruInfo, model);

                  }
               } catch (NullPointerException e) {
                  DebugLog.warn("treeSelectionChangeHandler2: %s cause=%s (information)\n", e.toString(),
                              (e.getCause() != null)?e.getCause().toString() : "no cause");
               }

            }
         }
      );

      // add an anonymous listener for mousePressed handler to the jtree
      t.getTree().addMouseListener(new MouseListener() {
         public void mouseClicked(MouseEvent e) {
         }
         public void mousePressed(MouseEvent e) {
            handleTreePopup(e);
         }
         public void mouseReleased(MouseEvent e) {
            handleTreePopup(e);
         }
         public void mouseEntered(MouseEvent e) {
         }
         public void mouseExited(MouseEvent e) {
         }
      });

      // support tooltips when mouse is over an item
      ToolTipManager.sharedInstance().registerComponent(t.getTree());

      // set widget properties (visible, modal, ...)
      PridaNiaTable table = new PridaNiaTable(this);
      table.setVisible(false);

      // create table data model
      DefaultTableModel model = new DefaultTableModel(emptyData, columnNames);
      model.setColumnCount(3);
      table.setModel(model);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // setup table background and foreground colors
      table.setSelectionBackground(selectionBackground);
      table.setSelectionForeground(selectionForeground);
      for (int i = 0; i < columnBackgrounds.length; i++)
         table.setColumnColor(i, columnBackgrounds[i]);

      this.table = table;

      // add an anonymous listener for mousePressed handler to the jtable
      this.table.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            handleTableMousePressed(e);
         }
         public void mouseReleased(MouseEvent e) {
            logPopupTrigger(e);
         }
      });

      // jsplitpane
      JPanel leftPanel = new JPanel();
      leftPanel.setBackground(Color.blue);
      leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

      this.treeScrollPane = new JScrollPane(t.getTree());
      leftPanel.add(this.treeScrollPane);

      JPanel rightPanel = new JPanel();
      rightPanel.setBackground(Color.blue);
      rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
      JScrollPane jsp1 = new JScrollPane(table);
      rightPanel.add(jsp1);

      JSplitPane splitPane = new JSplitPane();
      splitPane.setRightComponent(rightPanel);
      splitPane.setLeftComponent(leftPanel);
      splitPane.setDividerLocation(200);

      return splitPane;
   } // end buildSplitPane()

   /**
   * Creates and sets the table contents from input.
   * @param fruInfo source data
   * @param model table's model which then is updated according the source data
   */
   private void createTable(FruInfo fruInfo, DefaultTableModel model) {

      this.currentInfo = fruInfo;

      model.setRowCount(fruInfo.countEntries("InfoVar", 0)); // number of visible data rows

      if(DebugLog.isEnabled(debugFlagKey))
         DebugLog.printf("createTable(): getFields().size()=%d\n", fruInfo.getFields().size());

      // generate table parameters from fru data = InfoVar objects
      int tableRow = 0;
      for (int r = 0; r <= fruInfo.getFields().size() - 1; r++) {
         Object ad;
         if (((ad = fruInfo.getFields().get(r)) != null) && (ad instanceof InfoVar)) {
            InfoVar infoVar = (InfoVar)ad;
            model.setValueAt(infoVar.getName(), tableRow, 0);
            model.setValueAt(infoVar.toString(), tableRow, 1);
            model.setValueAt(infoVar.getTypeName(), tableRow, 2);
            if(DebugLog.isEnabled(debugFlagKey))
               DebugLog.printf("[%02d] tableRow=%d %s=%s [%s]\n", r, tableRow, infoVar.getName(), infoVar.toString(), infoVar.getTypeName());
            tableRow++;
         }
      } // end generate table parameters (data of FruInfo)

   } // end createTable

   /**
   * Get the tree view top level items index by a given class name.
   * @param className the name of the new top level item (e.g. FruInfo class name or use area from FruInfo)
   * @return the top level area index (or -1 if classname is unknown)
   */
   static int areaIndexOf(String className) {
      int index = -1;
      if (className.equals("InternalUseArea"))
         index = 0;
      if (className.equals("ChassisInfoArea"))
         index = 1;
      if (className.equals("BoardInfoArea"))
         index = 2;
      if (className.equals("ProductInfoArea"))
         index = 3;
      if (className.equals("MultiRecordInfoArea"))
         index = 4;
      return index;
   }

   /**
   * Handle a mouse press on the table: a double click on the value column edits the field,
   * a single click selects the cell.
   */
   public final void handleTableMousePressed(MouseEvent e) {
      boolean changeFocus = false;

      if (e.getButton() == MouseEvent.BUTTON1) { // only handle left mouse button events

         if (e.getClickCount() == 2) { // 2* left click on an item within the jtable => edit data

            // store the selected button/cell position
            int r = this.table.rowAtPoint(new Point(e.getX(), e.getY()));
            int c = this.table.columnAtPoint(new Point(e.getX(), e.getY()));

            if (c != 1) // edit just the 'Value' column - do not edit the field label or the type
               return;

            if (this.readOnly)
               JOptionPane.showMessageDialog(parentFrame, "<html><body>This fru editor cannot edit data.<br><br>" +
                                                          "Please contact Example Corp. for ExampleView Professional<br>or goto http://www.vendor.example.",
                                                          "PridaNia Information", JOptionPane.INFORMATION_MESSAGE);
            else {
               if(DebugLog.isEnabled(debugFlagKey))
                  DebugLog.printf("tableMousePressedHandler: editing data at (%d, %d)\n", r, c);


               // show a popup to edit the value
               Object obj;
               FruInfo fruInfo = this.currentInfo;
               if (((obj = fruInfo.getFields().get(r)) != null) && (obj instanceof InfoVar)) {
                  InfoVar infoVar = (InfoVar)obj;

                  if (infoVar.editable == false)
                     return;

                  if (infoVar instanceof InfoVarString) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarString\n");
                     changeFocus = this.fieldEditor.edit((InfoVarString)infoVar);
                  } else if (infoVar instanceof InfoVarInteger) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarInteger\n");
                     changeFocus = this.fieldEditor.edit((InfoVarInteger)infoVar);
                  } else if (infoVar instanceof InfoVarBoolean) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarBoolean\n");
                     changeFocus = this.fieldEditor.edit((InfoVarBoolean)infoVar);
                  } else if (infoVar instanceof InfoVarByte) {
                     FE_BinaryEditor hexEditor = new FE_BinaryEditor(this.configDb);
                     InfoVarByte byteVar = (InfoVarByte)infoVar;
                     byte[] tmpBuffer = byteVar.getBytes();
                     hexEditor.setData(tmpBuffer);
                     hexEditor.setTitle(infoVar.getName() + " (quit by closing the window)");
                     hexEditor.setSize(640, 200);
                     hexEditor.setModal(true);
                     hexEditor.setVisible(true);
                     tmpBuffer = hexEditor.getData();
                     byteVar.setBytes(tmpBuffer);
                     changeFocus = true;
                     hexEditor.dispose();
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarByte\n");
                  } else if (infoVar instanceof InfoVarIP) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarIP\n");
                     changeFocus = this.fieldEditor.edit((InfoVarIP)infoVar);
                  } else if (infoVar instanceof InfoVarAmcP2pPortDescriptor) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarAmcP2pPortDescriptor\n");
                     changeFocus = this.fieldEditor.edit((InfoVarAmcP2pPortDescriptor)infoVar);
                  } else if (infoVar instanceof InfoVarClockConnection) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarClockConnection\n");
                     InfoVarClockConnection clockConnVar = (InfoVarClockConnection)infoVar;
                     FruInfo clockNet = fruInfo.getParentInfo();
                     if (clockNet != null) {
                        if (clockNet instanceof ClockP2pResourceDescriptor) {
                           ClockP2pResourceDescriptor clockResource = (ClockP2pResourceDescriptor)clockNet;
                           clockConnVar.setResource(clockResource.getResourceVar(0));
                        }
                     }
                     changeFocus = this.fieldEditor.edit(clockConnVar);
                  } else if (infoVar instanceof InfoVarMultipleChoice) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarMultipleChoice\n");
                     changeFocus = this.fieldEditor.edit((InfoVarMultipleChoice)infoVar);
                  } else if (infoVar instanceof InfoVarDateTime) {
                     if(DebugLog.isEnabled(debugFlagKey))
                        DebugLog.printf("tableMousePressedHandler: InfoVarDateTime\n");
                     changeFocus = this.fieldEditor.edit((InfoVarDateTime)infoVar);
                  } else {
                     DebugLog.warn("tableMousePressedHandler: unsupported infoVar type %d\n", infoVar.getType());
                  }

                  if (changeFocus) { // save back
                     // create table from fru data
                     this.table.setValueAt(infoVar.toString(), r, c);
                     fruInfo.updateChecksum(); // update field checksum, if available
                     if (infoVar.isVisible()) {
                        try {
                           fruInfo.update();
                        } catch (Exception e1) {
                           e1.printStackTrace();
                        }
                     }
                  }

               }
            }
         } else { // left click - select the row/cell at the mouse position
            // store the selected button/cell position
            int r = this.table.rowAtPoint(new Point(e.getX(), e.getY()));
            int c = this.table.columnAtPoint(new Point(e.getX(), e.getY()));
            this.table.changeSelection(r, c, false, false);
         }

      } // end handle left mouse button: select element (position)
   } // end handleTableMousePressed()

   /** this method should be called by a mouse listener inside a GUI application */
   public static void logPopupTrigger(MouseEvent e) {
      if (e.getButton() == MouseEvent.BUTTON3) { // show context menu for right mouse button
         if(DebugLog.isEnabled(debugFlagKey))
            DebugLog.printf("Show Kontext Menu\n");
      }
   }

   /**
   * Get the storage object if it exists. The object needs to be 'cast' by the caller
   * because this method cannot just deliver the object, it returns Object class.
   */
   public final Object getStorageObject(int row) {
      FruInfo fruInfo;
      Object object = null;

      if ((fruInfo = this.currentInfo) != null)
         object = fruInfo.getFields().get(row);
      return object;
   }

   /**
   * just a simple test main.
   */
   public static void main(String args[]) {
      Date d = InfoVarDateTime.toJavaDate(6754335);
      DebugLog.printf("javaDate = %s\n", d.toString());
   }

   /**
   * Handle mouse press/release on the tree: show the popup menu on a popup trigger,
   * otherwise select the tree item under the mouse.
   */
   private void handleTreePopup(MouseEvent e) {

      try {
         if (e.isPopupTrigger()) { // right mouse button
            JTree tree = (JTree)e.getSource();
            TreePath path = tree.getSelectionPath();

            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            PopupEntry[] localEntries = null;

            if (treeNode.isRoot()) { // create popup menu entries for add mode: show items which can be added to the top level records

               PopupEntry[] entries = { new PopupEntry("Add new Internal Use Area", 1, "InternalUseArea", 0, 1, null, treeNode),
                                        new PopupEntry("Add new Chassis Info Area", 1, "ChassisInfoArea", 0, 1, null, treeNode),
                                        new PopupEntry("Add new Board Info Area"  , 1, "BoardInfoArea"  , 0, 1, null, treeNode),
                                        new PopupEntry("Add new Product Info Area", 1, "ProductInfoArea", 0, 1, null, treeNode),
                                        new PopupEntry("Add new Multi Record Area", 1, "MultiRecordInfoArea", 0, 1, null, treeNode) };
               if(DebugLog.isEnabled(debugFlagKey))
                  DebugLog.printf("check root popup menu:\n");

               // check the existence of the record and set 'grey' if it already exists.
               for (int i = 0; i < 5; i++) {
                  if(DebugLog.isEnabled(debugFlagKey))
                     DebugLog.printf("   top level area object %d == null: %s\n", i, (this.topLevelAreas[i] == null)?"null":"valid address");
                  entries[i].setEnabled((this.topLevelAreas[i] == null)?true:false);
               }
               this.popupEntries = entries;
            } else {
               // get FruInfo based on the jtree nodes FruInfo.
               Object userObject;
               userObject = treeNode.getUserObject();
               FruInfo fruInfo = ((NodeInfo)userObject).getData();

               this.popupEntries = fruInfo.getPopupEntries(); // get the specific menu items
               localEntries = this.popupEntries;

               // Check which menu items can be enabled
               for (PopupEntry element : popupEntries) { // enable new entry items if at least one may be attached
                  if (element != null) {
                     if (element.getType() == 1) {
                        boolean enabled = true;
                        int maxEntries = element.getMaxEntries();
                        int menuSize = 0;
                        if (maxEntries > 0) { // check if the number of nodes may be not above the limit
                           menuSize = fruInfo.countEntries(element.getClassName(), element.getMenuGroup());
                           if (menuSize >= maxEntries)
                              enabled = false; // number of menue entries exeeded the limit
                        }
                        element.setEnabled(enabled);
                     }
                  }
               }
               for (PopupEntry element : popupEntries) {
                  element.setOwner(fruInfo);
                  element.setTreeNode(treeNode);
               }

            }

            if (this.popupEntries != null) { // local entries is set (may be null)
               localEntries = this.popupEntries;
            }

            if (localEntries != null) {
               ActionListener al =
                  new ActionListener() {
                     public void actionPerformed(ActionEvent e) {
                        int i, menuID = -1;
                        FruInfo fruInfo;
                        PopupEntry[] localEntries = PridaNia.this.popupEntries;

                        JMenuItem mi = (JMenuItem)e.getSource();
                        for (i =0 ; i < localEntries.length; i++) {
                           if (mi == localEntries[i].getMenuItem()) {
                              menuID = i;
                              break;
                           }
                        }

                        if(DebugLog.isEnabled(debugFlagKey))
                           DebugLog.printf("popupMenuListener: action command = %s param string = %s ID = %d\n", e.getActionCommand(), e.paramString(), menuID);
                        PopupEntry entry;
                        if ((entry = localEntries[menuID]) != null) {
                           int entryType = entry.getType();
                           fruInfo = entry.getOwner();
                           if (fruInfo == null)
                              DebugLog.error("popupMenuActionListener: fruInfo == null\n");

                           switch (entryType) {

                              case 1: // add a new entry
                                 // create children

                                 String childClassName;

                                 if ((childClassName = entry.getClassName()) != null) {

                                    FruInfo childData = null;
                                    try {
                                       Class recordClass = Class.forName(packagePrefix + entry.getClassName());
                                       Constructor con = recordClass.getConstructor(Integer.TYPE, FruInfo.class);
                                       childData = (FruInfo)con.newInstance(entry.getMenuGroup(), fruInfo);
                                    } catch (ClassNotFoundException e1) {
                                       DebugLog.warn("popupMenuActionListener: did not find class %s (%s)\n", entry.getClassName(), e1.getMessage());
                                       return;
                                    } catch (NoSuchMethodException e1) {
                                       DebugLog.warn("popupMenuActionListener: %s\n", e1.toString());
                                       return;
                                    } catch (InstantiationException e1) {
                                       DebugLog.warn("popupMenuActionListener: cannot create object of class %s (%s)\n", entry.getClassName(), e1.getMessage());
                                       return;
                                    } catch (IllegalAccessException | InvocationTargetException e1) {
                                       DebugLog.warn("popupMenuActionListener: %s\n", e1.getMessage());
                                       return;
                                    }

                                    if (childData == null) {
                                       switch (areaIndexOf(childClassName)) {
                                          case 0: childData = null; break;
                                          case 1: childData = new ChassisInfoArea(0, null); break;
                                          case 2: childData = new BoardInfoArea(0, null); break;
                                          case 3: childData = new ProductInfoArea(0, null); break;
                                          case 4: childData = new MultiRecordInfoArea(0); break;
                                          default: childData = null; break;
                                       }
                                    }

                                    // allocate storage for the data (e.g. intVar, stringVar, byteArray)
                                    try { childData.allocateStorage(); } catch (Exception e2) { e2.printStackTrace(); }
                                    Tree.attachSubRecords(entry.getTreeNode(), childData);

                                    // add the new object to the parent data
                                    if (fruInfo != null) {
                                       fruInfo.getFields().add(childData);
                                       try { fruInfo.update(); } catch (Exception e1) { e1.printStackTrace(); }
                                       // reload the tree model to update the tree view
                                       ((DefaultTreeModel)PridaNia.this.tree.getTree().getModel()).reload(entry.getTreeNode());
                                       createTable(fruInfo, (DefaultTableModel)table.getModel());
                                    } else { // top level record
                                       int index = areaIndexOf(childClassName);
                                       topLevelAreas[index] = childData;
                                       ((DefaultTreeModel)PridaNia.this.tree.getTree().getModel()).reload(entry.getTreeNode());
                                    }
                                 }
                                 break;

                              case 2: // delete an entry
                                 DefaultMutableTreeNode nodeToDelete = entry.getTreeNode();

                                 DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodeToDelete.getParent();

                                 int dialogRetVal = JOptionPane.YES_OPTION;
                                 if(PridaNia.this.confirmDeletes) {
                                    String s;
                                    if (fruInfo != null)
                                       s = fruInfo.getName();
                                    else
                                       s = "";

                                    dialogRetVal = JOptionPane.showConfirmDialog(PridaNia.this,
                                          "Really delete " + s + "?",
                                          entry.getLabel(),
                                             JOptionPane.YES_NO_OPTION);
                                    if (dialogRetVal != JOptionPane.YES_OPTION)
                                       return;
                                 }

                                 if (fruInfo != null) {
                                    // remove the node from the jtree
                                    nodeToDelete.removeFromParent();

                                    // let FruInfo (parent) also forget child
                                    if (!parentNode.isRoot()) {
                                       Object obj;
                                       if ((obj = parentNode.getUserObject()) instanceof NodeInfo) {
                                          FruInfo parentInfo = ((NodeInfo)obj).getData();
                                          parentInfo.removeChild(fruInfo);
                                          try { parentInfo.update(); } catch (Exception e1) { e1.printStackTrace(); }
                                       }
                                    } else { // parent should be the root
                                       for (int n = 0; n < topLevelAreas.length; n++) {
                                          if (topLevelAreas[n] == fruInfo) {
                                             if(DebugLog.isEnabled(debugFlagKey))
                                                DebugLog.printf("clear top level area object %d\n", n);
                                             topLevelAreas[n] = null;
                                          }
                                       }
                                    }

                                    // reload the tree model to update the tree view
                                    ((DefaultTreeModel)PridaNia.this.tree.getTree().getModel()).reload(parentNode);

                                 }
                                 break;

                            }

                        }

                     }
                  };

               // create a Jpopup menu which then is displays at the mouse position
               JPopupMenu popup = new JPopupMenu();
               int previousType = 0;

               if (localEntries != null)
               for (PopupEntry element : localEntries) { // build the menu items, separating groups of different type
                  if (previousType == 0) // first page
                     previousType = element.getType();
                  else if (previousType != element.getType()) { // there are more than one menu category - draw a line between the categories
                     previousType = element.getType();
                     popup.addSeparator(); // draw line between menu sections
                  }
                  JMenuItem item = new JMenuItem(element.getLabel());
                  element.setMenuItem(item);
                  item.setEnabled(element.isEnabled());

                  item.addActionListener(al);
                  popup.add(item);
               }
               this.popupMenu = popup;

               Point pos;
               pos = e.getPoint();
               JViewport jvp;
               if ((jvp = this.treeScrollPane.getViewport()) != null) // compensate for the scroll position
                   pos.translate(-(int)jvp.getViewPosition().getX(), -(int)jvp.getViewPosition().getY());

               this.popupMenu.show(PridaNia.this, (int)pos.getX(), (int)pos.getY());
            }
         }
      } catch (NullPointerException ex) {
         // no selection (e.g. empty tree): no popup
      }

      if (!e.isPopupTrigger()) {
         // left click selects a tree item
         JTree tree = (JTree)e.getSource();
         TreePath path = tree.getPathForLocation(e.getX(), e.getY());
         this.tree.getTree().setSelectionPath(path);
         super.processMouseEvent(e);
      }

   } // end handleTreePopup()

}

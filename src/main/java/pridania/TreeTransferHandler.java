/*
 * Moves a node of the editor's tree to a new position by drag and drop: a copy is inserted at the
 * drop point, then the original is removed. The editor's mouse-motion listener starts the drag,
 * which calls createTransferable; that records the node in the editor's draggedNode and wraps a
 * copy. While the pointer moves, canImport is asked repeatedly; on release, importData inserts the
 * copy and exportDone removes the original. The editor's dropAllowed flag links these steps: only
 * canImport sets it true, and exportDone removes the original only while it is still true, then
 * clears it.
 */
package pridania;

import debug.DebugLog;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lorvadex.ThreadUtil;

class TreeTransferHandler extends TransferHandler {

   /**
    * The editor whose tree, draggedNode and dropAllowed fields hold the state of a drag in
    * progress.
    */
   private PridaNia editor;

   TreeTransferHandler(PridaNia editor) {
      this.editor = editor;
   }

   public boolean canImport(TransferSupport support) {
      System.out.println("canImport: ");
      if (!support.isDrop()) {
         return false;
      }

      if (!support.isDataFlavorSupported(TransferableDefMutTreeNode.defMutTreeNodeFlavor)) {
         System.out.println("canImport: data not supported");
         return false;
      } else {
         // Once the flavor matches, the flag is cleared first, so any refusal below leaves
         // exportDone keeping the original.
         this.editor.dropAllowed = false;
      }

      JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();

      JTree tree = this.editor.tree.getTree();

      // find the tree node at the drop position by its child index
      DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
      // The drop path ends at the node that would become the new parent; the child index says in
      // front of which of its children the copy would go.
      DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)(dl.getPath()).getLastPathComponent();
      DefaultMutableTreeNode treeNode = null;
      int childIndex = dl.getChildIndex();
      int count = parentTreeNode.getChildCount();
      // Only a drop in front of an existing leaf child is accepted. With children A (leaf) and B
      // (non-leaf), index 0 finds A and passes, index 1 finds B and is refused below, and index 2,
      // past the last child, leaves treeNode null.
      if ((childIndex < count) && (childIndex >= 0))
         treeNode = (DefaultMutableTreeNode)treeModel.getChild(parentTreeNode, childIndex);

      System.out.println("canImport: children count: " + parentTreeNode.getChildCount() + " child index: " + childIndex + " treeNode: " + treeNode);

      if (treeNode == null) {
         System.out.println("no treeNode");
         return false;
      }
      if (!(treeNode instanceof DefaultMutableTreeNode)) {
         System.out.println("no DefaultMutableTreeNode");
         return false;
      }

      if ((childIndex <= count) && (!treeNode.isLeaf())) { // refuse drops in front of a non-leaf node
         System.out.println("no leaf");
         return false;
      } else
         System.out.println("can drop");

      // Nor inside the dragged node's own subtree: the copy would go below the original, which
      // exportDone then removes together with it.
      if ((this.editor.draggedNode != null) && this.editor.draggedNode.isNodeDescendant(parentTreeNode)) {
         System.out.println("inside the dragged node");
         return false;
      }

      // This is the only place that sets the flag, and both importData and exportDone depend on
      // it.
      this.editor.dropAllowed = true;
      return true;
   }

   public int getSourceActions(JComponent c) {
      System.out.println("getSourceActions");
      // Only moves are offered, matching the MOVE action that exportDone checks before removing
      // the original.
      return MOVE;
   }

   protected Transferable createTransferable(JComponent c) {
      System.out.println("createTransferable");
      Object treeNodeObject;
      DefaultMutableTreeNode treeNode;

      if ( c instanceof JTree ) {
         JTree tree = (JTree)c;
         TreePath tp = tree.getSelectionPath();
         treeNodeObject = tp.getLastPathComponent();

         if ( treeNodeObject instanceof DefaultMutableTreeNode ) {
            treeNode = (DefaultMutableTreeNode)treeNodeObject;
            this.editor.draggedNode = treeNode; // required for exportDone to remove node from treeview with drag and drop
            DefaultMutableTreeNode treeNodeCopy;
            // The transferable carries the copy made by ThreadUtil.copy, so the original stays in
            // the tree until exportDone. If the copy is null, this method returns null and nothing
            // is offered for a drop.
            treeNodeCopy = (DefaultMutableTreeNode) ThreadUtil.copy(treeNode);

            if ( treeNodeCopy == null ) {
               DebugLog.printf("createTransferable: node.clone() failed, returns null\n");
            } else { // clone worked
                  DebugLog.printf("createTransferable: return new Transferable\n");
                  return new TransferableDefMutTreeNode( treeNodeCopy );
            }
         } else {
            DebugLog.printf("createTransferable: no JTree\n");
         }
      } else {
         DebugLog.printf("createTransferable: no JTree\n");
      }
      return null;
   }

   /** remove the treeNode if transfer (drop) was ok */
   protected void exportDone(JComponent c, Transferable t, int act) {
      System.out.println("exportDone");
      DefaultMutableTreeNode treeNode;

      // delete the draggedItem (if transfer was ok). If success, then the member variable draggedNode should be set (!= null)
      // A drag released outside the tree or cancelled ends with NONE: nothing was inserted.
      if ((act == MOVE) && this.editor.dropAllowed) {
         JTree tree = (JTree)c;
         treeNode = this.editor.draggedNode;
         if (treeNode != null) {
            System.out.println("exportDone: draggedNode = " + treeNode.toString());
            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
            // Runs after importData has inserted the copy, so removing the original completes the
            // move. If the drop was refused or never made, the original stays in place.
            treeModel.removeNodeFromParent(treeNode);
            this.editor.draggedNode = null;
         }
      }
      // Cleared on every outcome, so the next drag keeps drops refused until canImport approves
      // one.
      this.editor.dropAllowed = false;
   }

   public boolean importData(TransferSupport support) {
      System.out.println("importData");
      if (!support.isDrop()) {
         System.out.println("importData: !isDrop");
         this.editor.dropAllowed = false;
         return false;
      }

      JTree tree = (JTree)support.getComponent();
      DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
      JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();

      DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)(dl.getPath()).getLastPathComponent();
      DefaultMutableTreeNode treeNode = null;
      int childIndex = dl.getChildIndex();
      try {
         Transferable t = support.getTransferable();
         DefaultMutableTreeNode dragNode = (DefaultMutableTreeNode)t.getTransferData(TransferableDefMutTreeNode.defMutTreeNodeFlavor);

         // The copy goes in front of the child at the drop index, which is the leaf canImport
         // checked; getIndex returns that same index for a child of this parent.
         treeNode = (DefaultMutableTreeNode)treeModel.getChild(parentTreeNode, childIndex);
         System.out.println("child index:" + childIndex + " treeNode: " + treeNode);

         int existingNodeIndex = parentTreeNode.getIndex(treeNode);
         System.out.println("importData: existingNodeIndex = " + existingNodeIndex + " dragNode = " + dragNode.toString() + " parentNode: " + parentTreeNode);
         treeModel.insertNodeInto(dragNode, parentTreeNode, existingNodeIndex);
      } catch (UnsupportedFlavorException ufe) {
         this.editor.dropAllowed = false;
         System.out.println("importData: exception 1");
         return false;

      } catch (IOException ioe) {
         this.editor.dropAllowed = false;
         System.out.println("importData: exception 1");
         return false;

      } catch (RuntimeException re) {
         // Clearing the flag here makes exportDone leave the original in place.
         this.editor.dropAllowed = false;
         System.out.println("importData: exception 2");

         re.printStackTrace();
      }

      return true;
   }
}

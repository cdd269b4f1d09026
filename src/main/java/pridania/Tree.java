/*
 * Owns a JTree with single selection and a custom renderer, and fills it with the five FRU
 * information areas. createTree empties the root and adds one child per area holding the given
 * NodeInfo as its user object. It then reloads the model so the view refreshes and returns the
 * multi-record node. attachSubRecords then adds children under that node, linking each FruInfo to
 * a new NodeInfo.
 */
package pridania;

import debug.DebugLog;

import java.io.Serializable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Creates tree of nodes that can display and edit fru info
 */
class Tree implements Serializable {

    private static final int debugFlag = DebugLog.getFlag("FRU_EDITOR");
    private JTree tree = null;
    private DefaultMutableTreeNode root = null;

    public Tree() {
        root = new DefaultMutableTreeNode("FRU Information Tree");
        DefaultTreeModel model = new DefaultTreeModel(root);
        tree = new JTree(model);
        TreeSelectionModel sm = new DefaultTreeSelectionModel();
        sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(sm);
        tree.setCellRenderer(new TreeRenderer());
        tree.setRootVisible(true);
    }

    /**
     * The name given to the constructor is replaced at once by setUserObject, so the node's user
     * object is the NodeInfo, which may be null.
     */
    private static DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, String name,
                                            NodeInfo info) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        n.setUserObject(info);
        parent.add(n);
        return n;
    }

    public static DefaultMutableTreeNode attachSubRecords(DefaultMutableTreeNode parent,
                                                          FruInfo info) {
        String name = info.getName();
        if (DebugLog.isEnabled(debugFlag)) {
            DebugLog.printf("attachSubRecords: %s\n", name);
        }
        NodeInfo node = new NodeInfo(name, info);
        // The FruInfo and its new NodeInfo now refer to each other; the added node has no name,
        // only this NodeInfo.
        info.setNodeInfo(node);
        return addNode(parent, null, node);
    }

    /**
     * Creates the nodes for the tree
     * @return the MultiRec node to be passed on to other methods
     */
    public final DefaultMutableTreeNode createTree(NodeInfo intUse, NodeInfo chInfo,
                                            NodeInfo boardInfo, NodeInfo prodInfo,
                                            NodeInfo multiRec) {
        if (root == null) {
            DebugLog.error("Tree.clearTree: no root node found\n");
        }
        // clear old stuff out of the tree
        while (root.getChildCount() > 0) {
            root.removeAllChildren();
        }
        // Every area node is added even when its NodeInfo is null, so the root always ends up with
        // five children in this order.
        addNode(root, "Internal Use Area", intUse);
        if (intUse != null) {
            DebugLog.warn("Tree.createTree: internal area not yet supported!\n");
        }
        addNode(root, "Chassis Info Area", chInfo);
        addNode(root, "Board Info Area", boardInfo);
        addNode(root, "Product Info Area", prodInfo);
        DefaultMutableTreeNode mr = addNode(root, "Multi RecordArea", multiRec);
        // reload tells the tree's listeners that the whole structure changed; without it the JTree
        // would keep showing the old children.
        if (tree.getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel)tree.getModel()).reload();
        }
        // The returned node is the parent to pass to attachSubRecords.
        return mr;
    }

    /**
     * Returns the tree
     */
    public final JTree getTree() {
        return tree;
    }

    /**
     * Return the tree root
     */
    public final DefaultMutableTreeNode getRoot() {
        return root;
    }
}

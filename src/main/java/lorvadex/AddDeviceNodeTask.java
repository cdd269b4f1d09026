package lorvadex;

import javax.swing.tree.TreeNode;

/**
 * Utility class for running in event dispatch thread
 */
final class AddDeviceNodeTask implements Runnable {

    private ResourceTree resultOwner;
    private ResourceTree tree;

    private TreeNode parentNode;
    private String label;
    private ResourceInfo info;


    /**
     * Creates a new instance of AddDeviceNodeTask
     * @param tree a ResourceTree, the object whose addChildNode() will be called
     * @param resultOwner a ResourceTree, the object receiving the added node
     * @param parentNode the parent node to add a child to
     * @param label the label string for the new node
     * @param info the info object associated with the new node
     */
    AddDeviceNodeTask(
        ResourceTree tree, ResourceTree resultOwner,
        TreeNode parentNode, String label, ResourceInfo info )
    {
        // ResourceTree passes itself as both arguments.
        this.tree = tree;
        this.resultOwner = resultOwner;

        this.parentNode = parentNode;
        this.label = label;
        this.info = info;
    }


    /**
     * Method required by Runnable
     */
    public final void run() {
        // Stores the result on resultOwner so a thread blocked in invokeAndWait can read it once
        // this returns; a null parent stores null.
        resultOwner.lastAddedNode = tree.addChildNode( parentNode, label, info );
    }
}

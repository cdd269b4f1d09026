package lorvadex;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * JPanel (common base class for tree panels) encapsulating a JTree object
 */
public abstract class BaseTreePanel extends JPanel {

    /**
     * Registered under the same name as the flag in ResourceTree.
     */
    private static final int generalLogFlag = DebugLog.getFlag( "GENERAL" );


    /**
     * The JTree object
     */
    protected JTree tree;

    /**
     * The DefaultTreeModel object
     */
    private final DefaultTreeModel treeModel;

    /**
     * The DefaultMutableTreeNode object
     */
    protected DefaultMutableTreeNode rootNode;

    /**
     * State flag
     */
    private int state = 0;


    /**
     * Main constructor
     * @param rootLabel label in the root node
     */
    public BaseTreePanel( String rootLabel ) {
        super( new BorderLayout() );
        // State 1 while constructing, 2 once built; the first addNodeByPath() moves it to 3.
        state = 1;
        //create the nodes
        rootNode    = new DefaultMutableTreeNode( rootLabel );
        treeModel   = new DefaultTreeModel( rootNode );
        tree = new JTree( treeModel );
        // An empty root label hides the root row; a null label throws here.
        if ( rootLabel.length() == 0 ) {
            tree.setRootVisible( false );
        }
        //listen for selections...
        tree.addTreeSelectionListener( new TreeSelectionForwarder( this ) );
        tree.addMouseListener( new TreeMouseListener( this ) );
        add( tree, BorderLayout.CENTER );
        state = 2;
    }


    /**
     * Add a tree node (with label) from a path
     * @param pathAndLabel the path (relative to the tree's root label), with backslash separators
     * @param nodeLabel to overwrite node label
     * @return the newly added node
     */
    public final TreeNode addNodeByPath( String pathAndLabel, NodeLabel nodeLabel ) {
        DefaultMutableTreeNode childNode = null;
        DefaultMutableTreeNode currentNode = rootNode;
        // Splits on single backslashes and drops trailing empty segments, e.g. A\B\C gives [A, B,
        // C], reusing any existing A and B nodes.
        String[] splitPath = pathAndLabel.split( "\\\\" );
        int n = splitPath.length;
        int i, j, m;

        // Only the first path-based add on a new panel clears the root's existing children; later
        // calls keep them.
        if ( state == 2 ) {
            state = 3;
            rootNode.removeAllChildren();
        }

        for ( i = 0 ; i < n ; i++ ) {
            m = currentNode.getChildCount();
            boolean found = false;
            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf( "<addNode> [%d] -> %s\n", i, splitPath[i] );
            }
            for ( j = 0 ; j < m ; j++ ) {
                childNode = (DefaultMutableTreeNode) currentNode.getChildAt( j );
                if ( DebugLog.isEnabled( generalLogFlag ) ) {
                    DebugLog.printf( "<addNode>   chk %s\n", childNode.toString() );
                }
                // Segments match a child's toString(), i.e. its current user object's text; the
                // first equal child wins, so a later duplicate label at one level is never
                // reached.
                if ( splitPath[i].equals( childNode.toString() ) ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "<addNode>    ->found\n" );
                    }
                    currentNode = childNode;
                    found = true;
                    break;
                }
            }
            if ( ! found ) {
                if ( DebugLog.isEnabled( generalLogFlag ) ) {
                    DebugLog.printf( "<addNode>    add new to %s\n", currentNode.toString() );
                }
                childNode = new DefaultMutableTreeNode( splitPath[i] );
                currentNode.add( childNode );
                currentNode = childNode;
            }
        }

        // With a null nodeLabel the path needs at least one non-empty segment; a path of only
        // backslashes splits into zero segments and splitPath[n-1] throws.
        if ( nodeLabel == null ) {
            nodeLabel = new NodeLabel( splitPath[n-1] );
        }
        // Replaces the segment string, so later lookups compare this segment against
        // nodeLabel.toString().
        currentNode.setUserObject( nodeLabel );

        ( (DefaultTreeModel)tree.getModel() ).reload();

        return currentNode;
    }


    /**
     * Add a child to a node selected in the tree
     * @param parentNode the parent node to add to
     * @param nodeStr the label for the new node
     * @param nodeLabel to overwrite node label
     * @return the newly added child
     */
    public final TreeNode addChildNode(
        TreeNode parentNode, String nodeStr, NodeLabel nodeLabel )
    {
        // A null parent adds nothing and returns null, which callers read as failure.
        if ( parentNode == null ) {
            return null;
        }

        // The label text is overwritten by nodeLabel right after; a null nodeLabel leaves the node
        // with no user object.
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( nodeStr );
        ( (DefaultMutableTreeNode) parentNode ).add( childNode );

        //connect node to user object (if any)
        childNode.setUserObject( nodeLabel );

        ( (DefaultTreeModel)tree.getModel() ).reload();

        return childNode;
    }


    /**
     * Remove the specified node from the tree
     * @param thisNode the node to remove
     * @return the result
     */
    public static boolean removeNode( DefaultMutableTreeNode thisNode ) {
        if ( thisNode == null ) {
            return false;
        }

        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) thisNode.getParent();
        // The root has no parent, so it is never removed; false is returned.
        if ( parentNode == null ) {
            return false;
        }
        // Fires no model event; call reloadTree() afterwards for a shown tree.
        parentNode.remove( thisNode );
        return true;
    }


    /**
     * Clear out nodes below root
     */
    public final void clearRootChildren() {

        // All direct children go; a single reload follows instead of one event per removal.
        while ( rootNode.getChildCount() > 0 ) {
            DefaultMutableTreeNode childNode =
                (DefaultMutableTreeNode) rootNode.getFirstChild();
            if ( childNode != null ) {
                rootNode.remove( childNode );
            }
        }

        ( (DefaultTreeModel)tree.getModel() ).reload();
    }


    /**
     * Reload the tree with current nodes
     */
    public final void reloadTree() {
        // Returns quietly if called before the tree exists.
        if ( tree == null ) {
            return;
        }
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
        if ( treeModel != null ) {
            treeModel.reload();
        }
    }


    /**
     * Call-back from TreeSelectionForwarder
     * @param event the selection event
     */
    public abstract void onSelectionChanged( TreeSelectionEvent event );

    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    public abstract void onMouseClicked( MouseEvent event );

    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    public abstract void onMousePressed( MouseEvent event );

    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    public abstract void onMouseReleased( MouseEvent event );
}

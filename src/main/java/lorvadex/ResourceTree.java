package lorvadex;

import debug.DebugLog;

import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree panel showing FRU and SDR resources
 */
public final class ResourceTree extends BaseTreePanel {

    /**
     * Registered under the same name as BaseTreePanel's flag.
     */
    private static final int generalLogFlag = DebugLog.getFlag( "GENERAL" );


    /**
     * The node most recently added by addSdrNode()
     */
    public TreeNode lastAddedNode;

    /**
     * Reference to the main frame in this application
     */
    final LorvaDexMainFrame mainFrame;

    private final ResourceTreeRenderer renderer;

    /**
     * Rendering flag
     */
    boolean displayFlag = true;

    /**
     * fruIcons needs at least 8 entries (indexes 0 to 7) and sdrIcons at least 6 (0 to 5); shorter
     * arrays throw when such an index is chosen.
     */
    private Icon[] fruIcons = null;
    private Icon[] sdrIcons = null;

    private final JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem autoUpdateItem = null;
    private final JMenuItem eventsItem = new JMenuItem( "Show events..." );


    /**
     * ResourceTree constructor
     * @param mainFrame reference to the main frame in this application
     * @param title the resource tree's title
     * @param displayFlag a boolean indicating if rendering is on or off
     * @param fruIcons the array of Fru Icons
     * @param sdrIcons the array of Sdr Icons
     */
    public ResourceTree(
        LorvaDexMainFrame mainFrame, String title, boolean displayFlag,
        Icon[] fruIcons, Icon[] sdrIcons )
    {
        // The base constructor builds the JTree and root; an empty title hides the root row.
        super( title );

        this.mainFrame = mainFrame;

        this.fruIcons = fruIcons;
        this.sdrIcons = sdrIcons;
        this.displayFlag = displayFlag;

        //create the renderer for tree Icons and such
        renderer = new ResourceTreeRenderer( this );
        //set the renderer
        tree.setCellRenderer( renderer );

        //create (almost empty) popup menu
        autoUpdateItem = new JMenuItem();
        // An SDR gets this item, its text set each time the menu is shown; a FRU gets eventsItem.
        autoUpdateItem.addActionListener( new AutoUpdateToggleListener( this ) );
        popupMenu.add( autoUpdateItem );
        eventsItem.addActionListener( e -> SelEventViewerDialog.showFor( mainFrame, mainFrame.getSelectedFru() ) );
        popupMenu.add( eventsItem );
    }


    /**
     * Find the icon to use for a candidate Field Replaceable Unit
     * @param thisFru the FruDevice candidate for an icon
     * @return the icon to use with that Fru
     */
    final Icon findFruIcon( FruDevice thisFru ) {

        // An error state overrides the site type and always selects index 7; unlisted site types
        // fall back to chassis, manufacturer, then index 0.
        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf( "findIcon4Fru(FRU #%d)\n",
                ( thisFru != null ) ? thisFru.getFruId() : "***INVALID***"
            );
        }

        // Null gets no icon; the debug line above avoids dereferencing it.
        if ( thisFru == null ) {
            return null;
        }

        Icon fruIcon;
        if ( thisFru.hasError() ) {
            fruIcon = fruIcons[7];
        } else {
            switch ( thisFru.siteType ) {
            case 4:
                fruIcon = fruIcons[3];
                break;
            case 7:
                fruIcon = fruIcons[0];
                break;
            case 10:
                fruIcon = fruIcons[1];
                break;
            case 11:
                fruIcon = fruIcons[2];
                break;
            case 9:
                fruIcon = fruIcons[6];
                break;
            default:
                if ( thisFru.isChassisSite() ) {
                    fruIcon = fruIcons[4];
                } else if ( thisFru.getManufacturerId() == 0x6C58 ) {
                    fruIcon = fruIcons[5];
                } else {
                    fruIcon = fruIcons[0];
                }
            }
        }
        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf( "=> fru.siteType = %d  icon = %s\n", thisFru.siteType, fruIcon.toString() );
        }
        return fruIcon;
    }


    /**
     * Set the rendering flag & repaint the tree
     * @param displayFlag the new value to set
     */
    public final void setDisplayFlag( boolean displayFlag ) {
        // Reloads so rows are drawn again with the new flag value.
        this.displayFlag = displayFlag;
        reloadTree();
    }


    /**
     * Add a FRU device node (with label) to the resource tree
     * @param nodePath the path of the node (delimited with backslashes)
     * @param nodeStr the label string for the node
     * @param thisFru the FRU entry to associate with the node
     * @return TRUE if everything is ok
     */
    public final boolean addFruNode(
        String nodePath, String nodeStr, FruDevice thisFru )
    {

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf(
                "addFruDeviceNode(" + nodePath + ", " + nodeStr + ", " + thisFru + ")\n"
            );
        }

        // A null path or label is only logged, not rejected; thisFru must be non-null since it is
        // dereferenced here and below.
        if ( nodePath == null || nodeStr == null ) {
            DebugLog.error(
                "addFruDeviceNode[FRU %d]: null pointer: path=%x label=%x\n",
                thisFru.getFruId(), nodePath, nodeStr );
        }

        final Icon icon = findFruIcon( thisFru );

        //create ResourceInfo object
        final ResourceInfo fruInfoObj = new ResourceInfo( nodeStr, thisFru, icon );
        final DefaultMutableTreeNode newNode;

        //get the first FRU node whose id is greater than the passed in id
        final DefaultMutableTreeNode nextFruNode = findFirstNodeAfterFruId( thisFru.getFruId() );
        // -1 when that node is not a direct child of the root (it was found deeper in preorder);
        // the path branch then runs.
        final int indexChild = getTreeModel().getIndexOfChild( rootNode, nextFruNode );

        // In this branch nodePath is ignored: the node goes straight under the root, and
        // insertNodeInto fires its own insertion event.
        if ( nextFruNode != null && indexChild != -1 ) {
            //create a fru/com node
            newNode = new DefaultMutableTreeNode( nodeStr );
            //insert the new node at the position of that node
            getTreeModel().insertNodeInto( newNode, rootNode, indexChild );
            //set the resource info for the node
            newNode.setUserObject( fruInfoObj );

        } else {
            //otherwise add the node by its path
            newNode = (DefaultMutableTreeNode) addNodeByPath( nodePath, fruInfoObj );
        }

        //track back in every FruDevice object what Node in the tree directly maps to it
        thisFru.setTreeNode( newNode );

        // Always true; failures surface as exceptions, not as false.
        return true;
    }


    /**
     * Add a (ResourceEntry)-backed node (with label) to the resource tree
     * @param thisNode the parent node to this new node
     * @param nodeStr the label string for the node
     * @param thisDevice the object to associate with the new child node
     * @return TRUE if everything is ok
     */
    public final boolean addSdrNode(
        TreeNode thisNode, String nodeStr, ResourceEntry thisDevice )
    {

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf(
                "ResourceTree.addSdrDeviceNode(\"%s\") %s\n",
                nodeStr,
                ( thisNode != null ) ? "parentNode!=null" : "parentNode==null"
            );
        }

        //find icon for this sensor
        Icon icon = null;
        // thisDevice must be non-null; its record type picks the icon, and only unlisted record
        // types look at type.
        int type = thisDevice.type;
        int sdrRecType = thisDevice.recordType;

        switch ( sdrRecType ) {
        case 1:
            if ( type == 1 ) {
                icon = sdrIcons[2];
            } else {
                icon = sdrIcons[3];
            }
            break;
        case 2:
        case 7:
        case 10:
        case 11:
        case 12:
            icon = sdrIcons[5];
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
            icon = sdrIcons[4];
            break;
        default:
            switch ( type ) {
            // Type 1 with an unlisted record type leaves icon null.
            case 1:
                break;
            case 242:
                icon = sdrIcons[1];
                break;
            default:
                icon = sdrIcons[0];
                break;
            }
            break;
        }

        //create ResourceInfo object
        final ResourceInfo resourceInfoObj = new ResourceInfo( nodeStr, thisDevice, icon );

        // addChildNode changes and reloads the tree model, which Swing requires on the event
        // dispatch thread; other threads hand it over and wait.
        if ( SwingUtilities.isEventDispatchThread() ) {
            lastAddedNode = addChildNode( thisNode, nodeStr, resourceInfoObj );
        } else {
            try {
                // invokeAndWait blocks until the task has run, so lastAddedNode holds this call's
                // result when read below; it must not be called on the event dispatch thread,
                // hence the check above.
                SwingUtilities.invokeAndWait(
                    new AddDeviceNodeTask( this, this, thisNode, nodeStr, resourceInfoObj ) );
            } catch ( InterruptedException ex ) {
                DebugLog.error( "ResourceTree.addSdrDeviceNode:  interrupted exception %s\n", ex.toString() );
                return false;
            } catch ( InvocationTargetException ex ) {
                DebugLog.error( "ResourceTree.addSdrDeviceNode: invocation exception %s\n", ex.toString() );
                return false;
            }
        }
        // Null only when thisNode was null, since addChildNode returns null just then.
        if ( lastAddedNode != null ) {

            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf(
                    "ResourceTree.addSdrDeviceNode(\"%s\") -done ok-\n", nodeStr );
            }

            return true;
        }

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf(
                "ResourceTree.addSdrDeviceNode(\"%s\") -done FAILED-\n", nodeStr );
        }

        return false;
    }


    /**
     * Changes the original root node label (if any)
     * @param nodeLabel the new root label
     */
    public final void setNodeLabel( String nodeLabel ) {

        // The root's user object must be a ResourceInfo or null; by default it is the title String
        // and this cast throws, so call setRootUserObject() first.
        final ResourceInfo bdInfo = (ResourceInfo) rootNode.getUserObject();
        if ( bdInfo == null ) {
            return;
        }
        bdInfo.setLabel( nodeLabel );
        reloadTree();
    }


    /**
     * Associates a user object with the actual root node
     * @param userObject new object to associate
     */
    public final void setRootUserObject( Object userObject ) {
        // No model event is fired here; call reloadTree() to show the change.
        rootNode.setUserObject( userObject );
    }


    /**
     * Call-back from TreeSelectionForwarder
     * @param event the selection event
     */
    @Override
    public final void onSelectionChanged( TreeSelectionEvent event ) {

        // Null when the selection was cleared or removed.
        TreePath path = event.getNewLeadSelectionPath();
        if ( path == null ) {
            return;
        }

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf( "Selected %s  ", path.toString() );
        }

        //get selected tree node
        final DefaultMutableTreeNode node
            = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Every node's user object must be a ResourceInfo or null; any other type throws
        // ClassCastException here.
        final ResourceInfo resourceInfo = (ResourceInfo) node.getUserObject();

        if ( resourceInfo == null ) {
            return;
        }

        // Runs before getCurrentDisplayer() below, which then returns the displayer current after
        // the switch.
        LorvaDexMainFrame.switchDisplayer( resourceInfo.userObject );

        if ( resourceInfo.userObject instanceof ResourceEntry ) {
            final ResourceEntry thisSdr = (ResourceEntry) resourceInfo.userObject;
            //set currently selected SDR and FRU
            mainFrame.setSelectedSdr( thisSdr );
            mainFrame.setSelectedFru( thisSdr.fru );
            BaseDisplayer currentDisplayer = LorvaDexMainFrame.getCurrentDisplayer();
            if ( currentDisplayer != null ) {
                if ( currentDisplayer instanceof ThresholdSensorDisplayer ) {
                    final ThresholdSensorDisplayer thresholdDisplayer
                        = (ThresholdSensorDisplayer) currentDisplayer;
                    if ( thresholdDisplayer != null ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "[threshold SDR]\n" );
                        }
                        thresholdDisplayer.setSensor( thisSdr );
                        thresholdDisplayer.refresh();
                    }
                } else if ( currentDisplayer instanceof DiscreteSensorDisplayer ) {
                    final DiscreteSensorDisplayer discreteSensorDisplayer
                        = (DiscreteSensorDisplayer) currentDisplayer;
                    if ( discreteSensorDisplayer != null ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "[discrete SDR]\n" );
                        }
                        discreteSensorDisplayer.setSensor( thisSdr );
                        discreteSensorDisplayer.refresh();
                    }
                }
            }
        } else if ( resourceInfo.userObject instanceof FruDevice ) {
            // Clearing the selected SDR below lets a double-click open the FRU editor and keeps
            // the auto update popup from showing.
            final FruDevice thisFru = (FruDevice) resourceInfo.userObject;
            //set currently selected SDR and FRU
            mainFrame.setSelectedSdr( null );
            mainFrame.setSelectedFru( thisFru );
            //show new FRU & reinitialize the display
            BaseDisplayer currentDisplayer = LorvaDexMainFrame.getCurrentDisplayer();
            if ( currentDisplayer != null ) {
                if ( currentDisplayer instanceof FruDisplayer ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "[FRU]\n" );
                    }
                    final FruDisplayer fruDisplayer = (FruDisplayer) currentDisplayer;
                    if ( fruDisplayer != null ) {
                        fruDisplayer.setFru( thisFru );
                        fruDisplayer.refresh();
                    }
                } else if ( currentDisplayer instanceof CuDisplayer ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "[CU]\n" );
                    }
                    final CuDisplayer cuDisplayer = (CuDisplayer) currentDisplayer;
                    if ( cuDisplayer != null ) {
                        cuDisplayer.setFru( thisFru );
                        cuDisplayer.refresh();
                    }
                } else if ( currentDisplayer instanceof CuInfoDisplayer ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "[CU]\n" );
                    }
                    final CuInfoDisplayer cuInfoDisplayer = (CuInfoDisplayer) currentDisplayer;
                    if ( cuInfoDisplayer != null ) {
                        cuInfoDisplayer.setFru( thisFru );
                        cuInfoDisplayer.refresh();
                    }
                } else if ( currentDisplayer instanceof SensorDisplayer ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "[NatViewShow]\n" );
                    }
                    final SensorDisplayer sensorDisplayer = (SensorDisplayer) currentDisplayer;
                    // Unlike the other FRU displayers, this one gets no refresh() call.
                    if ( sensorDisplayer != null && thisFru != null ) {
                        //show sensor output
                        sensorDisplayer.setFru( thisFru );
                    }
                }
            }
        } else if ( resourceInfo.userObject instanceof RootEntry ) {
            //refresh the current displayer
            BaseDisplayer currentDisplayer = LorvaDexMainFrame.getCurrentDisplayer();
            // Root selection leaves the selected SDR and FRU unchanged and only refreshes a
            // TreeRootDisplayer.
            if ( currentDisplayer != null && currentDisplayer instanceof TreeRootDisplayer ) {
                TreeRootDisplayer treeRootDisplayer = (TreeRootDisplayer) currentDisplayer;
                treeRootDisplayer.refresh();
            }
        } else {
            // Unknown user object types are only logged.
            DebugLog.error( "[???]\n" );
        }
    }


    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    @Override
    public final void onMouseClicked( MouseEvent event ) {
        // A double left-click acts on the selection stored by onSelectionChanged(), not on the row
        // under the cursor.
        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            if ( event.getClickCount() == 2 ) {
                FruDevice fru = mainFrame.getSelectedFru();
                if ( fru != null && mainFrame.getSelectedSdr() == null ) {
                    // A new editor frame opens on each qualifying double-click; only FRU
                    // selections with no SDR qualify.
                    final PridaNiaFrame editorFrame = new PridaNiaFrame(
                        mainFrame, fru, LorvaDexMainFrame.getConfiguration() );
                    editorFrame.setVisible( true );
                }
            }
        }
    }


    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    @Override
    public final void onMousePressed( MouseEvent event ) {
        //the popup trigger is platform-specific, so check on press and release
        if ( event.isPopupTrigger() ) {
            showPopupMenu( event );
        }
    }


    /**
     * Call-back from TreeMouseListener
     * @param event the click event
     */
    @Override
    public final void onMouseReleased( MouseEvent event ) {
        //the popup trigger is platform-specific, so check on press and release
        if ( event.isPopupTrigger() ) {
            showPopupMenu( event );
        }
    }


    /**
     * Common code for onMousePressed and onMouseReleased
     */
    private void showPopupMenu( MouseEvent event ) {
        // An SDR selection gets the auto update item, its text rebuilt here so it matches the
        // current auto update state; a FRU selection gets the events item.
        final ResourceEntry sdr = mainFrame.getSelectedSdr();
        autoUpdateItem.setVisible( sdr != null );
        eventsItem.setVisible( sdr == null );
        if ( sdr == null && mainFrame.getSelectedFru() != null ) {
            popupMenu.show( this, event.getX(), event.getY() );
        }
        if ( sdr != null ) {
            //enable/disable autoUpdate checkbox
            if ( sdr.isAutoUpdate() ) {
                autoUpdateItem.setText( "Disable auto update" );
            } else {
                autoUpdateItem.setText( "Enable auto update" );
            }
            popupMenu.show( this, event.getX(), event.getY() );
        }
    }


    /**
     * Find a node that maps to a passed in FruDevice
     * @param thatFru the FruDevice instance in question
     * @return node that maps to searched FruDevice, or NULL if not found
     */
    public final DefaultMutableTreeNode findFruNode( FruDevice thatFru ) {

        // Walks the whole tree in preorder, root first, and returns the first node whose FRU
        // equals() thatFru; SDR and other nodes are skipped.
        DefaultMutableTreeNode node = this.rootNode;

        final Enumeration enumn = ( node ).preorderEnumeration();
        node = (DefaultMutableTreeNode) enumn.nextElement();

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf( "searching fru " +
                thatFru + " id " + thatFru.getFruId() + "\n" );
        }
        while ( node != null ) {
            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf( "thisNode = " + node + "\n" );
            }
            Object userObj = node.getUserObject();
            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf( "  user obj = " + userObj + "\n" );
            }
            if ( userObj != null ) {
                if ( userObj instanceof ResourceInfo ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "  user obj type is ResourceInfo\n" );
                    }
                    ResourceInfo resourceInfo = (ResourceInfo) userObj;
                    if ( resourceInfo.userObject instanceof FruDevice ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info type is Fru\n" );
                        }
                        FruDevice thisFru = (FruDevice) resourceInfo.userObject;
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    thisFru " +
                                thisFru + " id " + thisFru.getFruId() + "\n" );
                        }
                        if ( thisFru.equals( thatFru ) ) {
                            return node;
                        }
                    } else if ( resourceInfo.userObject instanceof ResourceEntry ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info type is Sdr\n" );
                        }
                    } else {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info is something else\n" );
                        }
                    }
                } else {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "  user obj type is something else\n" );
                    }
                }
            }

            // Ends the loop with node = null once the enumeration is exhausted.
            if ( enumn.hasMoreElements() ) {
                node = (DefaultMutableTreeNode) enumn.nextElement();
            } else {
                node = null;
            }
        }

        return null;
    }


    /**
     * Find a node that is greater than the passed in FRU's id: this is used to locate
     * an insertion point for a new node. If all nodes below given fruId, just return 
     * null: in that case, the new node will be added by its path.
     * @param fruId the id of the FRU in question
     */
    private DefaultMutableTreeNode findFirstNodeAfterFruId( int fruId ) {

        // Preorder, so this returns the first FRU node in tree order with a larger id, not the
        // smallest larger id; it relies on the ascending order addFruNode keeps. E.g. children 3,
        // 7, 9 and fruId 5 return 7.
        DefaultMutableTreeNode node = this.rootNode;

        //start at root
        @SuppressWarnings("unchecked")
        final Enumeration enumn = ( node ).preorderEnumeration();
        node = (DefaultMutableTreeNode) enumn.nextElement();

        if ( DebugLog.isEnabled( generalLogFlag ) ) {
            DebugLog.printf( "searching fruId " + fruId + "\n" );
        }
        while ( node != null ) {
            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf( "thisNode = " + node + "\n" );
            }
            Object userObj = node.getUserObject();
            if ( DebugLog.isEnabled( generalLogFlag ) ) {
                DebugLog.printf( "  user obj = " + userObj + "\n" );
            }
            if ( userObj != null ) {
                if ( userObj instanceof ResourceInfo ) {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "  user obj type is ResourceInfo\n" );
                    }
                    ResourceInfo resourceInfo = (ResourceInfo) userObj;
                    if ( resourceInfo.userObject instanceof FruDevice ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info type is Fru\n" );
                        }
                        FruDevice thisFru = (FruDevice) resourceInfo.userObject;
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    thisFru " +
                                thisFru + " id " + thisFru.getFruId() + "\n" );
                        }
                        // Strictly greater: an equal id goes after existing ones, e.g. 3, 5, 7
                        // plus another 5 gives 3, 5, 5, 7.
                        if ( thisFru.getFruId() > fruId ) {
                            return node;
                        }
                    } else if ( resourceInfo.userObject instanceof ResourceEntry ) {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info type is Sdr\n" );
                        }
                    } else {
                        if ( DebugLog.isEnabled( generalLogFlag ) ) {
                            DebugLog.printf( "    resource info is something else\n" );
                        }
                    }
                } else {
                    if ( DebugLog.isEnabled( generalLogFlag ) ) {
                        DebugLog.printf( "  user obj type is something else\n" );
                    }
                }
            }

            if ( enumn.hasMoreElements() ) {
                node = (DefaultMutableTreeNode) enumn.nextElement();
            } else {
                node = null;
            }
        }
        // Null means no FRU node has a larger id, so addFruNode() falls back to the path.
        return null;
    }


    /**
     * Convenience method
     * @return the current tree model
     */
    private DefaultTreeModel getTreeModel() {
        return (DefaultTreeModel) tree.getModel();
    }
}

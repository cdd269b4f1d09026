/*
 * Holds the data for one context-menu entry on a FRU tree node: its label, an action type code,
 * the class name to create (or null), a menu group and a maximum entry count. It also carries the
 * owning FruInfo, the tree node and the Swing menu item, which can be attached later through
 * setters. P2PAmcResourceDescriptor builds a "Remove" entry (type 2, no class) and an "Add" entry
 * (type 1, class name, maximum 20) with the short constructor.
 */
package pridania;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

class PopupEntry {

    private FruInfo owner;

    private String label;

    private int type;

    private String className;

    private int menuGroup;

    private int maxEntries;

    private JMenuItem menuItem;

    private boolean enabled;

    private DefaultMutableTreeNode treeNode;

    /**
     * Leaves owner, treeNode and menuItem null and starts the entry enabled.
     */
    public PopupEntry(String label, int type, String className, 
		      int menuGroup, int maxEntries) {
	this.label = label;
	this.type = type;
	this.className = className;
	this.menuGroup = menuGroup;
	this.maxEntries = maxEntries;

	menuItem = null;
	enabled = true;
    }

    /**
     * Calls the short constructor first so the defaults are set before owner and tree node are
     * stored.
     */
    public PopupEntry(String label, int type, String className, 
		      int menuGroup, int maxEntries, 
		      FruInfo owner, DefaultMutableTreeNode treeNode) {
	this(label, type, className, menuGroup, maxEntries);

	this.owner = owner;
	this.treeNode = treeNode;
    }

    public final String getLabel() {
	return label;
    }

    public final int getType() {
	return type;
    }

    public final String getClassName() {
	return className;
    }

    public final int getMenuGroup() {
	return menuGroup;
    }

    public final int getMaxEntries() {
	return maxEntries;
    }

    /**
     * Returns the label, so Swing components that render the entry through toString show that
     * text.
     */
    @Override
    public String toString() {
	return label;
    }

    public final void setMenuItem(JMenuItem menuItem) {
	this.menuItem = menuItem;
    }

    public final JMenuItem getMenuItem() {
	return menuItem;
    }

    public final void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public final boolean isEnabled() {
	return enabled;
    }

    public final void setOwner(FruInfo owner) {
	this.owner = owner;
    }
    
    public final FruInfo getOwner() {
	return owner;
    }

    public final void setTreeNode(DefaultMutableTreeNode treeNode) {
	this.treeNode = treeNode;
    }
    
    public final DefaultMutableTreeNode getTreeNode() {
	return treeNode;
    }
}

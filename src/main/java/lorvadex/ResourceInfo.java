package lorvadex;

import javax.swing.Icon;

/**
 * Information carrier associated with every node in the resource tree
 */
final class ResourceInfo extends NodeLabel {

    /**
     * The resource object, e.g. a FruDevice or a ResourceEntry
     */
    public Object userObject;

    /**
     * Icon
     */
    public Icon icon;


    /**
     * Sole constructor
     * @param name label for this resource node
     * @param userObject the resource object for this node
     * @param icon the icon for this node
     */
    public ResourceInfo( String name, Object userObject, Icon icon ) {
        // name becomes the node's shown label; ResourceTree tells FRU, SDR and root nodes apart
        // only by userObject's runtime type.
        super( name );
        this.userObject = userObject;
        this.icon = icon;
    }
}

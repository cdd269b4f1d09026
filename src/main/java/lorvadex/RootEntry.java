package lorvadex;

/**
 * The user object of the resource tree's root: the connected system as a whole. Selecting the
 * root shows the TreeRootDisplayer.
 */
final class RootEntry
{
}

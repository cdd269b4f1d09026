package lorvadex;

/**
 * Listener of a FRU's AMC connections (FruDevice.listener).
 */
interface AmcListener
{
}

package lorvadex;

/**
 * One slot entry of the carrier information: site, slot and tier and the slot's origin.
 */
final class CarrierSlot
{
    int siteNumber;
    int siteType;
    int slotNumber;
    int tierNumber;
    int slotOriginX;
    int slotOriginY;
}

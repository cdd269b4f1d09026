/*
 * Immutable holder for the seven fields of one activation descriptor. The constructor sets each
 * value once, and the getters only read them back, so a descriptor never changes after it is
 * built.
 */
package pridania;

/**
 * The values of one carrier activation descriptor of record 0x26, as the power manager loaded them
 * (descriptor fields 0 to 6).
 */
class ActivationAndPowerManagementDescriptor
{
    private final int siteType, siteNumber, powerChannelNumber, maxChannelCurrent, activationPriority, modulePowerState, carrierState;

    /**
     * The parameters follow descriptor fields 0 to 6 in order. They are stored exactly as given,
     * so any range a field must keep is up to the caller.
     */
    ActivationAndPowerManagementDescriptor(int siteType, int siteNumber, int powerChannelNumber, int maxChannelCurrent,
                                           int activationPriority, int modulePowerState, int carrierState)
    {
        this.siteType = siteType;
        this.siteNumber = siteNumber;
        this.powerChannelNumber = powerChannelNumber;
        this.maxChannelCurrent = maxChannelCurrent;
        this.activationPriority = activationPriority;
        this.modulePowerState = modulePowerState;
        this.carrierState = carrierState;
    }

    final int getSiteType()
    { return siteType; }

    final int getSiteNumber()
    { return siteNumber; }

    final int getPowerChannelNumber()
    { return powerChannelNumber; }

    final int getMaxChannelCurrent()
    { return maxChannelCurrent; }

    final int getActivationPriority()
    { return activationPriority; }

    final int getModulePowerState()
    { return modulePowerState; }

    final int getCarrierState()
    { return carrierState; }
}

package pridania;

/**
 * The Activation and Power Management Record 0x26 as the power manager loaded it: record field 8
 * and one slot per descriptor (null until set).
 */
class ActivationAndPowerManagementRecord
{
    private final int powerCapacity;
    private final ActivationAndPowerManagementDescriptor[] descriptors;

    ActivationAndPowerManagementRecord(int powerCapacity, int numDescriptors)
    {
        this.powerCapacity = powerCapacity;
        this.descriptors = new ActivationAndPowerManagementDescriptor[Math.max(0, numDescriptors)];
    }

    /** Record field 8, written back unchanged. */
    final int getPowerCapacity()
    { return powerCapacity; }

    final int getDescriptorCount()
    { return descriptors.length; }

    final ActivationAndPowerManagementDescriptor getDescriptor(int i)
    { return descriptors[i]; }

    final void setDescriptor(int i, ActivationAndPowerManagementDescriptor descriptor)
    { descriptors[i] = descriptor; }
}

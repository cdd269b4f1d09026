package lorvadex;

/**
 * A sensor named by its LUN and number.
 */
final class SensorId
{
    private final int lun;
    private final int number;

    SensorId(int lun, int number)
    {
        this.lun = lun;
        this.number = number;
    }

    int getLun()
    {
        return lun;
    }

    int getNumber()
    {
        return number;
    }

    /** True for the same LUN and number. */
    boolean matches(SensorId other)
    {
        return other != null && other.lun == lun && other.number == number;
    }

    @Override
    public String toString()
    {
        return lun + "/" + number;
    }
}

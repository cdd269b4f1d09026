package pridania;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The values a choice field can take, each with its label, in the order they are offered. */
class ChoiceValueList implements Serializable
{
    private final List<Integer> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    /** A list of consecutive values from firstValue to lastValue with the given labels. */
    static ChoiceValueList create(int firstValue, int lastValue, String... labels)
    {
        ChoiceValueList list = new ChoiceValueList();
        for (int v = firstValue; v <= lastValue && v - firstValue < labels.length; v++)
            list.add(v, labels[v - firstValue]);
        return list;
    }

    final ChoiceValueList add(int value, String label)
    {
        values.add(value);
        labels.add(label);
        return this;
    }

    final int size()
    { return values.size(); }

    final int getValue(int index)
    { return values.get(index); }

    final String getLabelAt(int index)
    { return labels.get(index); }

    /** The position of value in the list, or -1. */
    final int indexOf(int value)
    { return values.indexOf(value); }

    /** The label of value, or null when the list has none. */
    final String getLabel(int value)
    {
        int i = indexOf(value);
        return (i < 0) ? null : labels.get(i);
    }
}

package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the x axis of the line chart:
 * where it sits, how many labels it shows and the formatter that names each position.
 */
public class XAxis extends ComponentBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    XAxisPosition position = XAxisPosition.TOP;
    int labelCount = 6;
    ValueFormatter formatter = new ValueFormatter();

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** The count is kept between 2 and 25, as the library does; labels sit evenly from the first to the last x. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public ValueFormatter getFormatter() {
        return formatter;
    }
}

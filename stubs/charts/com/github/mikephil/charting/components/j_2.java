package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.l_2;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the x axis of the line chart:
 * where it sits, how many labels it shows and the formatter that names each position.
 */
public class j_2 extends ComponentBase {

    public enum a_2 { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    a_2 position = a_2.TOP;
    int labelCount = 6;
    l_2 formatter = new l_2();

    public void A0(a_2 position) {
        this.position = position;
    }

    /** The count is kept between 2 and 25, as the library does; labels sit evenly from the first to the last x. */
    public void r0(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void u0(l_2 formatter) {
        this.formatter = formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public l_2 getFormatter() {
        return formatter;
    }
}

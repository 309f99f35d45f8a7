package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart library's percent
 * formatter: one decimal and " %".
 */
public class j_2 extends l_2 {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public j_2() {
    }

    @Override
    public String h(float value) {
        return format.format(value) + " %";
    }
}

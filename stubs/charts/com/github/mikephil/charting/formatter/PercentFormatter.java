package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart library's percent
 * formatter: one decimal and " %".
 */
public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}

package com.github.mikephil.charting.formatter;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart library's value
 * formatter: turns a value into the text drawn for it.
 */
public class ValueFormatter {

    public ValueFormatter() {
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}

package com.github.mikephil.charting.data;

/**
 * Stand-in (chart library, see stubs/charts and the README) for one pie slice: its value and
 * its label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

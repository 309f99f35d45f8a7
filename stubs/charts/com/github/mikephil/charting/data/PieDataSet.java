package com.github.mikephil.charting.data;

import chart.PieDataSetInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for a pie data set: its slices, the
 * colours they use in turn, the gap between slices and the shift of a selected slice (dp).
 */
public class PieDataSet implements PieDataSetInterface {

    private final List<PieEntry> entries;
    final String label;
    private List<Integer> colors = new ArrayList<>();
    float sliceSpace = 0f;
    float selectionShift = 18f;
    boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Whether each slice's value is written on it (the entry labels are drawn either way). */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** The colours are used in order and start again when the slices outnumber them. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}

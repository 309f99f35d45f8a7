package com.github.mikephil.charting.data;

import chart.PieDataSetInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for a pie data set: its slices, the
 * colours they use in turn, the gap between slices and the shift of a selected slice (dp).
 */
public class s_2 implements PieDataSetInterface {

    private final List<PieEntry> entries;
    final String label;
    private List<Integer> colors = new ArrayList<>();
    float sliceSpace = 0f;
    float selectionShift = 18f;
    boolean drawValues = true;

    public s_2(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void Y1(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public void X1(float shiftDp) {
        selectionShift = shiftDp;
    }

    public void C1(List<Integer> colors) {
        this.colors = colors;
    }

    /** Whether each slice's value is written on it (the entry labels are drawn either way). */
    public void T0(boolean drawValues) {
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

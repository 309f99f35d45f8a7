package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.l_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the data a chart shows: its data
 * sets and how their values are written.
 */
public class k_2<T> {

    private final List<T> dataSets;
    l_2 valueFormatter = new l_2();
    float valueTextSize = 10f;
    int valueTextColor = 0xFF000000;

    protected k_2(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public void L(l_2 formatter) {
        valueFormatter = formatter;
    }

    public void O(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public void M(int color) {
        valueTextColor = color;
    }

    public int m() {
        return dataSets.size();
    }

    public T k(int index) {
        return dataSets.get(index);
    }

    /** Nothing is precomputed, so a change in a data set needs no work here. */
    public void E() {
    }

    public l_2 getValueFormatter() {
        return valueFormatter;
    }
}

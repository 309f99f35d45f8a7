package com.github.mikephil.charting.data;

import chart.PieDataSetInterface;

import java.util.Collections;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the data of a pie chart: one
 * data set.
 */
public class PieData extends ChartData<PieDataSetInterface> {

    public PieData(PieDataSetInterface dataSet) {
        super(Collections.singletonList(dataSet));
    }
}

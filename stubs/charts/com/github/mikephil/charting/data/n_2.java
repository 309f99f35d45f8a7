package com.github.mikephil.charting.data;

import chart.ChartDataSet;

import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the data of a line chart.
 */
public class n_2 extends k_2<ChartDataSet> {

    public n_2(List<ChartDataSet> dataSets) {
        super(dataSets);
    }
}

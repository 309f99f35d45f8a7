package com.github.mikephil.charting.data;

import chart.ChartDataSet;

import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the data of a line chart.
 */
public class LineData extends ChartData<ChartDataSet> {

    public LineData(List<ChartDataSet> dataSets) {
        super(dataSets);
    }
}

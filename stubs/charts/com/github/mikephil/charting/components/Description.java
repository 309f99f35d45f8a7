package com.github.mikephil.charting.components;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart's description text.
 * StatisticsFragment only switches it off.
 */
public class Description extends ComponentBase {
}

package chart;

/**
 * Stand-in (chart library, see stubs/charts and the README): the line data set type that
 * StatisticsFragment imports. Implemented by the stand-in's line data set.
 */
public interface ChartDataSet {
}

package chart;

/**
 * Stand-in (chart library, see stubs/charts and the README): the pie data set type that
 * StatisticsFragment imports. Implemented by the stand-in's pie data set.
 */
public interface PieDataSetInterface {
}

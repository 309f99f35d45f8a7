package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import chart.ChartDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for a line data set: its points and
 * how the line, the dots, the values and the fill below look. Sizes are in dp.
 */
public class LineDataSet implements ChartDataSet {

    private List<Entry> entries;
    final String label;
    int color = 0xFF8CEAFF;
    int circleColor = 0xFF8CEAFF;
    float lineWidth = 2.5f;
    float circleRadius = 4f;
    boolean drawCircleHole = true;
    float valueTextSize = 17f;
    boolean drawFilled = false;
    int fillColor = 0x558CEAFF;
    float[] dash;
    float[] highlightDash;
    float formLineWidth = Float.NaN;
    DashPathEffect formLineDash;
    float formSize = Float.NaN;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float widthDp) {
        lineWidth = widthDp;
    }

    public void setCircleRadius(float radiusDp) {
        circleRadius = radiusDp;
    }

    public void setDrawCircleHole(boolean hole) {
        drawCircleHole = hole;
    }

    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDash = effect;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setValues(List<Entry> entries) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** The fill colour below the line, or 0 when the area is not filled. */
    public int getFillColor() {
        return drawFilled ? fillColor : 0;
    }
}

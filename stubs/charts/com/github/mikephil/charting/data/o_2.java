package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import chart.ChartDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for a line data set: its points and
 * how the line, the dots, the values and the fill below look. Sizes are in dp.
 */
public class o_2 implements ChartDataSet {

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

    public o_2(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void l2(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void Y1(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[]{lineLength, spaceLength, phase};
    }

    public void A1(int color) {
        this.color = color;
    }

    public void p2(int color) {
        circleColor = color;
    }

    public void i2(float widthDp) {
        lineWidth = widthDp;
    }

    public void v2(float radiusDp) {
        circleRadius = radiusDp;
    }

    public void y2(boolean hole) {
        drawCircleHole = hole;
    }

    public void M(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public void u(boolean filled) {
        drawFilled = filled;
    }

    public void I1(float width) {
        formLineWidth = width;
    }

    public void H1(DashPathEffect effect) {
        formLineDash = effect;
    }

    public void J1(float size) {
        formSize = size;
    }

    public void S1(List<Entry> entries) {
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

package com.github.mikephil.charting.components;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart legend. It keeps its
 * placement settings; the stand-in charts do not draw a legend.
 */
public class e_2 extends ComponentBase {

    public enum f_2 { TOP, CENTER, BOTTOM }

    public enum d_2 { LEFT, CENTER, RIGHT }

    public enum e_3 { HORIZONTAL, VERTICAL }

    f_2 verticalAlignment = f_2.BOTTOM;
    d_2 horizontalAlignment = d_2.LEFT;
    e_3 orientation = e_3.HORIZONTAL;
    boolean drawInside = false;
    float xEntrySpace = 6f;
    float yEntrySpace = 0f;

    public void c0(f_2 alignment) {
        verticalAlignment = alignment;
    }

    public void Y(d_2 alignment) {
        horizontalAlignment = alignment;
    }

    public void a0(e_3 orientation) {
        this.orientation = orientation;
    }

    public void O(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void e0(float space) {
        xEntrySpace = space;
    }

    public void f0(float space) {
        yEntrySpace = space;
    }
}

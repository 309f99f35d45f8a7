package com.github.mikephil.charting.data;

/**
 * Stand-in (chart library, see stubs/charts and the README) for one chart point.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

package com.github.mikephil.charting.components;

/**
 * Stand-in (chart library, see stubs/charts and the README): what the chart's parts (description,
 * legend, x axis) share: whether they are shown, and their vertical offset in dp.
 */
public abstract class ComponentBase {

    boolean enabled = true;
    float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

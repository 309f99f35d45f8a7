package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart library's easing
 * functions. Only the ease-in-out-quad curve that StatisticsFragment passes is held.
 */
public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Ease in and out, quadratic. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : -2 * t * t + 4 * t - 1;
        }
    };
}

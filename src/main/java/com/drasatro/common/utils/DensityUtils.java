/*
 * Converts dp to pixels by multiplying by the display density; the private constructor stops the
 * class from being instantiated.
 */
package com.drasatro.common.utils;

import android.content.Context;

public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Returns an unrounded float, as MaskedImageView.dpToPx does. Example: 2dp at density 3 is 6.0px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

/*
 * A TextView that, in every constructor, gives itself a solid red rounded-rectangle background,
 * wrap-content FrameLayout params centred in the parent, and zero vertical padding. Horizontal
 * padding and corner radius come from the two constant fields, converted from dp.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RoundedBadgeTextView
    extends TextView
{
    /**
     * Horizontal padding in dp; zero here, so the text runs to the rounded edges.
     */
    private final int padding = 0;
    // 圆角半径大小
    private final int cornerRadius = 10;

    public RoundedBadgeTextView(Context context)
    {
        super(context);
        initView(context);
    }

    public RoundedBadgeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RoundedBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int dpToPx(int dp)
    {
        // applyDimension returns a float and the cast truncates it: 10 dp is 20 px at density 2.0,
        // and 13.3 px becomes 13 at density 1.33.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        int radiusPx = dpToPx(cornerRadius);
        // RoundRectShape reads the array as x and y radius pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, so eight equal values make four identical circular
        // corners.
        float[] radii = new float[8];
        radii[0] = radiusPx;
        radii[1] = radiusPx;
        radii[2] = radiusPx;
        radii[3] = radiusPx;
        radii[4] = radiusPx;
        radii[5] = radiusPx;
        radii[6] = radiusPx;
        radii[7] = radiusPx;
        // Null inset and inner radii give a filled shape with no hole cut out.
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Opaque red fill.
        shapeDrawable.getPaint().setColor(Color.argb(255, 255, 0, 0));
        setBackgroundDrawable(shapeDrawable);
        // Wrap-content in both directions, centred in a FrameLayout parent,
        // with no margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        int pad = dpToPx(padding);
        // Only left and right use the padding value; top and bottom are forced to zero, replacing
        // any padding set from attributes.
        setPadding(pad, 0, pad, 0);
    }
}

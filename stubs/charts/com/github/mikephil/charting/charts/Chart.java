package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the chart library's base view:
 * it keeps the data it is given and draws it plainly, with no animation, touch or legend.
 * Without data it writes "No chart data".
 */
public abstract class Chart extends View {

    protected ChartData<?> data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final float[] extraOffsets = new float[4];
    float dragDecelerationFriction = 0.9f;
    boolean highlightPerTap = true;
    int animationMillis;
    Easing.EasingFunction easing;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        invalidate();
    }

    /** Vertical animation: the stand-in shows the end state at once. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animationMillis = durationMillis;
        this.easing = easing;
        invalidate();
    }

    /** Horizontal animation: the stand-in shows the end state at once. */
    public void animateX(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float friction) {
        // Stored as given; the library clamps this coefficient, turning negatives into 0 and
        // values of 1 or more into 0.999.
        dragDecelerationFriction = friction;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Highlights the given values; the stand-in keeps none, so this only redraws. */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ChartData<?> getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        // The library writes its no-data text only when no data is set; this stub also writes it
        // when drawData finds no points, and with different wording.
        if (data == null || !drawData(canvas, area)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    /** Draws the data into the area; false when there is nothing to draw. */
    protected abstract boolean drawData(Canvas canvas, RectF area);
}

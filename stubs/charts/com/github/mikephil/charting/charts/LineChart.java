package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the line chart: each data set's
 * points as a polyline with dots and their values above them, the area below filled when asked,
 * and the x-axis labels from the axis formatter along the bottom.
 */
public class LineChart extends Chart {

    /**
     * Only stored and never read; the library uses them for its grid background and for drag,
     * scale and pinch zoom.
     */
    boolean drawGridBackground = true;
    boolean dragEnabled = true;
    boolean scaleEnabled = true;
    boolean pinchZoom = false;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected boolean drawData(Canvas canvas, RectF area) {
        // minY starts at 0, so the y range always includes zero; the library instead fits its axis
        // minimum to the data's own minimum less a margin.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(i)).getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        if (maxX == minX) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        XAxis xAxis = getXAxis();
        float left = area.left + dp(12), right = area.right - dp(12);
        float top = area.top + dp(16), bottom = area.bottom - (xAxis.isEnabled() ? dp(16) : 0);
        float sx = (right - left) / (maxX - minX), sy = (bottom - top) / (maxY - minY);

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int j = 0; j < entries.size(); j++) {
                float x = left + (entries.get(j).getX() - minX) * sx;
                float y = bottom - (entries.get(j).getY() - minY) * sy;
                if (j == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.getFillColor() != 0) {
                Path fill = new Path(line);
                fill.lineTo(left + (entries.get(entries.size() - 1).getX() - minX) * sx, bottom);
                fill.lineTo(left + (entries.get(0).getX() - minX) * sx, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(set.getValueTextSize()));
            for (Entry e : entries) {
                float x = left + (e.getX() - minX) * sx;
                float y = bottom - (e.getY() - minY) * sy;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                paint.setColor(set.getColor());
                canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), x, y - dp(set.getCircleRadius() + 3), paint);
            }
        }

        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(10));
            int count = xAxis.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = minX + (maxX - minX) * i / (count - 1);
                // Labels are spaced evenly from minX to maxX and drawn along the bottom; the
                // library picks rounded label steps and puts the x-axis at the top unless its
                // position is changed.
                canvas.drawText(xAxis.getFormatter().getFormattedValue(value), left + (value - minX) * sx, area.bottom - dp(3), paint);
            }
        }
        return true;
    }
}

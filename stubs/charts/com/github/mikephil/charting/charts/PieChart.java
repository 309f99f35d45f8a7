package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Stand-in (chart library, see stubs/charts and the README) for the pie chart: a ring of slices in
 * the data set's colours, each sized by its value and carrying its entry label (a "\n" in the
 * label starts a second line), with the hole, the transparent circle and the centre text.
 */
public class PieChart extends Chart {

    float rotationAngle = 270f;
    boolean rotationEnabled = true;
    CharSequence centerText = "";
    boolean drawCenterText = true;
    boolean drawHole = true;
    int holeColor = Color.WHITE;
    float holeRadius = 50f;
    int transparentCircleColor = Color.WHITE;
    int transparentCircleAlpha = 100;
    float transparentCircleRadius = 55f;
    int entryLabelColor = Color.WHITE;
    float entryLabelTextSize = 13f;
    boolean usePercentValues = false;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float degrees) {
        rotationAngle = degrees;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    /** Slice values are written as their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected boolean drawData(Canvas canvas, RectF area) {
        if (data.getDataSetCount() == 0) {
            return false;
        }
        PieDataSet set = (PieDataSet) data.getDataSetByIndex(0);
        List<PieEntry> entries = set.getEntries();
        float sum = 0f;
        for (PieEntry e : entries) {
            sum += Math.abs(e.getY());
        }
        if (sum <= 0f) {
            return false;
        }
        float radius = Math.min(area.width(), area.height()) / 2f - dp(5);
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getY()) / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (set.getSliceSpace() > 0f && entries.size() > 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getSliceSpace()));
            paint.setColor(holeColor);
            angle = rotationAngle;
            for (PieEntry e : entries) {
                double rad = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(rad), cy + radius * (float) Math.sin(rad), paint);
                angle += Math.abs(e.getY()) / sum * 360f;
            }
            paint.setStyle(Paint.Style.FILL);
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(dp(12));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(centerText.toString(), cx, cy, paint);
            }
        }

        float labelRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (PieEntry e : entries) {
            float sweep = Math.abs(e.getY()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + labelRadius * (float) Math.cos(mid);
            float y = cy + labelRadius * (float) Math.sin(mid);
            paint.setColor(entryLabelColor);
            paint.setTextSize(dp(entryLabelTextSize));
            String[] lines = e.getLabel() == null ? new String[0] : e.getLabel().split("\n");
            for (int j = 0; j < lines.length; j++) {
                canvas.drawText(lines[j], x, y + (j - (lines.length - 1) / 2f) * paint.getTextSize(), paint);
            }
            if (set.isDrawValues()) {
                float value = usePercentValues ? Math.abs(e.getY()) / sum * 100f : e.getY();
                paint.setColor(Color.WHITE);
                canvas.drawText(data.getValueFormatter().getFormattedValue(value), x, y + (lines.length / 2f + 1) * paint.getTextSize(), paint);
            }
            angle += sweep;
        }
        return true;
    }
}

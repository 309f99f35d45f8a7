/*
 * Clips the view's image to an oval inset by two dp and draws two white rings over it.
 * MaskedImageView's onDraw calls createMask for an opaque oval that decides which image pixels
 * survive. This class's onDraw lets that masking finish first, then strokes a translucent outer
 * ring and an opaque inner ring on top, outside the mask.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleBorderImageView
    extends MaskedImageView
{
    /**
     * Created on the first onDraw and reused after that; its colour and stroke width are set again
     * on every draw.
     */
    private Paint borderPaint;

    public CircleBorderImageView(Context context)
    {
        super(context);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap createMask() {
        int width = getWidth();
        int height = getHeight();
        // Two dp on each side: at density 2.0 a 100 by 100 px view gets an oval spanning 4 to 96
        // px.
        float inset = MaskedImageView.dpToPx(getContext(), 1.0F) * 2.0F;
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Only pixels the oval covers are opaque, so under the parent's DST_IN mode everything
        // outside the oval is cleared from the image.
        canvas.drawOval(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), paint);
        return maskBitmap;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float borderWidth = MaskedImageView.dpToPx(getContext(), 1.0F);
        if (this.borderPaint == null) {
            this.borderPaint = new Paint();
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
        }
        // Translucent outer ring, then an opaque inner ring
        this.borderPaint.setARGB(96, 255, 255, 255);
        this.borderPaint.setStrokeWidth(borderWidth);
        // Radius is taken from the width alone, so the rings are circles even in a non-square
        // view. Example: width 100 px, 1 dp = 2 px, radius = 50 - 0.5 - 1 = 48.5.
        canvas.drawCircle(width / 2.0F, height / 2.0F, width / 2.0F - borderWidth / 4.0F - 1.0F, this.borderPaint);
        this.borderPaint.setARGB(255, 255, 255, 255);
        this.borderPaint.setStrokeWidth(borderWidth);
        // Same numbers give 50 - 2 - 1 = 47, so the 2 px opaque stroke sits just inside the
        // translucent one and partly overlaps it.
        canvas.drawCircle(width / 2.0F, height / 2.0F, width / 2.0F - borderWidth - 1.0F, this.borderPaint);
    }
}

/*
 * Base for image views whose picture is cut out by a mask bitmap that a subclass supplies. onDraw
 * draws the drawable, stretched over the whole view, into an offscreen layer. It then draws the
 * mask with DST_IN, so image pixels remain only where the mask is opaque, scaled by the mask's
 * alpha. createMask runs on the first draw and its result is reused until recycled; this class
 * does not rebuild it when the view changes size.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImageView extends ImageView {
    /**
     * DST_IN keeps destination pixels multiplied by the source alpha, so transparent mask pixels
     * erase the image and opaque ones leave it as it is.
     */
    private static final Xfermode DST_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Paint maskPaint;
    /**
     * Null until the first draw with a drawable.
     */
    protected Bitmap maskBitmap;

    /**
     * Should return a bitmap the size of the view, because it is drawn at 0,0 without scaling.
     */
    public abstract Bitmap createMask();

    public MaskedImageView(Context context) {
        super(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // No layer is opened, so this class draws nothing.
            return;
        }
        // Draw the image into a layer and keep only the parts covered by the mask. Any exception,
        // such as createBitmap on a zero-size view, is only printed; the layer is still restored.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        try {
            if (this.maskPaint == null) {
                this.maskPaint = new Paint();
                // Filtering is off because the mask is drawn at 1:1 and needs no smoothing.
                this.maskPaint.setFilterBitmap(false);
                this.maskPaint.setXfermode(DST_IN_MODE);
            }
            // Bounds are reset to the full view on every draw; ImageView's own onDraw is not
            // called, so scaleType and padding are not applied.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled())) {
                this.maskBitmap = createMask();
            }
            canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
            return;
        } catch (Exception e) {
            System.out.println("localStringBuilder==Attempting to draw with recycled bitmap. View ID = ");
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Example: at density 3.0, 1 dp becomes 3 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

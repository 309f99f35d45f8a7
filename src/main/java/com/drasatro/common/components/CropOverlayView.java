/*
 * Shows a scalable image with a square crop frame over it that the user can drag, and renders the
 * framed area into a 160 by 160 bitmap. onMeasure resets the frame to a square as wide as the
 * view, centred vertically. onTouchEvent passes gestures to ScalableImageView and moves the frame
 * only when a touch that began inside the frame moves while the parent's mode is MODE_DRAG. onDraw
 * paints the frame and grid over the image, and captureBitmap combines the image matrix with the
 * frame position. cropX, cropY and cropSize are shared by all of these.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.DensityUtils;

public class CropOverlayView extends ScalableImageView {

    /**
     * Side of the square bitmap from captureBitmap in pixels, however large the frame is on
     * screen.
     */
    private final int BITMAP_SIZE = 160;

    /**
     * Top-left corner of the frame in view coordinates; drags keep it within 0 to viewWidth -
     * cropSize and 0 to viewHeight - cropSize.
     */
    private float cropX;
    private float cropY;
    /**
     * Side of the frame in pixels, set to viewWidth on every measure.
     */
    private int cropSize;

    float cornerStroke;
    Paint lightPaint;
    Paint darkPaint;
    /**
     * Position of the previous handled touch; each move's delta is measured from it.
     */
    PointF lastTouch = new PointF();
    /**
     * Set by a down inside the frame and cleared by an up or by a second finger going down.
     */
    boolean dragging = false;

    public CropOverlayView(Context context) {
        super(context);
        initPaints(context);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Called by every constructor after super; both line paints are 1 dp wide, so 3 px at density
     * 3.0.
     */
    private void initPaints(Context context) {
        cornerStroke = DensityUtils.dpToPx(context, 2.0F);

        darkPaint = new Paint();
        darkPaint.setColor(Color.BLACK);
        darkPaint.setAntiAlias(true);
        darkPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0F));

        lightPaint = new Paint();
        lightPaint.setColor(Color.WHITE);
        lightPaint.setAntiAlias(true);
        lightPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        //draw corners
        canvas.drawLine(cropX, cropY, cropX + cropSize / 3, cropY, darkPaint);
        // Thirds use integer division: for cropSize 100, cropSize / 3 = 33 and cropSize * 2 / 3 =
        // 66, so the dark corner segments cover 0 to 33 and 66 to 100 of each edge.
        canvas.drawLine(cropX + cropSize * 2 / 3, cropY, cropX + cropSize, cropY, darkPaint);

        canvas.drawLine(cropX, cropY + cropSize, cropX + cropSize / 3, cropY + cropSize, darkPaint);
        canvas.drawLine(cropX + cropSize * 2 / 3, cropY + cropSize, cropX + cropSize, cropY + cropSize, darkPaint);

        canvas.drawLine(cropX, cropY, cropX, cropY + cropSize / 3, darkPaint);
        canvas.drawLine(cropX, cropY + cropSize * 2 / 3, cropX, cropY + cropSize, darkPaint);

        canvas.drawLine(cropX + cropSize, cropY, cropX + cropSize, cropY + cropSize / 3, darkPaint);
        canvas.drawLine(cropX + cropSize, cropY + cropSize * 2 / 3, cropX + cropSize, cropY + cropSize, darkPaint);

        // draw grid
        canvas.drawLine(cropX + cropSize / 3, cropY, cropX + cropSize / 3, cropY + cropSize, lightPaint);
        // Interior lines at one and two thirds, for example cropX + 33 and cropX + 66 on a 100 px
        // frame, split the frame into nine cells.
        canvas.drawLine(cropX + cropSize * 2 / 3, cropY, cropX + cropSize * 2 / 3, cropY + cropSize, lightPaint);

        canvas.drawLine(cropX, cropY + cropSize / 3, cropX + cropSize, cropY + cropSize / 3, lightPaint);
        canvas.drawLine(cropX, cropY + cropSize * 2 / 3, cropX + cropSize, cropY + cropSize * 2 / 3, lightPaint);

        // The middle third of each edge is drawn light, so every edge reads dark, light, dark.
        canvas.drawLine(cropX + cropSize / 3, cropY, cropX + cropSize * 2 / 3, cropY, lightPaint);
        canvas.drawLine(cropX + cropSize / 3, cropY + cropSize, cropX + cropSize * 2 / 3, cropY + cropSize, lightPaint);

        canvas.drawLine(cropX, cropY + cropSize / 3, cropX, cropY + cropSize * 2 / 3, lightPaint);
        canvas.drawLine(cropX + cropSize, cropY + cropSize / 3, cropX + cropSize, cropY + cropSize * 2 / 3, lightPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure has set viewWidth and viewHeight. Any dragged position is
        // lost on each new measure. Example: a 1080 by 1500 view gives cropSize 1080 and cropY =
        // (1500 - 1080) / 2 = 210.
        cropX = 0;
        cropSize = viewWidth;
        cropY = (viewHeight - cropSize) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent sees the down first so its own tracking starts. The bounds test is
                // strict, so a touch exactly on the frame's edge does not start a drag.
                super.onTouchEvent(event);

                lastTouch.x = event.getX();
                lastTouch.y = event.getY();

                if (cropX < lastTouch.x &&
                        lastTouch.x < (cropX + cropSize) &&
                        cropY < lastTouch.y &&
                        lastTouch.y < (cropY + cropSize)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The crop frame only moves while the image view is in MODE_DRAG and the touch started inside it
                if (mode != MODE_DRAG || !dragging) {
                    // The move then goes to ScalableImageView alone, so no single event moves both
                    // the image and the frame.
                    super.onTouchEvent(event);
                    break;
                }

                // Delta from the previous event, not from the down point.
                float dx = event.getX() - lastTouch.x;
                float dy = event.getY() - lastTouch.y;

                // The frame position is kept as a float, so moves of under one pixel per event add up.
                cropX += dx;
                cropY += dy;

                // The clamps keep the frame inside the view. When cropSize equals viewWidth, both
                // horizontal clamps force cropX back to 0, so only vertical moves have an effect.
                if(cropX < 0) {
                    cropX = 0;
                }
                if(cropX + cropSize > viewWidth) {
                    cropX = viewWidth - cropSize;
                }
                if(cropY < 0) {
                    cropY = 0;
                }
                if(cropY + cropSize > viewHeight) {
                    cropY = viewHeight - cropSize;
                }

                // The raw finger position is stored even after a clamp, so pushing against an edge
                // does not build up an offset that has to be dragged back.
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();

                invalidate();

                break;
            case MotionEvent.ACTION_POINTER_UP:
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                super.onTouchEvent(event);


                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(event);

                // Once a second finger lands, the frame stays still until the next ACTION_DOWN,
                // even after that finger lifts.
                dragging = false;
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

    public Bitmap captureBitmap() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Matrix imageMatrix = getImageMatrix();
        float[] values = new float[9];
        imageMatrix.getValues(values);

        // Frame-to-output scale; a 1080 px frame gives 160 / 1080, about 0.148.
        float sx = BITMAP_SIZE / (float)cropSize;
        float sy = BITMAP_SIZE / (float)cropSize;
        canvas.scale(sx, sy);
        // Canvas transforms act on drawn points in reverse order. The image matrix's translation
        // and scale map the drawable into the view, then the frame offset and scale map it to the
        // output. Only the drawable is drawn, not the frame and grid over it. Rotation and skew in
        // the matrix are ignored.
        canvas.translate(-cropX, -cropY);

        // A drawable point y ends up at (y * MSCALE_Y + MTRANS_Y - cropY) * sy. Example: y = 0,
        // MTRANS_Y = 300, cropY = 210, sy = 0.148 gives about 13.3 px in the output.
        canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        canvas.scale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);

        drawable.draw(canvas);

        return bitmap;
    }
}

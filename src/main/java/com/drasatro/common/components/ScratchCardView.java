package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView hidden under an opaque painted cover that the user's finger wipes away to reveal the
 * text below. While no cover exists, onMeasure records the size and initMask creates a bitmap of
 * that size. It fills the bitmap with the cover colour and text and sets the view's text to the
 * fallback string. onDraw draws the text and then the cover on top. A touch down starts a path,
 * and each move extends it with a curve and draws it into the cover with zero alpha under DST_IN,
 * clearing those pixels. setCover drops the cover so the next measure builds a new one.
 */
public class ScratchCardView extends TextView {

    private String coverText;
    private String fallbackText;
    /**
     * Draws into maskBitmap; initMask creates both together.
     */
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Path path;
    private float lastX, lastY, currentX, currentY;
    private int backgroundColor = -2697514;
    private int textColor = 16777215;
    /**
     * Becomes true once a cover bitmap exists; while it is false, every measure calls initMask
     * again.
     */
    private boolean initialized = false; 

    /**
     * Measured size, also used as the size of the cover bitmap.
     */
    private int viewWidth;
    private int viewHeight;

    private int paintColor = Color.GRAY;
    private Paint erasePaint;

    public void setCover(String text, String fallback, int color, int textColor) {
        // The new values reach the cover only through initMask at the next measure, which
        // requestLayout() asks for; the old cover is dropped so that initMask builds a new one.
        initialized = false;
        maskBitmap = null;
        this.coverText = text;
        this.fallbackText = fallback;
        this.backgroundColor = color;
        this.textColor = textColor;
        requestLayout();
        invalidate();
    }

    public ScratchCardView(Context context) {
        super(context);
    }

    public ScratchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY and AT_MOST both take the offered size as is, so wrap_content in a 720 px wide
     * parent measures 720. UNSPECIFIED gets 500 px.
     */
    private int measureHeight(int measureSpec) {
        int heightMode = MeasureSpec.getMode(measureSpec);
        int measuredHeight = MeasureSpec.getSize(measureSpec);

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            return measuredHeight;
        }

        return 500;
    }

    /**
     * Same rule as the height: the offered size, or 500 px when unspecified.
     */
    private int measureWidth(int measureSpec) {
        int widthMode = MeasureSpec.getMode(measureSpec);
        int measuredWidth = MeasureSpec.getSize(measureSpec);

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            return measuredWidth;
        }

        return 500;
    }

    private void touchStart(MotionEvent motionEvent) {
        lastX = motionEvent.getX();
        lastY = motionEvent.getY();

        currentX = motionEvent.getX();
        currentY = motionEvent.getY();

        // Each stroke starts a fresh path; earlier strokes are already baked into the cover
        // bitmap.
        path.reset();
        path.moveTo(lastX, lastY);
    }

    private void touchMove(MotionEvent motionEvent) {
        currentX = motionEvent.getX();
        currentY = motionEvent.getY();

        float centerX = (currentX + lastX) / 2;
        float centerY= (currentY + lastY) / 2;
        // The control point is the midpoint of the previous and current points, and the curve ends
        // at the current point; for example, previous (10,10) and current (30,20) give control
        // (20,15). The whole path since the down is drawn again each move, which clears nothing
        // extra because cleared pixels stay at zero alpha.
        path.quadTo(centerX, centerY, currentX, currentY);
        maskCanvas.drawPath(path, erasePaint);

        lastX = currentX;
        lastY = currentY;
        invalidate();
    }


    private void initMask() {
        path = new Path();

        // Transparent DST_IN stroke clears the cover where the user scratches
        erasePaint = new Paint();
        // The colour has no effect once alpha is zero: DST_IN multiplies cover pixels by the
        // source alpha, so every pixel under the 25 px stroke becomes transparent.
        erasePaint.setColor(paintColor);
        erasePaint.setAlpha(0);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeWidth(25);

        // The cover is built only when none exists and the size is known; with a zero size,
        // initialized stays false and the next measure tries again.
        if (maskBitmap == null && viewWidth > 0 && viewHeight > 0) {
            maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(maskBitmap);
            maskBitmap.eraseColor(Color.TRANSPARENT);
            redrawCover();
            initialized = true;
        }
    }


    int drawCount;
    Handler handler;
    int[] spareInts;

    /**
     * Fills the whole cover again, wiping out any scratches. maskCanvas must already exist, so
     * this cannot run before initMask has built the cover.
     */
    public void redrawCover() {
        drawCount = 0;
        maskCanvas.drawColor(backgroundColor);
        if (coverText != null && coverText != "") {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(textColor);

            // The baseline sits at the vertical centre plus the font's bottom metric. The text is
            // centred horizontally: a 500 px view with 200 px of text starts at x = 150.
            float textYOffset = textPaint.getFontMetrics().bottom;
            float textXOffset = (viewWidth - textPaint.measureText(coverText)) / 2;
            maskCanvas.drawText(coverText, textXOffset, textYOffset + viewHeight / 2, textPaint);
        }

        // The fallback string is the text revealed under the cover, and it replaces any text set
        // earlier.
        setText(fallbackText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            // Drawn after super.onDraw so the cover lies on top of the text.
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = measureHeight(heightMeasureSpec);
        viewWidth = measureWidth(widthMeasureSpec);
        // The TextView measurement is skipped; the view takes exactly the size worked out above.
        setMeasuredDimension(viewWidth, viewHeight);

        if (!initialized) {
            // The cover is built here because this is the first point where the view's size is
            // known.
            initMask();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only down and move are handled; an up leaves the path as it is, and returning true keeps
        // the move events coming.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(motionEvent);
                break;
        }
        return true;
    }
}

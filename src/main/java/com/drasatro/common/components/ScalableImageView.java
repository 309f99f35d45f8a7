/*
 * Shows a bitmap that the user can pan, pinch-zoom, fling and reset with a double tap, by editing
 * one Matrix and applying it as the image matrix. onMeasure records the view size and schedules
 * resetTask, whose fitImage sets the base scale, the bitmap size and the starting position.
 * onTouchEvent switches between drag and zoom modes and rebuilds the matrix on each move from
 * savedMatrix, the state at gesture start. It then clamps the scale and applies the result. On
 * release, fling starts the Scroller from the current translation, and computeScroll copies its
 * position into the matrix each frame. The drawable must be a BitmapDrawable.
 */
package com.drasatro.common.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.Scroller;

@SuppressLint("FloatMath")
public class ScalableImageView extends ImageView {

	/**
	 * NONE ignores moves, DRAG pans relative to startPoint, and ZOOM scales by finger spacing
	 * around midPoint.
	 */
	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	
	private int measuredHeight;
	private int measuredWidth;
	protected int viewHeight;
	protected int viewWidth;
	
	/**
	 * The working matrix is edited by every gesture and pushed with setImageMatrix; savedMatrix
	 * holds its state at the start of the current drag or pinch.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	int mode = MODE_NONE;
	
	/**
	 * Speeds are in pixels per second; maxVelocity caps the tracker, and an axis flings only at
	 * minVelocity or faster.
	 */
	private float maxVelocity = 2000f;
	private float minVelocity = 1f;
	PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch began; the zoom factor is the current distance divided by
     * this.
     */
    float oldSpacing = 1f;
    private boolean bottomAligned = false;
    private int clickCount = 0;
    private long lastClickTime;

    /**
     * Scale chosen by the last fit, or -1 before any fit; dragging moves sideways only once the
     * scale exceeds it.
     */
    private float baseScale = -1;
    
    /**
     * Set only by fitImage; the pan, fling and clamp limits use these, so they stay 0 until a fit
     * has run.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    
    @Override
	public void setImageBitmap(Bitmap bm){
    	super.setImageBitmap(bm);
    	// MATRIX makes the view draw through the image matrix set by this class instead of a
    	// built-in scaling.
    	setScaleType(ImageView.ScaleType.MATRIX);
    }
    
	private VelocityTracker velocityTracker = null;
	/**
	 * Its x and y are the matrix translations themselves, read back in computeScroll.
	 */
	Scroller scroller;
	
    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);
	}
    
    public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
	}
    
    public ScalableImageView(Context context) {
    	super(context);
    	this.scroller = new Scroller(context);
    }
    
    // Picks the zoom pivot on one axis so that the scaled image stays inside the view where possible
    private float computeZoomPivot(float dimStart,float dimEnd,float scale,float translate,float pivot,float factor, float length)
    {
    	float delta = 0;
    	// Scaling by factor about pivot maps an edge at x to (x - pivot) * factor + pivot; if both
    	// edges still reach past the view after that, the finger midpoint is kept as the pivot.
    	if((dimStart * scale + translate - pivot) * factor + pivot <= 0 && (dimEnd * scale + translate - pivot) * factor + pivot >= length)
    	{
    		delta = pivot;
    	}else if((dimEnd - dimStart) * scale * factor >= length)
    	{
    		if((dimStart * scale + translate - pivot) * factor + pivot > 0)
    		{
    			// align the start edge with 0
    			delta = (0 - dimStart * scale * factor - translate * factor) / (1 - factor);
    		}else
    		{
    			// align the end edge with length
    			delta = (length - dimEnd * scale * factor - translate * factor) / (1 - factor);
    		}
    	}else
    	{
    		// Smaller than the view, so the pivot centres it. Example: edges 0 and 1000, scale 1,
    		// no translation, length 1000 and factor 0.5 give (250 - 0) / 0.5 = 500, which maps
    		// the edges to 250 and 750.
    		delta = ((length - (dimEnd - dimStart) * scale * factor) / 2 - dimStart * scale * factor - translate * factor) / (1 - factor);
    	}
    	return delta;
    }
    
    /**
     * Requires a BitmapDrawable with nonzero size; with no drawable yet the matrix is left as it
     * is. Example: a 1080x1920 view and a 540x540 bitmap give scale min(2, 3.56) = 2, an image
     * 1080 tall and yTrans (1920 - 1080) / 2 = 420.
     */
    private void fitImage(boolean fitWidth,boolean fitHeight)
    {
		Matrix fitMatrix = new Matrix();
    	BitmapDrawable drawable = ((BitmapDrawable)this.getDrawable());
		if (drawable == null)
			return;
		Bitmap bitmap = drawable.getBitmap();
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		float xTrans = 0;
		float yTrans = 0;
		
		float scaleY = viewHeight * 1.0f / bitmap.getHeight();
		float scaleX = viewWidth * 1.0f / bitmap.getWidth();

		
		// Stretch mode scales by width alone, so the image fills the width and may run past the
		// top or bottom; otherwise the smaller ratio keeps the whole image visible.
		if (stretchToFill)
		{
			scaleY = scaleX;
		}
		else
			scaleY = scaleY>scaleX?scaleX:scaleY;

		baseScale = scaleY;
		fitMatrix.postScale(scaleY, scaleY);

    	RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	fitMatrix.mapRect(imageRect);

    	float height = imageRect.height();
    	float width = imageRect.width();
    	
    	if (fitHeight)
    	{
    		// Example with stretchToFill: a 1080x1920 view and a 540x1200 bitmap give scale 2 and
    		// an image 2400 tall; top alignment leaves yTrans 0, while bottom alignment gives 1920
    		// - 2400 = -480.
    		if (!bottomAligned)
    		{
    			if (height < viewHeight)
    				yTrans = (viewHeight - height)/2 - imageRect.top;
    			else if (imageRect.top > 0)
    				yTrans = -imageRect.top;
    			else if (imageRect.bottom < viewHeight)
    				yTrans = getHeight() - imageRect.bottom;
    		}
    		else
    		{
    			if (height < viewHeight)
    				yTrans = (viewHeight - height)/2 - imageRect.top;
    			else if (imageRect.bottom < viewHeight)
    				yTrans = getHeight() - imageRect.bottom;
    			else if (imageRect.bottom > viewHeight)
    				yTrans = viewHeight - imageRect.bottom;
    		}
    	}
   
    	if (fitWidth)
    	{
    		if (width < viewWidth)
            	xTrans = (viewWidth - width)/2 - imageRect.left;
            else if (imageRect.left > 0)
            	xTrans = -imageRect.left;
            else if (imageRect.right < viewWidth) 
            	xTrans = viewWidth - imageRect.right;
    	}
    	
		fitMatrix.postTranslate(xTrans, yTrans);
    	
		// Only the working matrix is replaced; nothing changes on screen until a caller passes it
		// to setImageMatrix, as resetTask and onTouchEvent do.
		matrix.set(fitMatrix);
    }
    
    /**
     * Counts touch-downs: a second one within 350 ms of the first returns true and resets the
     * count, a slower second becomes the new first tap, and clear forgets any pending tap.
     */
    private boolean checkDoubleTap(boolean clear)
    {
    	boolean doubleTap = false;
    	if (clear)
    		clickCount = 0;
    	else
    	{
    		clickCount++;
    		
    		if (clickCount == 1)
    			lastClickTime = System.currentTimeMillis();
    		else if (clickCount == 2)
    		{
    			long currentTime = System.currentTimeMillis();
    			if (currentTime - lastClickTime < 350)
    			{
    				clickCount = 0;
    				lastClickTime = 0;
    				doubleTap = true;
    			}
    			else
    			{
    				clickCount = 1;
    				lastClickTime = currentTime;
    			}
    		}
    	}
    	return doubleTap;
    }

	private void clampScale()
	{
		float[] values = new float[9];
        matrix.getValues(values);
        // Only active while pinching. Below the minimum it snaps to that scale, centred. Above
        // maxScale it reverts to the matrix saved at gesture start. values holds what was read before
        // any snap.
        if (mode == MODE_ZOOM)
        {
        	float scale = computeMinScale();
        	if (values[Matrix.MSCALE_X] < scale)
        	{
    			// setScale drops any translation, so the image is re-centred; with scale 1, a
    			// 1080-wide view and a 540-wide bitmap, the x offset is (1080 - 540) / 2 = 270.
    			matrix.setScale(scale, scale);
    			matrix.postTranslate((viewWidth - scale * bitmapWidth)/2, (viewHeight- scale * bitmapHeight)/2);
        	}
        	if (values[Matrix.MSCALE_X] > getMaxScale())
        		matrix.set(savedMatrix);
        }
	}

	/**
	 * Largest MSCALE_X allowed during a pinch; minScale stays 0 until computeMinScale fills it.
	 */
	private float maxScale = 10;
	private float minScale = 0;
	private float getMaxScale()
	{
		return maxScale; 
		
	}
    private void fling(float velocityX, float velocityY)
    {
    	// minTransY is the lowest Y translation that still keeps the image bottom at the view
    	// bottom; validY means the image sits within [minTransY, 0].
    	int transY = (int) getTranslateY(matrix);
    	float scale = getScale(matrix);
    	int minTransY = (int) (viewHeight - scale * bitmapHeight);
    	boolean validY = transY >= minTransY && transY<= 0;
    	
    	int transX = (int) getTranslateX(matrix);
    	int minTransX = (int) (viewWidth - scale * bitmapWidth);
    				
    	if(validY)
    	{
    		// A left edge at or right of the view's left, as with a narrower image centred, pins
    		// X, so only a vertical fling happens, and only if the image is taller than the view.
    		if (transX >= 0)
    		{
    			if(Math.abs(velocityY) >= minVelocity && minTransY < 0)
    			{
        			this.scroller.fling(transX, transY, 0, (int) velocityY, transX, transX, minTransY, 0);
    				invalidate();
    			}
    		}
    		else 
    		{
    			// Otherwise both axes fling within their limits if either is fast enough and
    			// overflows the view on that axis.
    			if((Math.abs(velocityY) >= minVelocity && minTransY < 0) || (Math.abs(velocityX) >= minVelocity && minTransX < 0))
    			{
        			this.scroller.fling(transX, transY, (int) velocityX, (int)velocityY, minTransX, 0, minTransY, 0);
    				invalidate();
    			}
    		}
    	}else
    	{
    		// Outside the vertical range, a zero-length scroll replaces any fling, holding the
    		// image at its current whole-pixel translation.
    		this.scroller.startScroll(transX, transY, 0, 0);
    		invalidate();
    	}
    }
    
    /**
     * Computed once: the fit ratio capped at 1, so small bitmaps never shrink below native size.
     * Later bitmap or size changes keep the first value. It stays 0 while there is no drawable.
     */
    private float computeMinScale()
    {
		if(minScale == 0 && getDrawable() != null)
		{
	    	BitmapDrawable drawable = ((BitmapDrawable)this.getDrawable());
			Bitmap bitmap = drawable.getBitmap();

			float scaleY = viewHeight * 1.0f / bitmap.getHeight();
			float scaleX = viewWidth * 1.0f / bitmap.getWidth();
			
			scaleY = scaleX > scaleY ? scaleY : scaleX;
			// Example: a 1080x1920 view and a 540x540 bitmap give min(2, 3.56) = 2, capped to 1; a
			// 2160x2160 bitmap gives 0.5.
			minScale = scaleY > 1 ? 1 : scaleY;
		}
		return minScale;
    }
	/**
	 * Reads only MSCALE_X; every scaling in this class is uniform, so it stands for both axes.
	 */
	private float getScale(Matrix matrix)
    {
    	float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
    
    private float getTranslateX(Matrix matrix)
    {
    	float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }
    
    private float getTranslateY(Matrix matrix)
    {
    	float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }
    
	/**
	 * AT_MOST and EXACTLY both take the full offered size, so the view fills its space rather than
	 * wrapping the bitmap; with no limit it is 500 px. measureWidth follows the same rule.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		int result = 500;
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			// The parent has given a size for the child.
			result = specSize;
		} else {
			// The parent has not imposed any constraint on the child.
			result = 500;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 500;
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			// The parent has given a size for the child.
			result = specSize;
		} else {
			// The parent has not imposed any constraint on the child.
			result = 500;
		}
		return result;
	}
	
    /**
     * Uses pointers 0 and 1 only, so it needs at least two fingers down; computeSpacing has the
     * same requirement.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
    
    private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Posted from onMeasure, it refits and draws the image half a second after measuring, once the
	 * view size is known.
	 */
	Runnable resetTask = new Runnable() {
		
		@Override
		public void run() {
			resetToFit();
			setImageMatrix(matrix);
		}
	};
	
	@Override
	public void computeScroll()
	{
    	if (this.scroller.computeScrollOffset())
        {
            int currentY = this.scroller.getCurrY();
            int currentX = this.scroller.getCurrX();
        	// The scroller position is the target translation, so only the difference is posted,
        	// which keeps the scale; postInvalidate keeps frames coming until the scroll ends.
        	float transX = currentX - getTranslateX(matrix);
        	float transY = currentY - getTranslateY(matrix);
        	matrix.postTranslate(transX, transY);
            setImageMatrix(matrix);
            postInvalidate();
        }
	}

	/**
	 * Returns true when the image has no room left in the drag direction: moving right with its
	 * left edge at or past the view's left, or moving left with the translation at or below
	 * viewWidth minus the scaled width. No horizontal movement gives false. Example: a 1080-wide
	 * view and bitmap at scale 2 give a limit of -1080.
	 */
	public boolean canMoveHorizontally(MotionEvent event) {
		float transformX = getTranslateX(matrix);
		float moveX = event.getX() - startPoint.x;
		float scale = getScale(matrix);
		boolean valid = false;
		
		if (moveX > 0 && transformX >= 0)
			valid =  true;
		else if (moveX < 0 && transformX <= (int) (viewWidth - scale * bitmapWidth))
			valid = true;

		return valid;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredHeight = measureHeight(heightMeasureSpec);
		measuredWidth = measureWidth(widthMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);

		// Zero sizes don't overwrite the last known size, and each measure with a usable size
		// posts another refit.
		if (measuredHeight > 0)
			viewHeight = measuredHeight;

		if (measuredWidth > 0)
			viewWidth = measuredWidth;
		
		if(viewWidth > 0 && viewHeight > 0)
			postDelayed(resetTask, 500);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked()) 
		{
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling so the finger takes over.
			if (!this.scroller.isFinished()) 
				this.scroller.abortAnimation();			

			// A quick second tap refits instead of starting a drag; no tap is counted while mode
			// is ZOOM.
			if (mode != MODE_ZOOM && checkDoubleTap(false)) {
				resetToFit();
				mode = MODE_NONE;
			} else {
				if (velocityTracker == null)
					velocityTracker = VelocityTracker.obtain();

				// The matrix actually on screen becomes the baseline for this drag.
				matrix.set(getImageMatrix());
				savedMatrix.set(matrix);
				
				startPoint.set(event.getX(), event.getY());
				notifyListener();
				
				mode = MODE_DRAG;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels the pending tap. Fingers closer than 10 px don't start a
			// zoom, which keeps later divisions by oldSpacing away from tiny values.
			checkDoubleTap(true);
			oldSpacing = computeSpacing(event);
            if (oldSpacing > 10) {
            	savedMatrix.set(matrix);
            	computeMidpoint(midPoint, event);
            	mode = MODE_ZOOM;
            }
			break;

		case MotionEvent.ACTION_MOVE:
			if(mode == MODE_DRAG){
				if (velocityTracker == null)
					velocityTracker = VelocityTracker.obtain();

				velocityTracker.addMovement(event);
			    // Each move restarts from savedMatrix, so dx and dy are the total offset from
			    // startPoint, not the step since the last move.
			    matrix.set(savedMatrix);
			    
			    float dx = 0;
			    float dy = 0;
			    
				float scaleX = getScale(matrix);
				// Sideways panning happens only when zoomed past the fit scale.
				if(scaleX > baseScale)
				{
					float transX = getTranslateX(matrix);
					float moveX = event.getX() - startPoint.x;
					// A left edge inside the view blocks horizontal moves. Otherwise the move is
					// clamped so the left edge stops at 0 and the right edge at the view's right.
					// Example: a 1080 view and a 2160-wide image at translation -300 turn a 1000
					// px drag left into -780 and a 500 px drag right into 300.
					if(transX > 0)
						moveX = 0;
					else
					{
						if(moveX > 0)
							moveX = moveX < 0 - transX ? moveX : 0 - transX;
						else{
							float minTransX = viewWidth - scaleX * bitmapWidth;
							moveX = moveX > minTransX - transX ? moveX : minTransX - transX;
						}
					}
					dx=moveX;
				}
				
				// Vertical moves use the same clamp at any scale.
				float transY = getTranslateY(matrix);
				float moveY = event.getY() - startPoint.y;
				if(transY > 0)
					moveY = 0;
				else
				{
					if(moveY > 0)
						moveY = moveY < 0 - transY ? moveY : 0 - transY;
					else{
						float minTransY = viewHeight - scaleX * bitmapHeight;
						moveY = moveY > minTransY - transY ? moveY : minTransY - transY;
					}
				}
				dy = moveY;

			    matrix.postTranslate(dx, dy);
			} 
			else if (mode == MODE_ZOOM)
	        {
	            float newDist = computeSpacing(event);
	            if (newDist > 10f) {
	                matrix.set(savedMatrix);
	                // This is the ratio to the spacing at pinch start and is applied to
	                // savedMatrix: 200 px growing to 300 px gives 1.5 times the starting scale.
	                float scale = (newDist / oldSpacing);

	                
	                float pivotX = computeZoomPivot(0, bitmapWidth, getScale(savedMatrix), getTranslateX(savedMatrix), midPoint.x, scale, viewWidth);
	                float pivotY = computeZoomPivot(0, bitmapHeight, getScale(savedMatrix), getTranslateY(savedMatrix), midPoint.y, scale, viewHeight);
	                
		            matrix.postScale(scale, scale, pivotX, pivotY);
	            }
	        }
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the pinch, and the remaining finger does not pan
			// until a new touch-down.
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				// Units of 1000 give pixels per second, capped at maxVelocity, read for pointer id
				// 0.
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				fling(velocityTracker.getXVelocity(0), velocityTracker.getYVelocity(0));
			}

			if (velocityTracker != null) {
				// Nulled after recycling so the next touch-down obtains a fresh tracker.
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
	        break;
		}
		
		// Scale limits are checked after every event, then the matrix is applied and the event
		// consumed, so this view receives the rest of the gesture.
		clampScale();
		
		setImageMatrix(matrix);
		return true;
	}

	public boolean isStretchToFill() {
		return stretchToFill;
	}

	public boolean isBottomAligned() {
		return bottomAligned;
	}

	private boolean stretchToFill = false;
	
	public void setStretchToFill(boolean stretchToFill) {
		this.stretchToFill = stretchToFill;
	}

	public void setBottomAligned(boolean bottomAligned) {
		this.bottomAligned = bottomAligned;
	}

	public void resetToFit() {
		fitImage(true, true);
	}

	public void setListener(InterceptViewPager listener) {
		this.listener = listener;
	}

	private InterceptViewPager listener;

	/**
	 * Called at each drag start to hand this view to the listener's setInterceptor.
	 */
	public void notifyListener() 
	{
		if (listener != null)
            listener.setInterceptor(this);
	}
}

/*
 * A ViewPager that, on each move event, asks a registered ScalableImageView whether the pager may
 * take the gesture. With no view registered, or for any other action, it behaves as a plain
 * ViewPager.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class InterceptViewPager
    extends ViewPager
{
    /**
     * Null until setInterceptor is called; calling it again replaces the view that is asked.
     */
    private ScalableImageView interceptor;

    public InterceptViewPager(Context context) {
        super(context);
        this.interceptor = null;
    }
    
    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.interceptor = null;
    }
    
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean allowIntercept = true;
        // While moving, the image view decides whether the pager may take the gesture
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.interceptor != null)) {
            allowIntercept = this.interceptor.canMoveHorizontally(event);
        }
        // A false answer returns false without asking ViewPager, leaving the move with the child.
        // A true answer defers to ViewPager's own decision.
        return (allowIntercept == true) ? super.onInterceptTouchEvent(event) : allowIntercept;
    }
    
    public void setInterceptor(ScalableImageView interceptor) {
        this.interceptor = interceptor;
    }
}

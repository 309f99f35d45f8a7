/*
 * Clips the image to an inset oval, the same way as the bordered variant, and draws a badge across
 * the bottom of the view only when the view's tag equals "vip". The parent's onDraw does the
 * masking and restores its layer before returning. The badge is drawn afterwards, so the mask does
 * not clip it.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.res.ResourceIds;

public class CircleMaskImageView
    extends MaskedImageView
{
    public CircleMaskImageView(Context context)
    {
        super(context);
    }

    public CircleMaskImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleMaskImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap createMask() {
        int width = getWidth();
        int height = getHeight();
        // Two dp on each side, so the oval stops short of the view's edges.
        float inset = MaskedImageView.dpToPx(getContext(), 1.0F) * 2.0F;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawOval(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), paint);
        return bitmap;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // In the layout editor, and for any tag other than "vip" (including none), only the masked
        // image is drawn.
        if (!isInEditMode()) {
            if (!"vip".equals(getTag())) {
                return;
            }
            // Badge keeps its aspect ratio and sits at the bottom of the view
            Drawable vip = getResources().getDrawable(ResourceIds.Dimen.VIP_BADGE);
            // Scales the badge's intrinsic height to the view width. Example: a 200 by 200 view
            // and a 100 by 40 badge give a scaled height of 200 / 100 * 40 = 80, so offset = 120
            // and the badge fills y 120 to 200.
            int offset = (int)(height - width * 1.0F / vip.getIntrinsicWidth() * vip.getIntrinsicHeight());
            vip.setBounds(0, offset, width, height);
            vip.draw(canvas);
        }
    }
}

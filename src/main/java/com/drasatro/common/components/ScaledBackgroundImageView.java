/*
 * Paints a fixed background drawable over the whole view, then the image masked by a resource
 * bitmap stretched to the view size. The background is drawn before the parent opens its layer, so
 * the mask cuts only the image. The background still shows when the view has no drawable.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.res.ResourceIds;

public class ScaledBackgroundImageView
    extends MaskedImageView
{
    public ScaledBackgroundImageView(Context context)
    {
        super(context);
    }

    public ScaledBackgroundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScaledBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap createMask()
    {
        int width = getWidth();
        int height = getHeight();
        // A resource of any other drawable type fails this cast; the parent's onDraw catches the
        // exception and leaves the image undrawn.
        Bitmap bitmap = ((BitmapDrawable)getContext().getResources().getDrawable(ResourceIds.Dimen.SCALED_IMAGE)).getBitmap();
        // The mask is stretched with filtering to exactly the view size, so a 100 by 100 mask on a
        // 300 by 200 view is scaled unevenly.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // In the layout editor only the masked image is drawn.
        if (!isInEditMode()) {
            Drawable drawable = getResources().getDrawable(ResourceIds.Dimen.BACKGROUND);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}

/*
 * Draws the spanned text in the paint's link colour with underlining turned off, replacing
 * UnderlineSpan's default styling.
 */
package com.drasatro.common.components;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderLineSpan
    extends UnderlineSpan
{
    public void updateDrawState(TextPaint paint)
    {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }
}

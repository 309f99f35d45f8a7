/*
 * Robolectric tests, drawn with native graphics, for the custom image views: the masked and
 * bordered circle views, the zoomable image viewer inside a pager, and the crop overlay. Helpers
 * render a view at an exact size into a bitmap, host a view in the activity and advance the main
 * looper so delayed fitting runs, and build multi-pointer MotionEvents with a rising event time.
 * Assertions read pixels or the image matrix's scale and translation values. Gestures are
 * separated by nextGesture, because the double-tap window runs on real time and would otherwise
 * join separate gestures.
 */
package com.drasatro.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode makes Canvas produce real pixels, which every getPixel assertion here
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsImageViewsTest {

    private Activity activity;
    /**
     * Event clock shared by ev: each event is 20 ms after the last, so gesture detectors see
     * ordered times throughout a test.
     */
    private long time;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures with EXACTLY specs, lays out at the origin and draws once into a fresh ARGB_8888
     * bitmap, so any pixel the view leaves undrawn keeps alpha 0; the helper is static and
     * package-visible, so the widget tests reuse it.
     */
    static Bitmap render(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shows the view at a fixed size and waits for the image view's delayed fit. */
    private void showAt(View v, int w, int h) {
        // Fixed LayoutParams give the view exactly w by h; idling 600 ms of looper time then runs
        // anything posted with a delay up to that.
        FrameLayout root = new FrameLayout(activity);
        root.addView(v, new FrameLayout.LayoutParams(w, h));
        activity.setContentView(root);
        idle(600);
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that come due;
        // it does not touch the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The double-tap window (350 ms) runs on the wall clock: let it pass between gestures. */
    private static void nextGesture() throws InterruptedException {
        // The sleep moves the wall clock past the window and the idle moves the looper clock, so
        // neither clock still sees the previous tap.
        Thread.sleep(400);
        idle(400);
    }

    /**
     * Pointers are passed as x,y pairs: pointer i gets id i and coordinates xy[2i], xy[2i+1]; for
     * example ev(ACTION_MOVE, 40, 150, 160, 150) has two pointers 120 px apart.
     */
    private MotionEvent ev(int action, float... xy) {
        time += 20;
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is always 0; the arguments after the coordinates are no meta or button state,
        // x and y precision 1, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Copies the image matrix into the 3x3 row-major array so tests can index MSCALE_X, MTRANS_X
     * and MTRANS_Y.
     */
    private static float[] values(ScalableImageView v) {
        float[] f = new float[9];
        v.getImageMatrix().getValues(f);
        return f;
    }

    /**
     * The top half is red and the bottom half blue, so the colour of a drawn or captured pixel
     * tells which half of the image it came from.
     */
    private static Bitmap twoColours(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, w, h / 2f, red);
        return b;
    }

    @Test
    public void maskedViewsKeepTheImageInsideTheirShape() {
        CircleMaskImageView circle = new CircleMaskImageView(activity);
        circle.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap plain = render(circle, 100, 100);
        // The centre and a point near the bottom edge on the vertical axis lie inside the circle;
        // the corner point (4,4) lies outside it and stays transparent.
        assertEquals(Color.RED, plain.getPixel(50, 50));
        assertEquals(Color.RED, plain.getPixel(50, 95));
        assertEquals(0, Color.alpha(plain.getPixel(4, 4)));

        // The tag "vip" changes the drawing: a solid band across the bottom that reaches even x =
        // 1, which lies outside the circle.
        circle.setTag("vip");
        Bitmap vip = render(circle, 100, 100);
        assertEquals(0xFFF2B01E, vip.getPixel(50, 95));
        assertEquals(0xFFF2B01E, vip.getPixel(1, 95));

        CircleBorderImageView border = new CircleBorderImageView(activity);
        border.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap ringed = render(border, 100, 100);
        assertEquals(Color.BLUE, ringed.getPixel(50, 50));
        // Points 2 px and 1 px from the top must carry a reddish, non-transparent ring, while the
        // centre still shows the image.
        assertTrue(Color.red(ringed.getPixel(50, 2)) > 100);
        assertTrue(Color.alpha(ringed.getPixel(50, 1)) > 0);

        ScaledBackgroundImageView scaled = new ScaledBackgroundImageView(activity);
        scaled.setImageDrawable(new ColorDrawable(Color.GREEN));
        Bitmap masked = render(scaled, 100, 100);
        // The corner shows a light grey fill instead of transparency, while the centre shows the
        // image.
        assertEquals(0xFFE0E0E0, masked.getPixel(3, 3));
        assertEquals(Color.GREEN, masked.getPixel(50, 50));
    }

    @Test
    public void imageViewerFitsZoomsPansAndSharesDragsWithThePager() throws Exception {
        ScalableImageView image = new ScalableImageView(activity);
        image.setImageBitmap(twoColours(100, 100));
        InterceptViewPager pager = new InterceptViewPager(activity);
        View second = new View(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                container.addView(position == 0 ? image : second);
                return position == 0 ? image : second;
            }
        });
        // The pager is registered as the image's listener; this link is how the two decide which
        // of them handles a horizontal drag.
        image.setListener(pager);
        showAt(pager, 200, 300);
        float[] f = values(image);
        // Fitting 100x100 into 200x300 scales by min(200/100, 300/100) = 2, giving 200x200,
        // centred vertically at (300 - 200) / 2 = 50 with no horizontal offset.
        assertEquals(2f, f[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, f[Matrix.MTRANS_X], 0.001f);
        assertEquals(50f, f[Matrix.MTRANS_Y], 0.001f);

        // Pinch out to three times the spacing.
        image.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 80, 150));
        // The second pointer goes down at index 1, encoded into the action with
        // ACTION_POINTER_INDEX_SHIFT; the two pointers start 40 px apart.
        image.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 150, 120, 150));
        // Spreading them to 120 px apart triples the spacing, so the asserted scale becomes 2 * 3
        // = 6.
        image.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 150, 160, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 150, 160, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_UP, 40, 150));
        assertEquals(6f, values(image)[Matrix.MSCALE_X], 0.001f);
        nextGesture();

        // A drag far to the right stops at the image's left edge.
        image.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 20, 150));
        // At scale 6 the image is 600 px wide; a 980 px drag to the right would open a gap on its
        // left, so the translation is clamped to 0.
        image.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 1000, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_UP, 1000, 150));
        assertEquals(0f, values(image)[Matrix.MTRANS_X], 0.001f);
        nextGesture();

        // Zoomed: the image keeps a leftward drag and the pager stays.
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 150, 150));
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 150));
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 20, 150));
        // The drag totals 150 - 20 = 130 px to the left, and the zoomed image takes all of it,
        // moving its translation from 0 to -130.
        assertEquals(-130f, values(image)[Matrix.MTRANS_X], 0.001f);
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20, 150));
        assertEquals(0, pager.getCurrentItem());

        // A double tap fits the image again.
        nextGesture();
        image.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 50));
        image.onTouchEvent(ev(MotionEvent.ACTION_UP, 50, 50));
        image.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 50));
        image.onTouchEvent(ev(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(2f, values(image)[Matrix.MSCALE_X], 0.001f);
        nextGesture();

        // Unzoomed: the same drag swipes the pager to the next page.
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 150, 150));
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 150));
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 20, 150));
        pager.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20, 150));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void imageViewerWithoutAnImageYetSurvivesItsFitAndAPinch() {
        ScalableImageView image = new ScalableImageView(activity);
        showAt(image, 200, 300);
        // No drawable is set while the view is fitted and pinched; this test only requires that
        // neither throws.
        image.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 80, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 150, 120, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 60, 150, 140, 150));
        image.onTouchEvent(ev(MotionEvent.ACTION_UP, 60, 150));

        // The image that arrives later is fitted as usual.
        image.setImageBitmap(twoColours(100, 100));
        idle(600);
        // A bitmap set later and idled gets the same fit as in the pager test: scale 2 and
        // vertical offset 50.
        assertEquals(2f, values(image)[Matrix.MSCALE_X], 0.001f);
        assertEquals(50f, values(image)[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void cropFrameDragsWithinTheImageAndCapturesWhatItCovers() throws Exception {
        CropOverlayView crop = new CropOverlayView(activity);
        // A 100x200 image fits the 200x400 view at scale min(2, 2) = 2 and fills it, so the
        // frame's view rows 100-300 map to image rows 50-150.
        crop.setImageBitmap(twoColours(100, 200));
        showAt(crop, 200, 400);

        // The frame starts as the centred 200x200 square: half red, half blue.
        Bitmap middle = crop.captureBitmap();
        // The capture is 160 px wide for a 200 px frame, a factor of 0.8: capture row 20 is view
        // row 125 (red), and capture row 140 is view row 275 (blue).
        assertEquals(160, middle.getWidth());
        assertEquals(Color.RED, middle.getPixel(80, 20));
        assertEquals(Color.BLUE, middle.getPixel(80, 140));

        crop.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 200));
        // A 700 px drag down would push the frame off the image, so it stops at the bottom: view
        // rows 200-400, all blue.
        crop.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 900));
        crop.onTouchEvent(ev(MotionEvent.ACTION_UP, 100, 900));
        Bitmap bottom = crop.captureBitmap();
        assertEquals(Color.BLUE, bottom.getPixel(80, 2));
        assertEquals(Color.BLUE, bottom.getPixel(80, 157));
        nextGesture();

        crop.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 300));
        // A drag far upward stops at the top: view rows 0-200 cover image rows 0-100, all red.
        crop.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, -500));
        crop.onTouchEvent(ev(MotionEvent.ACTION_UP, 100, -500));
        Bitmap top = crop.captureBitmap();
        assertEquals(Color.RED, top.getPixel(80, 2));
        assertEquals(Color.RED, top.getPixel(80, 157));
    }

    @Test
    public void cropFrameFollowsSlowDragsAndCapturesOnlyTheImage() {
        // A 200x100 image fits the 200x400 view at rows 150-250; the 200x200 frame spans rows 100-300.
        CropOverlayView crop = new CropOverlayView(activity);
        crop.setImageBitmap(twoColours(200, 100));
        showAt(crop, 200, 400);
        // With the 0.8 factor, capture row 60 is frame row 75, or view row 175 (red), and capture
        // row 100 is view row 225 (blue); the image occupies capture rows 40-119.
        Bitmap shot = crop.captureBitmap();
        assertEquals(Color.RED, shot.getPixel(80, 60));
        assertEquals(Color.BLUE, shot.getPixel(80, 100));
        // Above and below the image (rows 0-39 and 120-159) the capture stays clear: no frame or grid lines.
        for (int y = 0; y < 160; y++) {
            // The loop condition skips x entirely for rows 40-119, so only the rows above and
            // below the image are checked.
            for (int x = 0; x < 160 && (y < 40 || y >= 120); x++) {
                assertEquals(x + "," + y, 0, Color.alpha(shot.getPixel(x, y)));
            }
        }

        // Ten half-pixel steps move the frame 5 px down: red now ends at row (200 - 105) * 0.8 = 76.
        crop.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 200));
        for (int i = 1; i <= 10; i++) {
            // Each step moves only 0.5 px, so the frame must add up sub-pixel moves to reach the
            // full 5 px.
            crop.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 200 + i * 0.5f));
        }
        crop.onTouchEvent(ev(MotionEvent.ACTION_UP, 100, 205));
        // Row 77 is the first capture row below the red, so blue there shows that the frame moved
        // the whole 5 px.
        assertEquals(Color.BLUE, crop.captureBitmap().getPixel(80, 77));
    }
}

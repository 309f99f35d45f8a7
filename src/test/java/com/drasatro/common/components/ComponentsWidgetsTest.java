/*
 * Robolectric tests with native graphics for the small custom widgets. They check the scratch
 * card's cover and reveal, and the replacement of a cover after layout. A batch of short checks
 * covers a badge, a scroll view, a grid that measures every row, span styling, serialization,
 * three task types posted to a Handler, and a repeating countdown. Pixels are read from views
 * drawn over white, so a cleared part of the cover reads as white rather than transparent.
 */
package com.drasatro.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsWidgetsTest {

    /**
     * An opaque grey cover, distinct from both the white backdrop and the black text.
     */
    private static final int COVER = 0xFF9E9E9E;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Uses the view's current size, so the view must already be laid out; the white fill makes the
     * scratched, cleared parts read as white.
     */
    private static Bitmap drawOnWhite(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void scratchingErasesTheCoverAndRevealsTheText() {
        ScratchCardView card = new ScratchCardView(activity);
        card.setTextColor(Color.BLACK);
        card.setTextSize(20);
        card.setGravity(android.view.Gravity.CENTER);
        card.setCover("刮开有奖", "一等奖", COVER, Color.WHITE);
        // render lays the card out at 200x100 and draws it once; by then the text is the second
        // setCover argument and point (10,50) is still covered.
        ComponentsImageViewsTest.render(card, 200, 100);
        assertEquals("一等奖", card.getText().toString());
        assertEquals(COVER, drawOnWhite(card).getPixel(10, 50));

        long t = 0;
        // A horizontal stroke from x 0 to 200 along y 50 scratches through the cover; the point
        // (10,90) lies off the stroke and stays grey.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 50, 0));
        Bitmap scratched = drawOnWhite(card);
        assertEquals(Color.WHITE, scratched.getPixel(10, 50));
        assertEquals(COVER, scratched.getPixel(10, 90));
        // Counts dark pixels in the band around the centre line; more than 20 shows the black text
        // under the cleared stroke.
        int dark = 0;
        for (int x = 40; x < 160; x++) {
            for (int y = 42; y < 58; y++) {
                if (Color.red(scratched.getPixel(x, y)) < 80) dark++;
            }
        }
        assertTrue("text shows through the scratch", dark > 20);
    }

    @Test
    public void aNewCoverReplacesTheOneShown() {
        ScratchCardView card = new ScratchCardView(activity);
        card.setCover("刮开有奖", "一等奖", COVER, Color.WHITE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(card, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The first cover is attached and idled into place before this call; after another idle,
        // both the text and the cover colour must be the new ones.
        card.setCover("再刮一次", "二等奖", Color.BLUE, Color.WHITE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二等奖", card.getText().toString());
        assertEquals(Color.BLUE, drawOnWhite(card).getPixel(10, 50));
    }

    @Test
    public void smallWidgetsAndTasksDoTheirJobs() throws Exception {
        // Rounded red badge: the corner stays clear, the body is red.
        RoundedBadgeTextView badge = new RoundedBadgeTextView(activity);
        Bitmap b = ComponentsImageViewsTest.render(badge, 60, 30);
        assertEquals(Color.RED, b.getPixel(50, 15));
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));

        // The scroll view never takes a drag from its children.
        FullHeightScrollView scroll = new FullHeightScrollView(activity);
        View tall = new View(activity);
        tall.setMinimumHeight(1000);
        scroll.addView(tall);
        ComponentsImageViewsTest.render(scroll, 100, 100);
        // The DOWN primes the intercept state; an 80 px upward MOVE would make a normal ScrollView
        // intercept, and this one must not.
        scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 90, 0));
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10, 0)));

        // The grid measures every row even where its parent offers less height.
        GridViewForListView grid = new GridViewForListView(activity);
        String[] items = new String[12];
        Arrays.fill(items, "x");
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // An AT_MOST 100 height would normally cap the grid; the expected height of 12 rows shows
        // it measures every item at one per row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        View row = grid.getAdapter().getView(0, null, grid);
        row.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(12 * row.getMeasuredHeight(), grid.getMeasuredHeight());

        TextPaint paint = new TextPaint();
        paint.linkColor = Color.BLUE;
        paint.setUnderlineText(true);
        // The span must clear the underline and still set the text colour to linkColor.
        new NoUnderLineSpan().updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.BLUE, paint.getColor());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The check is that writeObject completes for a span built from text without throwing.
        new ObjectOutputStream(bytes).writeObject(new SerializableSpannable("备注"));
        assertNotEquals(0, bytes.size());

        Handler handler = new Handler(Looper.getMainLooper());
        List<String> ran = new ArrayList<>();
        // The three task types are posted to the main looper; their callbacks run in posting order
        // when it idles below, which the last assertion checks.
        handler.post(new ViewTask(badge) { public void perform() { ran.add("task"); } });
        handler.post(new ViewDelayedTask(badge) { public void execute() { ran.add("delayed"); } });
        handler.post(new ViewDelayedAction(badge) { public void execute() { ran.add("action"); } });

        // A countdown: each tick counts down and re-arms until it reaches 1.
        List<Integer> ticks = new ArrayList<>();
        // The task gets a lambda that returns the Handler it reposts itself on.
        RepeatingTask countdown = new RepeatingTask(() -> handler) {
            @Override
            public void onTick(int count, boolean stopped) {
                ticks.add(count);
                setCount(count - 1);
                setStopped(count <= 1);
            }
        };
        countdown.setCount(3);
        handler.post(countdown);
        // The tick with 3 runs at once and the tick with 2 after one delay d; the third tick has
        // not run within one second, so d lies above half a second and at most one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(3, 2), ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The tick with count 1 sets stopped, so no fourth tick runs in the next ten seconds.
        assertEquals(Arrays.asList(3, 2, 1), ticks);
        assertEquals(Arrays.asList("task", "delayed", "action"), ran);
    }
}

/*
 * Robolectric tests for the pull-to-refresh containers: a list that pulls down from its top and a
 * grid in pull-up mode that pulls from its bottom. Each container hides its loading layout with
 * negative padding equal to that layout's height. A drag past that height switches the label, and
 * the release calls the refresh listener and holds the layout open by scrolling. onRefreshComplete
 * then scrolls back. Touches go through dispatchTouchEvent, and settle advances the looper so
 * scroll animations finish before assertions.
 */
package com.drasatro.common.components.stay.pull.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatro.common.components.PullableAdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class ComponentsPullToRefreshTest {

    private Activity activity;
    /**
     * Counts listener calls across every container shown in a test, because show registers the
     * same increment each time.
     */
    private int refreshes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fills the view with "item i" rows, registers the counter as the refresh listener and makes
     * the container the whole content, then idles so layout gives the loading views a height.
     */
    private <T extends AbsListView> void show(PullToRefreshBase<T> ptr, int items) {
        String[] data = new String[items];
        for (int i = 0; i < items; i++) data[i] = "item " + i;
        ptr.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, data));
        ptr.setOnRefreshListener(() -> refreshes++);
        activity.setContentView(ptr);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Down at the first y, then moves through the others. */
    private static void drag(View v, float... ys) {
        // All events share down time 0 and x 50; each move is 10 ms after the one before.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
    }

    private static void release(View v, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, y, 0));
        settle();
    }

    private static void settle() {
        // 500 ms of looper time lets the snap-back and hold-open scrolls finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String label(View loadingLayout) {
        return ((TextView) loadingLayout.findViewById(R.id.loading_text)).getText().toString();
    }

    @Test
    public void listPullsRefreshesSpringsBackAndShowsEmptyView() {
        PullToRefreshListView ptr = new PullToRefreshListView(activity);
        show(ptr, 3);
        View header = ptr.getChildAt(0);
        int h = header.getHeight();
        assertTrue(h > 0);
        // The header is the first child; a top padding of minus its height keeps it above the
        // visible area until pulled.
        assertEquals(-h, ptr.getPaddingTop());
        assertEquals("下拉刷新", label(header));

        // A drag that stays within the header height springs back without a refresh.
        drag(ptr, 20, 40, 20 + h);
        release(ptr, 20 + h);
        assertEquals(0, ptr.getScrollY());
        assertEquals(0, refreshes);

        // Past the header: the release label, then refreshing with the header held open.
        drag(ptr, 20, 50, 40 + 2 * h);
        // Moving 20 + 2h from the start is well past h, so the label switches to the release text
        // before any release.
        assertEquals("松开立即刷新", label(header));
        release(ptr, 40 + 2 * h);
        assertEquals(1, refreshes);
        assertTrue(ptr.isRefreshing());
        assertEquals("正在刷新…", label(header));
        assertEquals(View.VISIBLE, header.findViewById(R.id.loading_progress).getVisibility());
        // While refreshing, the container scrolls to -h so the header stays in view.
        assertEquals(-h, ptr.getScrollY());

        // The list view turns scrolling back on while refreshing; the default blocks it.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 300, 0);
        assertFalse(ptr.onInterceptTouchEvent(move));
        ptr.setDisableScrollingWhileRefreshing(true);
        // The container intercepts only after scrolling is disabled, so from then on it takes the
        // moves instead of the list.
        assertTrue(ptr.onInterceptTouchEvent(move));

        ptr.onRefreshComplete();
        settle();
        assertFalse(ptr.isRefreshing());
        // onRefreshComplete plus settle scrolls back to 0 and restores the pull label.
        assertEquals(0, ptr.getScrollY());
        assertEquals("下拉刷新", label(header));

        // A list scrolled away from its top does not pull.
        PullToRefreshListView longList = new PullToRefreshListView(activity);
        show(longList, 60);
        longList.getRefreshableView().setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        drag(longList, 20, 60, 400);
        release(longList, 400);
        // The count stays at 1 from the earlier refresh, because the same counter is shared.
        assertEquals(1, refreshes);

        // The empty view goes into the list's holder and shows in place of the empty list.
        ListView list = ptr.getRefreshableView();
        TextView empty = new TextView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        list.setEmptyView(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(empty, list.getEmptyView());
        // Both views share the list's parent; with an empty adapter the empty view shows and the
        // list is GONE.
        assertSame(list.getParent(), empty.getParent());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void gridPullsUpFromItsBottomOnly() {
        // In pull-up mode the loading layout is the last child, hidden by a bottom padding of
        // minus its height.
        PullToRefreshGridView ptr = new PullToRefreshGridView(activity, PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
        PullableAdapterView grid = ptr.getRefreshableView();
        grid.setNumColumns(2);
        show(ptr, 4);
        // The grid carries android.R.id.list, so a lookup from the activity finds it.
        assertSame(grid, activity.findViewById(android.R.id.list));
        View footer = ptr.getChildAt(ptr.getChildCount() - 1);
        int h = footer.getHeight();
        assertEquals(-h, ptr.getPaddingBottom());

        // Pull-up mode ignores a pull down.
        drag(ptr, 20, 60, 40 + 3 * h);
        release(ptr, 40 + 3 * h);
        // A downward drag in pull-up mode never refreshes, however far it goes.
        assertEquals(0, refreshes);

        // Moving up from 300 to 280 - 2h, more than 2h, passes the footer height and switches the
        // footer to its release label.
        drag(ptr, 300, 270, 280 - 2 * h);
        assertEquals("松开加载更多", label(footer));
        release(ptr, 280 - 2 * h);
        assertEquals(1, refreshes);
        // While refreshing, the scroll holds at +h, which keeps the footer shown below the grid.
        assertEquals(h, ptr.getScrollY());
        ptr.onRefreshComplete();
        settle();
        assertEquals(0, ptr.getScrollY());
        // After completion and settle, the scroll returns to 0 and the footer shows its pull-up
        // label again.
        assertEquals("上拉加载更多", label(footer));
    }
}

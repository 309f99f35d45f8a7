/*
 * Subclasses supply the list through createRefreshableView, which init calls once during
 * construction. A vertical move at an exposed end of the list starts a drag. pullEvent then
 * scrolls this layout by half the finger's travel and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. On release the layout either enters REFRESHING and calls the listener, or
 * animates back. onRefreshComplete returns it to rest, and all animated scrolling goes through
 * smoothScrollTo, which runs one SmoothScrollRunnable at a time.
 */
package com.drasatro.common.components.stay.pull.lib;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.drasatro.common.components.stay.pull.lib.internal.EmptyViewMethodAccessor;
import com.drasatro.common.components.stay.pull.lib.internal.LoadingLayout;

import app.res.R;

/**
 * A vertical LinearLayout: header LoadingLayout, the refreshable list inside a FrameLayout, and a
 * footer LoadingLayout for pull-up. Negative padding hides header and footer; a pull scrolls this
 * layout so that they come into view.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * These are bit flags: MODE_BOTH is the other two combined, and the checks use & so that
	 * either bit enables its side.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/**
	 * While dragging, the state moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. A release
	 * past the threshold sets REFRESHING, and resetHeader restores PULL_TO_REFRESH.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	// The header moves half as far as the finger.
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 190;

	private int touchSlop;
	/**
	 * The Y of the down event; pullEvent measures the whole pull from here, slop included.
	 */
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * Records the side of the current or last pull; it decides which layout and which scroll
	 * direction setRefreshingInternal uses.
	 */
	private int currentMode;
	private boolean disableScrollingWhileRefreshing = true;

	T refreshableView;
	private FrameLayout refreshableViewHolder;
	private View emptyView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * One height serves both layouts; when both exist it holds the footer's measured height.
	 */
	private int headerHeight;

	private OnRefreshListener onRefreshListener;
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		// Does nothing when already at rest, so a second call has no effect.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	/**
	 * Puts the empty view into the list's holder and hands it to the list through
	 * setEmptyViewSuper (the list's own setEmptyView leads back here).
	 */
	protected void setEmptyViewInternal(View newEmptyView) {
		if (emptyView != null) {
			refreshableViewHolder.removeView(emptyView);
		}
		if (newEmptyView != null) {
			// A clickable empty view takes the down event, so a pull over it is still seen.
			newEmptyView.setClickable(true);
			// A view can have only one parent, so the empty view is detached before addView, which
			// would otherwise throw.
			if (newEmptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
			}
			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) refreshableView).setEmptyViewSuper(newEmptyView);
		emptyView = newEmptyView;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing no pull starts; the list gets the touches unless scrolling is disabled.
		if (isRefreshing()) {
			return disableScrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				isBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged) {
					startDragIfPulled(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		// Becomes true once a drag starts, so this layout takes the rest of the gesture from the
		// list and the moves reach onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return disableScrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				// The down event is claimed only when an end of the list is exposed, so only then
				// do the later moves of that gesture come here.
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged) {
					startDragIfPulled(event);
				}
				if (isBeingDragged) {
					lastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					// Without a listener, a release past the threshold just springs back. The
					// state is REFRESHING before onRefresh runs, so isRefreshing is already true
					// inside it.
					if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
						setRefreshingInternal();
						onRefreshListener.onRefresh();
					} else {
						resetHeader();
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * A vertical move beyond the touch slop, towards a side whose end of the list is showing,
	 * starts a pull on that side.
	 */
	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - lastMotionY;
		float yDiff = Math.abs(dy);
		// A drag needs more than the slop and more vertical than horizontal travel. With a slop of
		// 8, dy 12 with dx 3 passes, while dy 6, or dy 12 with dx 15, does not.
		if (yDiff <= touchSlop || yDiff <= Math.abs(event.getX() - lastMotionX)) {
			return;
		}
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1f && isReadyForPullDown()) {
			currentMode = MODE_PULL_DOWN_TO_REFRESH;
			isBeingDragged = true;
		} else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1f && isReadyForPullUp()) {
			currentMode = MODE_PULL_UP_TO_REFRESH;
			isBeingDragged = true;
		}
		if (isBeingDragged) {
			lastMotionY = event.getY();
		}
	}

	private void pullEvent() {
		boolean up = currentMode == MODE_PULL_UP_TO_REFRESH;
		// For a downward pull, a finger 200px below the down point gives a distance of -200. That
		// is kept at or below 0 and halved to -100, and scrollTo(0, -100) moves the content down
		// to show the header. An upward pull mirrors this with positive values and the footer.
		float distance = initialMotionY - lastMotionY;
		int newHeight = Math.round((up ? Math.max(distance, 0) : Math.min(distance, 0)) / FRICTION);
		scrollTo(0, newHeight);
		LoadingLayout layout = up ? footerLayout : headerLayout;
		// With headerHeight 80, the label switches to release at 81px of scroll and back to pull
		// at 80 or less.
		if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
			state = RELEASE_TO_REFRESH;
			layout.showReleaseLabel();
		} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
			state = PULL_TO_REFRESH;
			layout.showPullLabel();
		}
	}

	private void setRefreshingInternal() {
		state = REFRESHING;
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			footerLayout.showRefreshing();
			// Scrolling by exactly one layout height keeps the footer, or in the branch below the
			// header, fully in view during the refresh.
			smoothScrollTo(headerHeight);
		} else {
			headerLayout.showRefreshing();
			smoothScrollTo(-headerHeight);
		}
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		if (headerLayout != null) {
			headerLayout.reset();
		}
		if (footerLayout != null) {
			footerLayout.reset();
		}
		smoothScrollTo(0);
	}

	private boolean isReadyForPull() {
		switch (mode) {
			case MODE_PULL_UP_TO_REFRESH:
				return isReadyForPullUp();
			case MODE_BOTH:
				return isReadyForPullDown() || isReadyForPullUp();
			default:
				return isReadyForPullDown();
		}
	}

	private boolean isReadyForPullDown() {
		ListAdapter adapter = refreshableView.getAdapter();
		// With no adapter or no items, both ends count as exposed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// The first row must sit at or below the top padding, that is, not scrolled partly out of
		// view.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isReadyForPullUp() {
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = refreshableView.getLastVisiblePosition();
		if (last < refreshableView.getCount() - 1) {
			return false;
		}
		// getChildAt counts only visible children, so the index is offset by the first visible
		// position; with positions 10 to 14 showing, the last item is child 4.
		View lastChild = refreshableView.getChildAt(last - refreshableView.getFirstVisiblePosition());
		return lastChild == null
				|| lastChild.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		refreshableViewHolder = new FrameLayout(context);
		// This subclass hook runs inside the superclass constructor, before the subclass's own
		// field initializers have run.
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A height of 0 with weight 1 makes the holder fill whatever space the header and footer
		// leave.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
			headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
					context.getString(R.string.pull_to_refresh_release_label),
					context.getString(R.string.pull_to_refresh_pull_label), refreshingLabel);
			headerLayout.reset();
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Measured with unspecified specs because no layout pass has run yet.
			headerHeight = measureHeight(headerLayout);
		}
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
					context.getString(R.string.pull_to_refresh_from_bottom_release_label),
					context.getString(R.string.pull_to_refresh_from_bottom_pull_label), refreshingLabel);
			footerLayout.reset();
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			headerHeight = measureHeight(footerLayout);
		}
		// Negative padding equal to the layout height pushes each existing layout just outside the
		// visible area.
		setPadding(0, headerLayout != null ? -headerHeight : 0, 0, footerLayout != null ? -headerHeight : 0);
		// Sets the side used before any drag: up only in the pull-up-only mode, otherwise down.
		currentMode = mode == MODE_PULL_UP_TO_REFRESH ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH;
	}

	private static int measureHeight(View child) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
		return child.getMeasuredHeight();
	}

	private void smoothScrollTo(int y) {
		// Any running animation is stopped first so two runnables never fight over the scroll;
		// none is posted when the layout is already at y.
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		if (getScrollY() != y) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
			post(smoothScrollRunnable);
		}
	}

	/**
	 * Moves the scroll position from one value to another over SMOOTH_SCROLL_DURATION_MS.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int fromY;
		private final int toY;
		private final long startTime = SystemClock.uptimeMillis();
		private boolean running = true;

		SmoothScrollRunnable(int fromY, int toY) {
			this.fromY = fromY;
			this.toY = toY;
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			// t is the elapsed fraction of the duration, capped at 1. DecelerateInterpolator maps
			// t to 1-(1-t)^2, so at 95ms t is 0.5 and 75% of the way is covered; going from -80 to
			// 0, the scroll is then at -20.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) SMOOTH_SCROLL_DURATION_MS);
			scrollTo(0, fromY + Math.round((toY - fromY) * interpolator.getInterpolation(t)));
			if (t < 1f) {
				// Reposts about one frame apart; because t is capped, the last run lands exactly
				// on toY.
				postDelayed(this, 16);
			}
		}

		void stop() {
			// The flag turns any later run into a no-op, and removeCallbacks drops the pending
			// one.
			running = false;
			removeCallbacks(this);
		}
	}
}

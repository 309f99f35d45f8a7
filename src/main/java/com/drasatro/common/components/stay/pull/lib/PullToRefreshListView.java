/*
 * Wraps a ListView in the pull-to-refresh frame of PullToRefreshBase, which obtains it from
 * createRefreshableView. Each constructor passes false to setDisableScrollingWhileRefreshing once
 * the base constructor has run. The inner list sends setEmptyView back to the outer
 * setEmptyViewInternal, and setEmptyViewSuper reaches the ListView method itself.
 */
package com.drasatro.common.components.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.drasatro.common.components.stay.pull.lib.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}



	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView listView;
		listView = new InternalListView(context, attrs);

		// android.R.id.list is the framework's standard id for a list view.
		listView.setId(android.R.id.list);
		return listView;
	}

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
    }

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Safe cast only because createRefreshableView returns an InternalListView.
		return ((InternalListView)getRefreshableView()).getContextMenuInfo();
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

		@Override
		public void setEmptyViewSuper(View emptyView) {
			super.setEmptyView(emptyView);
		}
		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			// Widens the protected View method so the outer class can call it.
			return super.getContextMenuInfo();
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Hands the empty view to the outer wrapper instead of ListView.
			PullToRefreshListView.this.setEmptyViewInternal(emptyView);
		}
	}
}

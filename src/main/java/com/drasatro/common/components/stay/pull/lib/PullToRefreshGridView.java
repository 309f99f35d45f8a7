/*
 * Hosts a PullableAdapterView inside the pull-to-refresh frame of PullToRefreshBase, which calls
 * createRefreshableView to build the inner view. Each constructor runs the base constructor first
 * and then passes false to setDisableScrollingWhileRefreshing. The inner view sends setEmptyView
 * calls back to the outer setEmptyViewInternal, while setEmptyViewSuper still reaches the
 * parent-class method behind that override.
 */
package com.drasatro.common.components.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.drasatro.common.components.PullableAdapterView;
import com.drasatro.common.components.stay.pull.lib.internal.EmptyViewMethodAccessor;

public class PullToRefreshGridView extends PullToRefreshBase<PullableAdapterView> {

	public PullToRefreshGridView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}



	@Override
	protected final PullableAdapterView createRefreshableView(Context context, AttributeSet attrs) {
		InternalGridView gridView;
		gridView = new InternalGridView(context, attrs);

		// android.R.id.list gives the inner view the framework's standard list id.
		gridView.setId(android.R.id.list);
		return gridView;
	}

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
    }

	public PullToRefreshGridView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds an InternalGridView.
		return ((InternalGridView)getRefreshableView()).getContextMenuInfo();
	}

	class InternalGridView extends PullableAdapterView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

		@Override
		public void setEmptyViewSuper(View emptyView) {
			super.setEmptyView(emptyView);
		}
		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			// Makes the protected View method public so the outer class can forward to it.
			return super.getContextMenuInfo();
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes through the outer view instead of handling the empty view here.
			PullToRefreshGridView.this.setEmptyViewInternal(emptyView);
		}
	}
}

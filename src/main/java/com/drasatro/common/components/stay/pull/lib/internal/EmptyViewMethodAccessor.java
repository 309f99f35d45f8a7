/*
 * Lets a wrapper reach both an overriding setEmptyView and, through setEmptyViewSuper, the
 * parent-class version it hides.
 */
package com.drasatro.common.components.stay.pull.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewSuper(View emptyView);

}

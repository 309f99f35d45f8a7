/*
 * Adds nothing to GridView; the three constructors forward the context, attributes and default
 * style unchanged, so the view can be built in code or inflated from XML.
 */
package com.drasatro.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The scrolling grid that PullToRefreshGridView holds.
 */
public class PullableAdapterView extends GridView {

	public PullableAdapterView(Context context) {
		super(context);
	}

	public PullableAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

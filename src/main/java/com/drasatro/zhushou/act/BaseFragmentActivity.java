/*
 * Base FragmentActivity whose onCreate only calls the superclass, giving fragment-hosting pages a
 * shared parent.
 */
package com.drasatro.zhushou.act;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.Nullable;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
}

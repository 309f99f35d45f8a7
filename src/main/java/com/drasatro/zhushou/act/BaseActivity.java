/*
 * Screens that extend this class get a bare Activity's behaviour; an override of onCreate should
 * still call super first.
 */
package com.drasatro.zhushou.act;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shared base for plain screens. It adds nothing beyond Activity's onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}

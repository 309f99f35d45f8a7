package com.drasatro.common.components;

import android.view.View;

/**
 * A Runnable whose run delegates to perform; the constructor's View is not stored.
 */
public abstract class ViewTask implements Runnable {

	@Override
	public void run() {
		perform();
	}
	
	public abstract void perform();
	
	protected ViewTask(View view)
	{
	}
}

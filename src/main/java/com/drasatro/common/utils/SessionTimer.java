/*
 * Records the time of the latest page, event, resume or pause callback in one public static field
 * that any code can read.
 */
package com.drasatro.common.utils;

import android.content.Context;

// 各回调只记录最后活跃时间
public class SessionTimer {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, that is thirty minutes.
	 */
	private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000;
	public static long lastActiveTime;

	public static void onPageStart(Context context, String pageName) {
		lastActiveTime = System.currentTimeMillis();
	}

	public static void onPageEnd(Context context, String pageName) {
		lastActiveTime = System.currentTimeMillis();
	}

	public static void onEvent(Context context, String eventId) {
		lastActiveTime = System.currentTimeMillis();
	}

	public static void markActive(Context context, String name) {
		lastActiveTime = System.currentTimeMillis();
	}

	public static void onResume(Context context) {
		lastActiveTime = System.currentTimeMillis();
	}
	

	public static void onPause(Context context) {
		lastActiveTime = System.currentTimeMillis();
	}

}

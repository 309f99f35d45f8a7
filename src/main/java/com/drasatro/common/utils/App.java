/*
 * Keeps the running Application in a static field set by its constructor, and in onCreate calls
 * initServices only when the stored protocol state is "1".
 */
package com.drasatro.common.utils;

import android.app.Application;

import app.data.AppPrefs;

public class App extends Application {

	private static App instance;
	public App() {
		instance = this;
	}

	public static App getInstance() {
		if (instance == null) {
			instance = new App();
		}
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		if(!"1".equals(AppPrefs.getProtocolState())){
			return;
		}
		initServices();
	}

	public void initServices() {
	}
}

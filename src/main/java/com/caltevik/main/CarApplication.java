package com.caltevik.main;

import android.app.Application;

import com.caltevik.utils.ConfigWrapper;

/** The app's Application: opens the shared settings before any screen reads them. */
public class CarApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so every screen finds the settings already open.
		ConfigWrapper.initialize(this);
	}
}

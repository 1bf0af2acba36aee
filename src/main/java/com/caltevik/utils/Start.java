/*
 * Static helpers that start an activity from an Activity, optionally with extras and a transition;
 * null extras are skipped. The animated overloads call overridePendingTransition right after
 * startActivity, which is the order the platform needs for it to apply. The Fragment overload
 * builds its intent from the fragment's activity.
 */
package com.caltevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 启动界面：可带参数和切换动画
 */
public class Start {

	public static void start(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void start(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void start(Activity activity, Class<?> cls, int enterAnim,
			int exitAnim) {
		start(activity, cls);
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void start(Activity activity, Class<?> cls, Bundle extras,
			int enterAnim, int exitAnim) {
		start(activity, cls, extras);
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void start(Fragment fragment, Class<?> cls) {
		fragment.startActivity(new Intent(fragment.getActivity(), cls));
	}
}

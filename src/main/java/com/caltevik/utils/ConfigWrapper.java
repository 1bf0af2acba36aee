/*
 * Static wrapper over one private SharedPreferences store named "config". initialize must run with
 * a Context before any other method, since pref and editor are null until then. Reads go straight
 * to the store. put, remove and clear only stage changes on one shared editor; get does not see
 * them, and they are not persisted, until commit. Every method except initialize is synchronized
 * on the class, so staging and committing from several threads do not interleave.
 */
package com.caltevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigWrapper {
	private static final String PREF_NAME = "config";

	private static SharedPreferences pref;
	/**
	 * One editor serves the whole process, so the next commit from any caller writes all staged
	 * edits from every caller.
	 */
	private static SharedPreferences.Editor editor;

	public static void initialize(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public static synchronized boolean contains(String key) {
		return pref.contains(key);
	}

	public static synchronized boolean get(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	public static synchronized float get(String key, float defValue) {
		return pref.getFloat(key, defValue);
	}

	public static synchronized int get(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public static synchronized long get(String key, long defValue) {
		return pref.getLong(key, defValue);
	}

	public static synchronized String get(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	public static synchronized void put(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public static synchronized void put(String key, float value) {
		editor.putFloat(key, value);
	}

	public static synchronized void put(String key, int value) {
		editor.putInt(key, value);
	}

	public static synchronized void put(String key, long value) {
		editor.putLong(key, value);
	}

	public static synchronized void put(String key, String value) {
		editor.putString(key, value);
	}

	public static synchronized void commit() {
		// Writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public static synchronized void clear() {
		// Staged only; per SharedPreferences rules, a clear is applied before the other edits
		// staged in the same commit.
		editor.clear();
	}

	public static synchronized void remove(String key) {
		editor.remove(key);
	}
}

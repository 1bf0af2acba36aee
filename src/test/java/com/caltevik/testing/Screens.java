package com.caltevik.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Following the app from screen to screen and reading what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Opens, as the app does, the screen that from started last; it must be a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the last started intent off the queue, so a second call sees the one started
		// before it. If from started nothing, intent is null and the next line throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start, resume and visible, as the app's launch
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the list's row at position; the screen it opens must be a cls. */
	public static <T extends Activity> T open(ListView list, int position, Class<T> cls) {
		assertTrue(position >= 0);
		// The click passes no view and id 0, so listeners that read them get null and 0.
		list.performItemClick(null, position, 0);
		// The list's context must be the Activity itself, else the cast fails.
		return next((Activity) list.getContext(), cls);
	}

	public static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new row each call, not attached to the
		// list. position must be below getCount().
		return list.getAdapter().getView(position, null, list);
	}

	/** The first row with a text that holds s, or -1. */
	public static int rowOf(AdapterView<?> list, String s) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (holds(row(list, i), s)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches depth first, and buttons and edit fields count, being TextViews. An empty s matches
	 * any TextView.
	 */
	private static boolean holds(View v, String s) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (holds(g.getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * id must name a TextView on a; an id not found gives NullPointerException.
	 */
	public static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

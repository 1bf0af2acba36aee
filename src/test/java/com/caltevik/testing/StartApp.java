package com.caltevik.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixretor.xiaoercar.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the stand-ins, opens the app at the
 * launcher activity the manifest names, follows the screens it opens as time passes (on a first
 * run it turns the guide to its last page and presses start, as a user does) and prints the
 * screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIns.start();
		Context context = RuntimeEnvironment.getApplication();
		// The intent for the activity the manifest marks MAIN and LAUNCHER, or null if none is.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names no launcher activity", launch);
		Activity screen = open(launch);
		StringBuilder path = new StringBuilder(screen.getClass().getSimpleName());
		long quiet = 0;
		// Stops after 3000 ms of test time with no new screen (30 steps of 100 ms), or after 20 s
		// of real time.
		for (long end = System.currentTimeMillis() + 20000; quiet < 3000 && System.currentTimeMillis() < end; quiet += 100) {
			// Moves the test clock 100 ms and runs what falls due; BackgroundSleep wakes threads
			// by this clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A real pause, so background threads polling every 10 ms see the new time and post
			// their results.
			Thread.sleep(20);
			View guide = screen.findViewById(R.id.guide_view);
			if (guide != null && guide.getVisibility() == View.VISIBLE) {
				ViewPager pager = (ViewPager) guide.findViewById(R.id.layout_index_guide_pager);
				// The last page is count - 1. The pager must have an adapter here.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				guide.findViewById(R.id.layout_index_guide_startBtn).performClick();
				path.append(" (guide: start)");
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screen = open(next);
				path.append(" -> ").append(screen.getClass().getSimpleName());
				// A new screen restarts the quiet time.
				quiet = 0;
			}
		}
		System.out.println("StartApp: " + path);
		System.out.println("StartApp: reached " + screen.getClass().getName());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// forName uses this class's loader, the sandbox's, so the activity class is the one
		// Robolectric runs.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

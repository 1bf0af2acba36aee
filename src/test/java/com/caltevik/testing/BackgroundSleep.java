package com.caltevik.testing;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep off the main thread waits until the test's clock (advanced by idleFor) has
 * passed the wake time, as a real sleep waits for the real one. Robolectric's own sleep moves the
 * clock at once, so the app's timer threads (the home carousel, the parking countdown, the chat)
 * would loop without pause and flood the main looper. A sleeper whose test has ended (the
 * application is another) stops, as the app's threads end with its screens; else the carousel's
 * single pool thread would stay taken by the screen of an earlier test, which no test stops. So
 * does one that starts between tests (no application): the tasks an earlier test queued behind the
 * stopped one start there.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BackgroundSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// The main thread keeps Robolectric's sleep, which moves the clock at once. Waiting there
		// would block the thread that runs idleFor, so the clock would never reach the wake time.
		if (Looper.getMainLooper() == null || Looper.getMainLooper().getThread() == Thread.currentThread()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		Object test = RuntimeEnvironment.application;
		if (test == null) {
			// ThreadDeath ends the thread, and the default uncaught handler prints nothing for it.
			throw new ThreadDeath();
		}
		long wake = SystemClock.uptimeMillis() + millis;
		while (SystemClock.uptimeMillis() < wake) {
			try {
				// Polls in real time every 10 ms, but wakes by the test's clock.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				return;
			}
			if (RuntimeEnvironment.application != test) {
				throw new ThreadDeath();
			}
		}
	}
}

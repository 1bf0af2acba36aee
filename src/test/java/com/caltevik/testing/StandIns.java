package com.caltevik.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseSoap;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.ksoap2.serialization.SoapObject;

/**
 * Test harness: starts the stand-in servers of stubs/standin once per test JVM and points the
 * app's connections at them through the JVM's proxy settings; nothing leaves this machine.
 */
public final class StandIns {

	public static final String DEMO_PHONE = "13800138000";
	public static final String DEMO_PASSWORD = "123456";

	/**
	 * nonProxyHosts syntax: hosts separated by '|', '*' as a wildcard.
	 */
	private static final String LOOPBACK = "localhost|127.*|[::1]";
	private static final long WAIT_MILLIS = 10000;

	private StandIns() {
	}

	/**
	 * Starts the stand-ins (once per JVM: the server is loaded by the system class loader, so every
	 * Robolectric sandbox shares it) and sets http.proxyHost/Port and socksProxyHost/Port to them.
	 */
	public static synchronized void start() {
		int[] ports;
		try {
			// The system class loader, not the sandbox's, so every sandbox reaches the same
			// server.
			Class<?> server = Class.forName("standin.StandInServer", true, ClassLoader.getSystemClassLoader());
			// A static method, hence the null target. It returns the HTTP port first, then the
			// SOCKS port.
			ports = (int[]) server.getMethod("start", int.class, int.class).invoke(null, 0, 0);
		} catch (Exception e) {
			throw new AssertionError("stand-ins did not start", e);
		}
		// HTTP connections follow http.proxyHost; plain sockets follow socksProxyHost.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(ports[0]));
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(ports[1]));
		// the harness's own loopback connections go direct
		System.setProperty("http.nonProxyHosts", LOOPBACK);
		System.setProperty("socksNonProxyHosts", LOOPBACK);
	}

	/** Idles the main looper until cond holds; fails the test after about 10 seconds. */
	public static void idleUntil(BooleanSupplier cond) {
		// Uses the wall clock, because idle() runs only due tasks and never advances the test's
		// clock.
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// The condition is checked after each idle, so one that holds at the deadline still
			// passes. fail throws, ending the loop.
			if (System.currentTimeMillis() > end) {
				fail("StandIns.idleUntil: the condition still did not hold after " + WAIT_MILLIS / 1000 + " s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before failing.
				Thread.currentThread().interrupt();
				fail("StandIns.idleUntil: interrupted");
			}
		}
	}

	/**
	 * Logs the demo account in as LoginActivity does: the app's Login call, then the account kept in
	 * ConfigWrapper and the reply stored by ParseSoap.
	 */
	public static void loginDemo() {
		start();
		// Arrays, because the callback may only capture effectively final locals. [0]: a reply
		// came (even null); [1]: the login was accepted.
		final boolean[] answered = { false, false };
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("loginNO", DEMO_PHONE);
		properties.put("passwrod", DEMO_PASSWORD);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "Login", properties,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						answered[0] = true;
						// A null result or a first LoginResult value other than "0" counts as an
						// answer but not a login.
						if (result != null && ((SoapObject) result.getProperty("LoginResult")).getProperty(0).toString().equals("0")) {
							ConfigWrapper.put("user_name_text", DEMO_PHONE);
							ConfigWrapper.put("user_password_text", DEMO_PASSWORD);
							ConfigWrapper.commit();
							new ParseSoap().parseSoapObject(result);
							answered[1] = true;
						}
					}
				});
		// Fails after about 10 s if the callback never runs while the main looper is idled.
		idleUntil(() -> answered[0]);
		assertTrue("the stand-in refused the demo login", answered[1]);
	}
}

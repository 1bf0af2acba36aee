/*
 * Robolectric tests that drive the app's screens by clicking their views and following the
 * activities they start: launcher and guide, automatic and manual login, registration, password
 * reset, the main screen and its menu, nickname and avatar, settings and logout, sharing, and
 * feedback. Each test builds activities with Robolectric, types into fields with Screens.set, and
 * moves to the next screen with Screens.next. Between steps it checks values kept in
 * ConfigWrapper, which the tests also write to set up a case. Advancing the main looper lets
 * posted work run, and StandIns.idleUntil is given the condition each asynchronous step must
 * reach. The private helpers at the end chain a logged-in main screen into the personal
 * information dialog and the avatar upload.
 */
package com.caltevik.activity;

import static com.caltevik.testing.Screens.next;
import static com.caltevik.testing.Screens.set;
import static com.caltevik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltevik.main.FirstActivity;
import com.caltevik.main.MyAttentionActivity;
import com.caltevik.testing.Album;
import com.caltevik.testing.StandIns;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.wxapi.WXEntryActivity;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start, account, main screen, settings, sharing, feedback. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one begins from the state StandIns.start sets up instead
		// of whatever an earlier test left behind.
		StandIns.start();
	}

	/** The launcher on a first run shows the guide; its start button opens login. */
	@Test
	public void firstRunGuide() {
		Context app = RuntimeEnvironment.getApplication();
		// Going through the package manager's launch intent, rather than naming the class, also
		// checks the manifest entry that makes WelComeActivity the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelComeActivity.class.getName(), launch.getComponent().getClassName());
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, launch).setup().get();
		// Moves the main looper's clock forward 1.6 seconds so any work the welcome screen posted
		// with a delay up to that long runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		View guide = welcome.findViewById(R.id.guide_view);
		assertEquals(View.VISIBLE, guide.getVisibility());
		View start = guide.findViewById(R.id.layout_index_guide_startBtn);
		// The start button stays hidden until the pager reaches its last page, so it is checked
		// before the page is moved.
		assertEquals(View.GONE, start.getVisibility());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.layout_index_guide_pager);
		// With an adapter of, say, 4 pages this selects index 3, the last one, which is the page
		// that shows the start button.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		start.performClick();
		next(welcome, LoginActivity.class);
		// Finishing the guide stores the version, and the next test relies on that value to skip
		// the guide.
		assertEquals("1.0", ConfigWrapper.get("caltevik_version", ""));
	}

	/**
	 * No network toasts; a saved account logs in by itself, a refused one goes to login; a
	 * splash left before its delay opens nothing.
	 */
	@Test
	public void welcomeLogsInSavedAccount() {
		// Setting the version and saved credentials in advance makes the welcome screen take the
		// saved-login path instead of showing the guide.
		ConfigWrapper.put("caltevik_version", "1.0");
		ConfigWrapper.put("user_name_text", StandIns.DEMO_PHONE);
		ConfigWrapper.put("user_password_text", StandIns.DEMO_PASSWORD);
		ConfigWrapper.commit();
		// The activity is destroyed right after create, before its delay runs, so nothing should
		// be started once the clock has moved on.
		ActivityController<WelComeActivity> left = Robolectric.buildActivity(WelComeActivity.class).create();
		left.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertNull(shadowOf(left.get()).peekNextStartedActivity());
		assertEquals(FirstActivity.class, welcomeOpens());

		// Saving a wrong password makes the automatic login fail, so the welcome screen must fall
		// back to the login screen.
		ConfigWrapper.put("user_password_text", "wrong");
		ConfigWrapper.commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, the welcome screen is expected to show the no-network
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class, welcomeOpens());
		assertTrue(ShadowToast.showedToast("无网络"));
	}

	/** Blank and wrong logins are refused; the demo account reaches the main screen. */
	@Test
	public void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText password = (EditText) login.findViewById(R.id.login_user_password);
		// Checks the field's starting input type, the value the slide button then replaces with
		// plain text.
		assertEquals(129, password.getInputType());
		login.findViewById(R.id.slide_button).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());

		login.findViewById(R.id.login_btn).performClick();
		// Clicking login with both fields empty must raise this toast, with the text exactly as
		// the app shows it.
		assertEquals("用户名或密码不能为空不能为空", ShadowToast.getTextOfLatestToast());

		set(login, R.id.login_user_name, StandIns.DEMO_PHONE);
		set(login, R.id.login_user_password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// The wrong-password reply comes back later, so the test waits until the orange reminder
		// row becomes visible before reading it.
		StandIns.idleUntil(() -> login.findViewById(R.id.orange_remind_ll).getVisibility() == View.VISIBLE);
		assertEquals("您输入帐号或密码错误,请重新输入", text(login, R.id.orange_remind));
		// peek leaves the queue as it is; a failed login must not have started any screen.
		assertNull(shadowOf(login).peekNextStartedActivity());

		set(login, R.id.login_user_password, StandIns.DEMO_PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// Waits for the successful login to start its next screen before Screens.next takes it off
		// the queue.
		StandIns.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, FirstActivity.class);
		assertEquals("1001", ConfigWrapper.get("OID", ""));
		assertEquals("小二车主", ConfigWrapper.get("NickName", ""));
		// LimitNO must be either two single digits joined by a spaced middle dot, such as "1 · 6",
		// or the literal text of the second alternative.
		assertTrue(ConfigWrapper.get("LimitNO", "").matches("\\d · \\d|不限行"));
		assertTrue(login.isFinishing());

		// A fresh login screen checks on its own that the back control finishes it.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_back).performClick();
		assertTrue(again.isFinishing());
	}

	/** Register with a code, log in as the new account, then skip or bind a car; a second register is refused. */
	@Test
	public void register() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_regist_tv).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		// Builds an eleven-character number so each run registers a new account; for example
		// nanoTime 123456789012 gives 56789012, and so "13756789012", while 42 is zero-padded to
		// "13700000042".
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		set(register, R.id.user_id, phone);
		register.findViewById(R.id.obtain_code).performClick();
		// The verification code arrives as a six-digit toast; String.valueOf turns a missing toast
		// into "null" so matches() never sees null.
		StandIns.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("\\d{6}"));
		String code = ShadowToast.getTextOfLatestToast();
		set(register, R.id.obtain_verification_code, "x" + code);
		register.findViewById(R.id.btn_ok).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		set(register, R.id.obtain_verification_code, code);
		set(register, R.id.user_password, "abc123");
		register.findViewById(R.id.btn_ok).performClick();
		StandIns.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		BindCarActivity bind = next(register, BindCarActivity.class);
		assertTrue(ConfigWrapper.get("registered", false));
		assertEquals(phone, ConfigWrapper.get("LoginNO", ""));
		// A finished registration also finishes the login screen it was started from.
		assertTrue(login.isFinishing());
		// Skip and bind are both clicked on the same screen; each should start its own activity,
		// checked in turn by Screens.next.
		bind.findViewById(R.id.skip).performClick();
		next(bind, FirstActivity.class);
		bind.findViewById(R.id.bind).performClick();
		next(bind, ImportCarInfor.class);

		// Clears every intent queued on the login screen, so the peek below sees only what the
		// second register click would start.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the new account's main screen asked for its car (DialogActivity 111)
		}
		login.findViewById(R.id.login_regist_tv).performClick();
		// The phone number stored by the first registration blocks a second one, and no screen may
		// open.
		assertEquals("您的手机已经注册了账号，不能重复注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	/** A forgotten password: phone, code (a wrong one refused), new password (empty refused), main screen. */
	@Test
	public void forgottenPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		VerificationActivity phone = next(login, VerificationActivity.class);
		set(phone, R.id.editText1, StandIns.DEMO_PHONE);
		phone.findViewById(R.id.bind_phone).performClick();
		VerificationActivity codeScreen = next(phone, VerificationActivity.class);
		// The code screen confirms which phone it sent the code to; the code itself is then read
		// from the latest toast.
		StandIns.idleUntil(() -> text(codeScreen, R.id.send_to_thephone).equals("验证码已经发送到" + StandIns.DEMO_PHONE));
		String code = ShadowToast.getTextOfLatestToast();
		set(codeScreen, R.id.editText1, "x");
		// A one-character code must be refused before the real code is entered.
		codeScreen.findViewById(R.id.bind_phone_next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		set(codeScreen, R.id.editText1, code);
		codeScreen.findViewById(R.id.bind_phone_next).performClick();

		PassWordActivity password = next(codeScreen, PassWordActivity.class);
		// The password screen shows the phone entered earlier.
		assertEquals(StandIns.DEMO_PHONE, text(password, R.id.user_name));
		// An empty new password is refused first, then two entries that differ, then matching
		// ones.
		password.findViewById(R.id.btn_change_password).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		set(password, R.id.user_password, StandIns.DEMO_PASSWORD);
		set(password, R.id.user_password2, StandIns.DEMO_PASSWORD + "7");
		password.findViewById(R.id.btn_change_password).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		set(password, R.id.user_password2, StandIns.DEMO_PASSWORD);
		password.findViewById(R.id.btn_change_password).performClick();
		StandIns.idleUntil(() -> shadowOf(password).peekNextStartedActivity() != null);
		next(password, FirstActivity.class);
		// Resetting the password finishes the earlier code and login screens as well as starting
		// the main screen.
		assertTrue(codeScreen.isFinishing() && login.isFinishing());
	}

	/** Finished screens let go of the static references through which others finish them. */
	@Test
	public void finishedScreensAreReleased() {
		// Logging in first gives screens such as the main screen the account data they read during
		// setup.
		StandIns.loginDemo();
		// One intent carrying a "user_car" extra is passed to every screen, so those that read a
		// Car at setup get one.
		Intent car = new Intent().putExtra("user_car", new com.caltevik.bean.Car());
		// Each row pairs an activity class with the name of its static field that holds the
		// running instance.
		Object[][] screens = { { LoginActivity.class, "instance" }, { VerificationActivity.class, "instance" }, { ImportCarInfor.class, "instance" },
				{ CarInformationMore.class, "instance" }, { SettingActivity.class, "instance" }, { FirstActivity.class, "instance" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen[0], car).setup();
			// Between setup and destroy the static field must point at this very instance.
			assertSame(c.get(), ReflectionHelpers.getStaticField((Class<?>) screen[0], (String) screen[1]));
			// The full pause, stop, destroy sequence runs, and after it the field must be null, so
			// a finished screen is not kept alive.
			c.pause().stop().destroy();
			assertNull(ReflectionHelpers.getStaticField((Class<?>) screen[0], (String) screen[1]));
		}
	}

	/** The tabs switch fragments; the user menu opens, closes on the next click, and opens its screens. */
	@Test
	public void mainScreenAndMenu() {
		// main() logs in the demo account and sets up the main screen, which is why the menu later
		// shows the account's nickname.
		FirstActivity first = main();
		View home = first.findViewById(R.id.fragment_main);
		first.findViewById(R.id.gd_home_tabnews_div).performClick();
		// Fragment changes are posted to the main looper, so it is drained before checking which
		// fragment is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.findViewById(R.id.myFragment).isShown() && !home.isShown());
		// Going through the person tab and back to home checks that returning hides the news
		// fragment again.
		first.findViewById(R.id.gd_home_tabperson_div).performClick();
		first.findViewById(R.id.gd_home_tabhome_div).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isShown() && !first.findViewById(R.id.myFragment).isShown());

		View menu = first.findViewById(R.id.menu_frame_two);
		first.findViewById(R.id.user_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("小二车主", text(first, R.id.user_nikename));
		// Any click after the menu opens closes it; this one must also start nothing.
		first.findViewById(R.id.rob_petrol).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertNull(shadowOf(first).peekNextStartedActivity());

		// Each menu row id is paired with the activity it should start.
		Object[][] items = { { R.id.menu_user_car, UserCarList.class }, { R.id.menu_user_attention, MyAttentionActivity.class },
				{ R.id.menu_user_consumption, ConsumptionActivity.class }, { R.id.menu_qiandao, MoodActivity.class } };
		for (Object[] item : items) {
			first.findViewById((Integer) item[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// screen its own click started.
			assertEquals(((Class<?>) item[1]).getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		}
		first.findViewById(R.id.menu_user_integral).performClick();
		IntegrationActivity integral = next(first, IntegrationActivity.class);
		// The points screen opened from the menu shows this view.
		assertEquals(View.VISIBLE, integral.findViewById(R.id.first_firstactivity).getVisibility());
	}

	/** The nickname is saved once typed and stored after the server's answer. */
	@Test
	public void nickname() {
		// information() opens the personal information dialog from a logged-in main screen.
		DialogActivity dialog = information(main());
		dialog.findViewById(R.id.user_change_name).performClick();
		NewUsername rename = next(dialog, NewUsername.class);
		View save = rename.findViewById(R.id.title_right);
		// The save control stays hidden until a new name is typed.
		assertEquals(View.GONE, save.getVisibility());
		set(rename, R.id.new_name, "小二车主");
		assertEquals(View.VISIBLE, save.getVisibility());
		// Clearing the stored nickname first means the check after saving proves the server's
		// reply wrote it back.
		ConfigWrapper.put("NickName", "");
		save.performClick();
		// The rename screen finishes only after the server answers, so the test waits for that
		// before reading the stored value.
		StandIns.idleUntil(rename::isFinishing);
		assertEquals("小二车主", ConfigWrapper.get("NickName", ""));

		// the same panel opened as number 121 closes on its cancel
		DialogActivity panel = Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("number", 121)).setup().get();
		// The cancel control on the panel opened with number 121 must finish it.
		panel.findViewById(R.id.tv_cancel_user_information).performClick();
		assertTrue(panel.isFinishing());
	}

	/**
	 * Album pictures are uploaded (the server keeps them and the nickname) and shown in the
	 * menu; the camera stores a picture's path only once it is saved (this host has no sd card).
	 */
	@Test
	public void avatar() throws Exception {
		DialogActivity dialog = information(main());
		// Kept so the test can check later that uploading the picture twice left the nickname
		// unchanged.
		String nickname = ConfigWrapper.get("NickName", "");
		File png = Album.png();
		uploadFromAlbum(dialog, png);
		// the second upload sends the nickname that the first one cleared
		uploadFromAlbum(information(Robolectric.buildActivity(FirstActivity.class).setup().get()), png);
		// After the uploads, UserImage holds the local path of the picked file.
		assertEquals(png.getPath(), ConfigWrapper.get("UserImage", ""));
		StandIns.loginDemo();
		// Logging in again loads the server's copy of the picture, which is stored as an http
		// address.
		assertTrue(ConfigWrapper.get("UserImage1", "").startsWith("http://"));
		assertEquals(nickname, ConfigWrapper.get("NickName", ""));
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.user_menu).performClick();
		Drawable portrait = ((ImageView) first.findViewById(R.id.menu_user_portrait)).getDrawable();
		// The cast fails unless the menu portrait is a bitmap drawable, and its width must equal
		// the value asserted here.
		assertEquals(8, ((BitmapDrawable) portrait).getBitmap().getWidth());

		DialogActivity again = information(main());
		again.findViewById(R.id.user_portrait).performClick();
		again.findViewById(R.id.portrait_camera).performClick();
		CameraNullActivity camera = next(again, CameraNullActivity.class);
		SurfaceView sv = (SurfaceView) camera.findViewById(R.id.sv);
		// The activity's surface lifecycle is driven by calling the fake holder's callbacks by
		// hand, once for each registered callback.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
		}
		// the camera goes with its surface (the screen left) and opens again with it
		Camera before = ReflectionHelpers.getField(camera, "camera");
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(sv.getHolder());
		}
		// Destroying the surface must release the camera that was open.
		assertTrue(shadowOf(before).isReleased());
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
		}
		camera.findViewById(R.id.cameratake_picture).performClick();
		// The field is read again because the camera opened after the surface returned may be a
		// different object.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		// Reports a successful autofocus, the step after which the confirm button appears.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_positive).getVisibility());
		camera.findViewById(R.id.camera_positive).performClick();
		assertTrue(camera.isFinishing());
		// UserImageCamera stays empty, since on this host the picture is never saved.
		assertEquals("", ConfigWrapper.get("UserImageCamera", ""));
	}

	/** Settings show both versions; logging out closes the main and settings screens and opens login. */
	@Test
	public void settingsAndLogout() {
		FirstActivity first = main();
		first.findViewById(R.id.menu_setting).performClick();
		SettingActivity setting = next(first, SettingActivity.class);
		// The version line is filled in after the latest version arrives, so the test waits for
		// its full text.
		StandIns.idleUntil(() -> text(setting, R.id.version_tv).equals("当前版本：1.0\n最新版本：1.2"));
		setting.findViewById(R.id.cancellation).performClick();
		DialogActivity dialog = next(setting, DialogActivity.class);
		assertEquals("您将退出当前账号", text(dialog, R.id.dialog_title_content));
		dialog.findViewById(R.id.positive_PN).performClick();
		next(dialog, LoginActivity.class);
		// Confirming logout finishes the main, settings and dialog screens together and starts
		// login.
		assertTrue(first.isFinishing() && setting.isFinishing() && dialog.isFinishing());
	}

	/** Sharing by SMS, WeChat and Weibo hands the text to those apps, or says the app is absent. */
	@Test
	public void share() {
		StandIns.loginDemo();
		// The points screen is opened with an ActivityID extra; its share button is the one used
		// for every share below.
		Intent points = new Intent().putExtra("ActivityID", 32);
		IntegrationActivity integral = Robolectric.buildActivity(IntegrationActivity.class, points).setup().get();
		integral.findViewById(R.id.share_btn).performClick();
		DialogActivity sms = next(integral, DialogActivity.class);
		sms.findViewById(R.id.share_sms).performClick();
		Intent smsApp = shadowOf(sms).getNextStartedActivity();
		// The SMS share uses an smsto address and puts a link in sms_body.
		assertEquals("smsto", smsApp.getData().getScheme());
		assertTrue(smsApp.getStringExtra("sms_body").contains("http://"));

		integral.findViewById(R.id.share_btn).performClick();
		DialogActivity weixin = next(integral, DialogActivity.class);
		weixin.findViewById(R.id.share_weixin).performClick();
		Intent toWx = shadowOf(weixin).getNextStartedActivity();
		// The intent for WeChat is handed to WXEntryActivity; while no WeChat package is installed
		// it must only toast and start nothing.
		WXEntryActivity absent = Robolectric.buildActivity(WXEntryActivity.class, toWx).setup().get();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(absent).getNextStartedActivity());
		// After the package is registered, the same intent must reach it.
		install("com.tencent.mm");
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, toWx).setup().get();
		Intent wxApp = shadowOf(wx).getNextStartedActivity();
		assertEquals("com.tencent.mm", wxApp.getPackage());
		// The shared text must end with the pageUrl extra carried by the forwarded intent.
		assertTrue(wxApp.getStringExtra(Intent.EXTRA_TEXT).endsWith(toWx.getStringExtra("pageUrl")));

		integral.findViewById(R.id.share_btn).performClick();
		DialogActivity weibo = next(integral, DialogActivity.class);
		weibo.findViewById(R.id.share_weibo).performClick();
		// Without the Weibo package only a toast is shown, so a new share dialog is opened after
		// installing it.
		assertEquals("您还没有安装微博客户端", ShadowToast.getTextOfLatestToast());
		install("com.sina.weibo");
		integral.findViewById(R.id.share_btn).performClick();
		weibo = next(integral, DialogActivity.class);
		weibo.findViewById(R.id.share_weibo).performClick();
		Intent weiboApp = shadowOf(weibo).getNextStartedActivity();
		assertEquals("com.sina.weibo", weiboApp.getPackage());
		assertTrue(weiboApp.getStringExtra(Intent.EXTRA_TEXT).contains("http://"));
		// A share that goes through finishes its dialog.
		assertTrue(weibo.isFinishing());
	}

	/** Feedback from the menu shows the thanks dialog, whose button closes it. */
	@Test
	public void feedback() {
		FirstActivity first = main();
		first.findViewById(R.id.menu_problem_response).performClick();
		QuestionResponse question = next(first, QuestionResponse.class);
		assertEquals("输入问题", text(question, R.id.title_content));
		set(question, R.id.write_question, "保养提醒能否提前一周？");
		question.findViewById(R.id.submit_qustion).performClick();
		StandIns.idleUntil(() -> shadowOf(question).peekNextStartedActivity() != null);
		DialogActivity thanks = next(question, DialogActivity.class);
		assertEquals(View.GONE, thanks.findViewById(R.id.first).getVisibility());
		assertEquals(View.VISIBLE, thanks.findViewById(R.id.gratitude).getVisibility());
		thanks.findViewById(R.id.positive_gratitude).performClick();
		assertTrue(thanks.isFinishing());
	}

	/** The screen WelComeActivity opens with the stored account. */
	private static Class<?> welcomeOpens() {
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		StandIns.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		try {
			// The component name is turned back into a Class so callers can compare it with a
			// class literal; a missing class fails the test as an AssertionError.
			return Class.forName(shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static FirstActivity main() {
		// Every helper that needs the main screen logs in first, so the screen starts with the
		// demo account's stored data.
		StandIns.loginDemo();
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	/** The personal information's avatar from the album: the picture is uploaded and the dialog closes. */
	private static void uploadFromAlbum(DialogActivity dialog, File png) {
		// Tapping the portrait must reveal the change-portrait options before the album entry can
		// be used.
		dialog.findViewById(R.id.user_portrait).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_change_portrait).getVisibility());
		dialog.findViewById(R.id.portrait_album).performClick();
		IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Clearing toasts first makes the wait below need a toast from this upload, not one left
		// over from an earlier upload.
		ShadowToast.reset();
		// The result goes back with the request code the dialog itself used, so its
		// onActivityResult handles it as the album pick.
		shadowOf(dialog).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Album.picture(png)));
		// The dialog finishes as soon as the picture comes back, before the upload's answer
		// arrives.
		assertTrue(dialog.isFinishing());
		StandIns.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The menu's personal information: DialogActivity number 18. */
	private static DialogActivity information(FirstActivity first) {
		// The personal information entry lives in the user menu, so the menu is opened first.
		first.findViewById(R.id.user_menu).performClick();
		first.findViewById(R.id.menu_user_information_setting).performClick();
		DialogActivity dialog = next(first, DialogActivity.class);
		// The dialog shows its user information panel for this entry.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_information).getVisibility());
		return dialog;
	}

	/** An app of that package that takes shared text. */
	private static void install(String pkg) {
		// The component's class name is made up from the package, since only the package name
		// matters to the share checks.
		ComponentName share = new ComponentName(pkg, pkg + ".Share");
		// The filter takes ACTION_SEND with the default category and text/plain, the shape a
		// plain-text share intent has.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		// The activity is registered and then given the filter, so a share aimed at the package
		// can resolve to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
	}
}

/*
 * Exercises the home screen and the screens it opens under Robolectric, mostly from a
 * FirstActivity that home builds after writing its argument to the IsValid setting. Navigation
 * goes through clicks and the shadow's queue of started intents: grid and pick take the intent a
 * click produced, build the target activity from it and, for pick, hand the chooser's result back
 * with receiveResult. Stored values are read and written through ConfigWrapper, and car-service
 * calls go through WebServiceUtils with callbacks, so answers that come later are waited for with
 * StandIns.idleUntil. Tests that change the proxy port or the account's default car put them back
 * in finally blocks.
 */
package com.caltevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.caltevik.testing.Screens.next;
import static com.caltevik.testing.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.activity.AlarmActivity;
import com.caltevik.activity.CameraActivity;
import com.caltevik.activity.CarMaintenanceInforActivity;
import com.caltevik.activity.GrabPetrol;
import com.caltevik.activity.ImportCarInfor;
import com.caltevik.activity.LampActivity;
import com.caltevik.activity.LampItemInforActivity;
import com.caltevik.activity.ModifyCarRemindActivity;
import com.caltevik.activity.ParkAreaActivity;
import com.caltevik.activity.ParkInforActivity;
import com.caltevik.activity.RegulationsActivity;
import com.caltevik.activity.UseCarRemindActivity;
import com.caltevik.activity.UserCarList;
import com.caltevik.activity.WebViewActivity;
import com.caltevik.bean.Car;
import com.caltevik.bean.Shop;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.testing.StandIns;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.MyRegulationTask;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.parseXML.ParseSoap;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen and the screens its pages and grid open. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Every car-service call in this file goes to this endpoint, registration and login included.
	 */
	private static final String URL = "http://203.0.113.10:8080/WebService/configService.asmx?";

	@Before
	public void setUp() {
		StandIns.start();
		StandIns.loginDemo();
	}

	/** Weather, limits, rings, the carousel turning, the grid and its "more" page. */
	@Test
	public void home() {
		FirstActivity first = home(false);
		StandIns.idleUntil(() -> text(first, R.id.temperature).contains("/"));
		// The weather fetch stores its text in config, and the screen must show the stored
		// Temperature unchanged.
		assertEquals(ConfigWrapper.get("Temperature", ""), text(first, R.id.temperature));
		String weather = ConfigWrapper.get("WeatherInfor", "");
		// Mirrors the icon choice in its order: two values are matched exactly and two by
		// substring, and anything else falls through to weather_clody.
		int icon = weather.equals("晴") ? R.drawable.weather_qt : weather.contains("雪") ? R.drawable.weather_snow
				: weather.contains("雾") ? R.drawable.weather_fog : weather.equals("阴") ? R.drawable.weather_yt : R.drawable.weather_clody;
		assertEquals(icon, shadowOf(((ImageView) first.findViewById(R.id.weather_image)).getDrawable()).getCreatedFromResId());
		// The stored temperature is overwritten with a value without '/', so the next wait ends
		// only once the click's new fetch has filled the view again.
		ConfigWrapper.put("Temperature", "?");
		ConfigWrapper.commit();
		first.findViewById(R.id.weather_image).performClick();
		StandIns.idleUntil(() -> text(first, R.id.temperature).contains("/"));
		assertEquals(ConfigWrapper.get("LimitNO", null), text(first, R.id.limit_car_number));
		assertEquals(ConfigWrapper.get("LimitInfo", null).replace("您的", ""), text(first, R.id.limit_car_number_nextday));
		// The violation count comes from a separate fetch, so it gets its own wait before the
		// label is compared.
		StandIns.idleUntil(() -> !ConfigWrapper.get("regulationsNo", "").isEmpty());
		assertEquals(ConfigWrapper.get("regulationsNo", ""), text(first, R.id.aberration_NO));

		// the carousel turns every 4 s; drawn once it settles, the screen shows the other page
		ViewPager pager = (ViewPager) first.findViewById(R.id.viewpager);
		// Each of three turns gives 4 s of looper time and waits for the index to grow by one;
		// pages with weather_image alternate, so turns 1 and 3 show it and turn 2 does not.
		for (int turn = 1; turn <= 3; turn++) {
			int from = pager.getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			StandIns.idleUntil(() -> pager.getCurrentItem() == from + 1);
			View shown = shownPage(first, pager);
			assertNotNull("a blank page after turn " + turn, shown);
			assertEquals(turn % 2 == 1, shown.findViewById(R.id.weather_image) != null);
		}
		// a swipe back shows the page before
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		// shownPage gives null when no child lines up with the scroll offset, which is how a blank
		// page shows here.
		assertNotNull("a blank page after a swipe back", shownPage(first, pager));

		// Tiles 0 to 4 of the first grid page open these five screens, in this order.
		Class<?>[] main = { com.caltevik.activity.ExpertQA.class, com.caltevik.activity.CarRecordActivity.class,
				UseCarRemindActivity.class, CameraActivity.class, com.caltevik.baidumap.MyBDTextOverlay.class };
		for (int i = 0; i < main.length; i++) {
			assertEquals(main[i].getName(), grid(first, i).getComponent().getClassName());
		}
		// Tile 5 switches to a four-tile page where tile 0 opens the lamps, tiles 1 and 2 open the
		// nearby search with PoiSearch 1 and 2, and tile 3 switches back to the six-tile page.
		grid(first, 5);
		AdapterView<?> gv = (AdapterView<?>) first.findViewById(R.id.main_gv);
		assertEquals(4, gv.getAdapter().getCount());
		assertEquals(LampActivity.class.getName(), grid(first, 0).getComponent().getClassName());
		assertEquals(1, grid(first, 1).getIntExtra("PoiSearch", 0));
		assertEquals(2, grid(first, 2).getIntExtra("PoiSearch", 0));
		grid(first, 3);
		assertEquals(6, gv.getAdapter().getCount());

		// a later start shows the stamp of the day the weather was fetched as the due date, and the rings
		FirstActivity again = home(false);
		// The expected text is year-month-day from Calendar, with MONTH made 1-based and no zero
		// padding.
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), text(again, R.id.due));
		com.caltevik.widget.RoundProgressBar rings = (com.caltevik.widget.RoundProgressBar) again.findViewById(R.id.roundProgressBar);
		assertEquals(10, rings.getProgress1());
		assertEquals(35, rings.getProgress2());
	}

	/** An account without a car is asked to complete it (DialogActivity 111/3 -> ImportCarInfor). */
	@Test
	public void accountWithoutCar() {
		// With a 13-digit millisecond clock, dropping the first four digits leaves nine, so the
		// number has 11 digits and is new on each run.
		String phone = "13" + String.valueOf(System.currentTimeMillis()).substring(4);
		// A one-element array, because the callbacks can only capture effectively final locals.
		final boolean[] done = { false };
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("phoneNum", phone);
		p.put("passWord", "abc123");
		// Register's callback starts Login, and Login's callback parses its answer with ParseSoap,
		// so the flag is set only after both calls have answered.
		WebServiceUtils.callCarService(URL, "Register", p, r -> {
			HashMap<String, String> login = new HashMap<String, String>();
			login.put("loginNO", phone);
			login.put("passwrod", "abc123");
			WebServiceUtils.callCarService(URL, "Login", login, result -> {
				new ParseSoap().parseSoapObject(result);
				done[0] = true;
			});
		});
		StandIns.idleUntil(() -> done[0]);
		// With IsValid true, the new account's home must start DialogActivity with number 111,
		// whose button leads on to ImportCarInfor.
		FirstActivity first = home(true);
		DialogActivity dialog = next(first, DialogActivity.class);
		assertEquals(111, dialog.getIntent().getIntExtra("number", 0));
		assertEquals("完善", text(dialog, R.id.positive_PN));
		dialog.findViewById(R.id.positive_PN).performClick();
		next(dialog, ImportCarInfor.class);
	}

	/** The default car's violations with totals; a row's dialog, its notice, places and cancel. */
	@Test
	public void violations() throws Exception {
		FirstActivity first = home(false);
		first.findViewById(R.id.violate_regulations).performClick();
		RegulationsActivity screen = next(first, RegulationsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.regulation_list);
		StandIns.idleUntil(() -> list.getAdapter().getCount() > 0);
		// fen and money sum the points and fine columns over every row; the screen's totals must
		// equal these sums once their unit characters are removed.
		int fen = 0, money = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row's date must fall in the current year, with a two-digit month and day.
			assertTrue(text(row, R.id.regulation_time).matches(Calendar.getInstance().get(Calendar.YEAR) + "-\\d\\d-\\d\\d"));
			assertTrue(text(row, R.id.regulation_place).length() > 0 && text(row, R.id.regulation_action).length() > 0);
			fen += Integer.parseInt(text(row, R.id.regulation_fen));
			money += Integer.parseInt(text(row, R.id.regulation_money));
		}
		assertEquals(fen, Integer.parseInt(text(screen, R.id.annual_fen).replace("分", "")));
		assertEquals(money, Integer.parseInt(text(screen, R.id.annual_fineMoney).replace("元", "")));

		list.performItemClick(null, 0, 0);
		// The dialog intent is peeked, leaving it queued for next, and kept so the same dialog can
		// be built again later to try its cancel button.
		Intent dialogIntent = shadowOf(screen).peekNextStartedActivity();
		DialogActivity dialog = next(screen, DialogActivity.class);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.violate_regulations).getVisibility());
		dialog.findViewById(R.id.regulations_handled_place).performClick();
		// The places button starts the nearby search with PoiSearch 3.
		assertEquals(3, shadowOf(dialog).getNextStartedActivity().getIntExtra("PoiSearch", 0));
		dialog.findViewById(R.id.regulations_notice).performClick();
		WebViewActivity notice = next(dialog, WebViewActivity.class);
		String url = shadowOf((android.webkit.WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
		// The notice's last loaded URL names an asset file; its last path segment is opened from
		// the assets, and the file must contain the checked text.
		assertTrue(new String(notice.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).readAllBytes(), "UTF-8").contains("违章"));
		DialogActivity again = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
		again.findViewById(R.id.regulations_cancel).performClick();
		assertTrue(again.isFinishing());

		// the home now shows the stored count and totals
		FirstActivity home = home(false);
		assertEquals(String.valueOf(list.getAdapter().getCount()), text(home, R.id.aberration_NO));
		assertEquals(text(screen, R.id.annual_fen), text(home, R.id.aberration_fen));
		assertEquals(text(screen, R.id.annual_fineMoney), text(home, R.id.aberration_money));
	}

	/** The first page's car opens the default car's maintenance date and cycle, then its reminder. */
	@Test
	public void maintenance() {
		FirstActivity first = home(false);
		first.findViewById(R.id.image).performClick();
		CarMaintenanceInforActivity screen = next(first, CarMaintenanceInforActivity.class);
		// end_day fills once the default car's data has loaded; the last check date is compared as
		// one joined string.
		StandIns.idleUntil(() -> text(screen, R.id.end_day).length() > 0);
		assertEquals("2014-12-25", text(screen, R.id.maintenance_last_check_year) + "-" + text(screen, R.id.maintenance_last_check_month)
				+ "-" + text(screen, R.id.maintenance_last_check_day));
		assertEquals("180天", text(screen, R.id.end_day));
		screen.findViewById(R.id.maintenance_modify_remind).performClick();
		assertEquals("保养时间详情", text(next(screen, ModifyCarRemindActivity.class), R.id.title_content));
	}

	/** "More" -> lamps: 21 lamps, each opens its picture and text. */
	@Test
	public void lamps() {
		FirstActivity first = home(false);
		grid(first, 5);
		LampActivity lamps = Robolectric.buildActivity(LampActivity.class, grid(first, 0)).setup().get();
		AdapterView<?> gv = (AdapterView<?>) lamps.findViewById(R.id.lamp_list);
		// The lamp grid has 21 entries; each table row gives a position, its title, its picture
		// resource and a word its description must contain.
		assertEquals(21, gv.getAdapter().getCount());
		Object[][] shown = { { 4, "ABS指示灯", R.drawable.lamp_abs, "ABS" }, { 14, "清洗液指示灯", R.drawable.lamp_erase, "清洁液" },
				{ 17, "安全带指示灯", R.drawable.lamp_safe, "安全带" }, { 19, "VSC指示灯", R.drawable.lamp_vsc, "VSC" } };
		for (Object[] s : shown) {
			// Every click passes id 0, so only the position tells the rows apart.
			gv.performItemClick(null, (Integer) s[0], 0);
			LampItemInforActivity lamp = next(lamps, LampItemInforActivity.class);
			assertEquals(s[1], text(lamp, R.id.title_content));
			assertEquals(s[2], shadowOf(((ImageView) lamp.findViewById(R.id.lampinfor_iv)).getDrawable()).getCreatedFromResId());
			assertTrue(text(lamp, R.id.lampinfor_tv).contains((String) s[3]));
		}
	}

	/** Scratching wins litres; both exchange buttons open DialogActivity 13. */
	@Test
	public void petrol() {
		FirstActivity first = home(false);
		first.findViewById(R.id.rob_petrol).performClick();
		GrabPetrol petrol = next(first, GrabPetrol.class);
		View scratch = petrol.findViewById(R.id.shave_petrol);
		// Two ACTION_MOVE events 20 px apart, both with down and event time 0, drag across the
		// scratch layer; the prize label must then appear and the layer be gone.
		scratch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 20, 0));
		scratch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 20, 0));
		StandIns.idleUntil(() -> petrol.findViewById(R.id.get_petrol).getVisibility() == View.VISIBLE);
		assertTrue(text(petrol, R.id.get_petrol).matches("恭喜您获得\\d+升汽油！"));
		assertEquals(View.GONE, scratch.getVisibility());
		// The title button and the exchange button must both open the dialog with the same petrol
		// prompt.
		for (int button : new int[] { R.id.title_right, R.id.gas_convert }) {
			petrol.findViewById(button).performClick();
			DialogActivity dialog = next(petrol, DialogActivity.class);
			assertEquals(petrol.getString(R.string.petrol_prompt), text(dialog, R.id.reporter_thank));
		}
	}

	/** Photo, no area -> dialog 22, area/time/warning -> saved with the alarm; countdown, photo, pick-up, alarm. */
	@Test
	public void parking() throws Exception {
		FirstActivity first = home(false);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, grid(first, 3)).setup().get();
		SurfaceView sv = (SurfaceView) camera.findViewById(R.id.sv);
		// Each callback registered on the fake surface holder is told surfaceCreated here, and the
		// preview check below depends on it.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		// The camera object is read by reflection from the activity's private field named camera.
		android.hardware.Camera device = ReflectionHelpers.getField(camera, "camera");
		ShadowCamera lens = shadowOf(device);
		assertTrue(lens.isPreviewing());
		// Waits until the depot label shows GlobalParams.strAddr, checking for null first since
		// the address comes in later.
		StandIns.idleUntil(() -> GlobalParams.strAddr != null && GlobalParams.strAddr.equals(text(camera, R.id.depot)));

		camera.findViewById(R.id.takeImage).performClick();
		// Reporting autofocus success takes the shot: the photo path is stored under im and the
		// button turns to the save label.
		lens.invokeAutoFocusCallback(true, device);
		assertTrue(ConfigWrapper.get("im", "").matches("/mnt/sdcard/\\d+\\.jpg"));
		assertEquals("保存提醒信息", text(camera, R.id.takeImage));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.delete_park).getVisibility());
		// the photo discarded, the button takes a new one
		camera.findViewById(R.id.delete_park).performClick();
		assertEquals("拍照", text(camera, R.id.takeImage));
		camera.findViewById(R.id.takeImage).performClick();
		assertEquals("保存提醒信息", text(camera, R.id.takeImage));

		camera.findViewById(R.id.takeImage).performClick();
		// Saving with no area chosen must ask with dialog 22 instead of saving.
		IntentForResult ask = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(22, ask.intent.getIntExtra("number", 0));
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
		assertEquals("请填写完整您的停车信息", text(dialog, R.id.dialog_title_content));
		dialog.findViewById(R.id.negative_PN).performClick();
		// The preview is stopped before the dialog's result comes back, so the isPreviewing check
		// below proves the result starts it again.
		device.stopPreview();
		shadowOf(camera).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), null);
		assertTrue(lens.isPreviewing());
		// PARKORLIST is still false, so nothing was saved.
		assertEquals(false, ConfigWrapper.get("PARKORLIST", false));

		// Rows 7, 1 and 2 of the area, time and warning choosers; the time row gives the 45
		// minutes checked below.
		pick(camera, R.id.park_area, 7);
		pick(camera, R.id.parking_time, 1);
		pick(camera, R.id.parking_warn, 2);
		assertEquals("地下一层", text(camera, R.id.park_area));
		((TextView) camera.findViewById(R.id.parking_position)).setText("B区23号");
		// Taken just before saving, so the alarm's trigger time can be measured from it.
		long saved = System.currentTimeMillis();
		camera.findViewById(R.id.takeImage).performClick();
		assertTrue(camera.isFinishing());
		// 45 minutes is stored as 2700 seconds, and the alarm must fire 2,700,000 ms after the
		// save, within 5 s either way.
		assertEquals(45 * 60, ConfigWrapper.get("PARKTOTALTIME", 0));
		AlarmManager alarms = (AlarmManager) camera.getSystemService(Activity.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - saved - 45 * 60 * 1000) < 5000);

		// the photo: the host has no sd card, so a picture stands in at the stored path's place
		File photo = File.createTempFile("park", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 40 by 30 JPEG at quality 90 gives the big-image dialog a real bitmap to decode.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ConfigWrapper.put("im", photo.getPath());
		ConfigWrapper.commit();
		ActivityController<ParkInforActivity> inforScreen = Robolectric.buildActivity(ParkInforActivity.class, grid(first, 3)).setup();
		ParkInforActivity infor = inforScreen.get();
		assertEquals("停车区域：地下一层", text(infor, R.id.park_area));
		assertEquals("停车位置：B区23号", text(infor, R.id.park_position));
		String left = text(infor, R.id.hour_meter);
		// The countdown has four fields; the third must read 44 or 45, allowing for time passed
		// since saving, and a failure shows the actual text.
		assertTrue(left, left.matches("00:00:4[45]:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of looper time the countdown must have moved.
		StandIns.idleUntil(() -> !text(infor, R.id.hour_meter).equals(left));
		infor.findViewById(R.id.park_image).performClick();
		DialogActivity big = next(infor, DialogActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) big.findViewById(R.id.big_image)).getDrawable()).getBitmap());
		// Taking the car finishes the screen, and the grid check below shows tile 3 opens the
		// camera again.
		infor.findViewById(R.id.taked_car).performClick();
		assertTrue(infor.isFinishing());
		inforScreen.pause().stop().destroy();
		String stopped = null;
		// Four steps of one looper second, each with a 100 ms sleep and an idle so posts from
		// other threads land; the reading is taken after the first step, so only a change in the
		// last three fails.
		for (int s = 0; s < 4; s++) {
			if (s == 1) {
				stopped = text(infor, R.id.hour_meter); // a tick under way at destroy may still land
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("the countdown stops with its screen", stopped, text(infor, R.id.hour_meter));
		assertEquals(CameraActivity.class.getName(), grid(first, 3).getComponent().getClassName());

		// the alarm fires: AlarmReceiver opens AlarmActivity with its sound and dialog
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts its activity through the application, so the intent is taken from
		// the application's shadow.
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
		ActivityController<AlarmActivity> alarmController = Robolectric.buildActivity(AlarmActivity.class, ring).setup();
		AlarmActivity alarmScreen = alarmController.get();
		android.app.AlertDialog shown = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("取车时间到了！", shadowOf(shown).getMessage());
		// The dialog's positive button must finish the alarm screen.
		shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarmScreen.isFinishing());
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) alarmScreen.getSystemService(Activity.TELEPHONY_SERVICE);
		// Call-state listening is on while the alarm screen is open and must be LISTEN_NONE once
		// it is destroyed.
		assertEquals(android.telephony.PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
		alarmController.pause().stop().destroy();
		assertEquals(android.telephony.PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	/** The default car's reminders, changing car, and the detail screens' modify and save. */
	@Test
	public void reminders() {
		FirstActivity first = home(false);
		UseCarRemindActivity remind = Robolectric.buildActivity(UseCarRemindActivity.class, grid(first, 2)).setup().get();
		// The reminder panel shows only once the default car's data has loaded.
		StandIns.idleUntil(() -> remind.findViewById(R.id.usecar_remind).getVisibility() == View.VISIBLE);
		assertEquals("大众速腾", text(remind, R.id.remind_select_car));
		assertEquals("还剩下180天", text(remind, R.id.maintenance_last));
		assertEquals(View.GONE, remind.findViewById(R.id.router_car_ll).getVisibility());
		// 100 ms of looper time passes before the insurance bar's width is read; it must be 120 dp
		// in pixels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View bar = remind.findViewById(R.id.progressrate_insurance).findViewById(R.id.last_balance_nj);
		assertEquals(com.caltevik.utils.Tools.dip2px(remind, 120), bar.getWidth());

		remind.findViewById(R.id.remind_select_car).performClick();
		IntentForResult ask = shadowOf(remind).getNextStartedActivityForResult();
		// The car picker is started for a result with adrress_route 2; the row holding the wanted
		// plate is then found by scanning the rows' texts.
		assertEquals(2, ask.intent.getIntExtra("adrress_route", 0));
		UserCarList cars = Robolectric.buildActivity(UserCarList.class, ask.intent).setup().get();
		ListView list = (ListView) cars.findViewById(R.id.usercar_list);
		StandIns.idleUntil(() -> list.getAdapter() != null);
		int row = 0;
		while (!text(list.getAdapter().getView(row, null, list), R.id.usercaritem_tv).contains("京A66688")) {
			row++;
		}
		list.performItemClick(null, row, 0);
		// Choosing a car answers with result code 200, handed back with the picker's result
		// intent.
		assertEquals(200, shadowOf(cars).getResultCode());
		shadowOf(remind).receiveResult(ask.intent, 200, shadowOf(cars).getResultIntent());
		assertEquals("丰田卡罗拉", text(remind, R.id.remind_select_car));

		// Rows 0 to 3 open details with RemindInfor 1 to 4 and the title button with 11; only row
		// 1 and the title button go on to editing, and the rest stop after that check.
		int[] rows = { R.id.annual_survey_ll, R.id.driving_license_ll, R.id.annual_survey_insurance_ll, R.id.annual_survey_maintenance_ll,
				R.id.title_right };
		for (int i = 0; i < rows.length; i++) {
			remind.findViewById(rows[i]).performClick();
			assertEquals(i < 4 ? i + 1 : 11, shadowOf(remind).peekNextStartedActivity().getIntExtra("RemindInfor", 0));
			ModifyCarRemindActivity detail = next(remind, ModifyCarRemindActivity.class);
			// Row 1 opens in view mode, so its title button is clicked to show the form; the title
			// button's screen already opens with the form.
			if (i == 1) {
				assertEquals("驾照时间详情", text(detail, R.id.title_content));
				detail.findViewById(R.id.title_right).performClick();
				assertEquals(View.VISIBLE, detail.findViewById(R.id.modify_remind).getVisibility());
			} else if (i != 4) {
				continue;
			}
			assertEquals("保存", text(detail, R.id.title_right));
			int[] fields = { R.id.last_check_year, R.id.last_check_month, R.id.last_check_day, R.id.checktime_year, R.id.checktime_month,
					R.id.checktime_day };
			String[] values = { "2014", "5", "1", "2016", "5", "1" };
			for (int f = 0; f < fields.length; f++) {
				((TextView) detail.findViewById(fields[f])).setText(values[f]);
			}
			// Saving joins the six fields as year-month-day without padding, hides the form and
			// turns the button back to its modify label.
			detail.findViewById(R.id.title_right).performClick();
			assertEquals("2014-5-1", text(detail, R.id.lastest_check_time));
			assertEquals("2016-5-1", text(detail, R.id.check_time_number));
			assertEquals(View.GONE, detail.findViewById(R.id.modify_remind).getVisibility());
			assertEquals("修改", text(detail, R.id.title_right));
		}
	}

	/** The shop list with each shop's OID and its distance from the user. */
	@Test
	public void shops() {
		GlobalParams.lat = 39983000; // the user stands 0.1° east of the first shop
		GlobalParams.lon = 116416000;
		// Distances are in metres from microdegree lat and lon: 0.1° of longitude at 39.983° N is
		// about 111.32 km × cos 39.983° × 0.1 ≈ 8.53 km, and the check accepts 8491 to 8549 m.
		LinkedList<Shop> shops = WebServiceUtils.getAllShops();
		assertEquals(2, shops.size());
		assertEquals(5001, shops.get(0).OID);
		assertEquals(5002, shops.get(1).OID);
		assertEquals("小二养车中关村店", shops.get(0).shopName);
		// (39.983, 116.316) is about 8.52 km from there
		assertTrue(Math.abs(Integer.parseInt(shops.get(0).distance) - 8520) < 30);

		// a failed fetch gives no list, and no version, rather than the last ones
		String port = System.getProperty("http.proxyPort");
		// A working fetch gives a version first, so the null below can only come from the failed
		// fetch.
		assertNotNull(WebServiceUtils.getVersion());
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			assertNull(WebServiceUtils.getAllShops());
			assertNull(WebServiceUtils.getVersion());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * MyRegulationTask sends the default car's plate and engine number, counts only this year's
	 * records, stores the totals and sets the count on the UI thread; a refused query shows its
	 * reason, and a failed one keeps the stored totals. A default car without an engine number,
	 * parsed as the app parses it, gets its plate's answer.
	 */
	@Test
	public void regulationRules() {
		// A one-element array lets the anonymous TextView record the thread that last set its
		// text.
		final Thread[] setBy = { null };
		TextView count = new TextView(RuntimeEnvironment.getApplication()) {
			@Override
			public void setText(CharSequence text, BufferType type) {
				setBy[0] = Thread.currentThread();
				super.setText(text, type);
			}
		};
		ConfigWrapper.put("defultCarNumber", "京A66688"); // one record of this year, then one of last year
		ConfigWrapper.put("defultEngineNumber", "1ZR5012345");
		ConfigWrapper.commit();
		// The first run must set the count to 1 on the main looper thread and store the year's
		// totals of 3 points and 200 with their unit characters.
		new MyRegulationTask(RuntimeEnvironment.getApplication(), count).execute();
		StandIns.idleUntil(() -> "1".contentEquals(count.getText()));
		assertEquals(Looper.getMainLooper().getThread(), setBy[0]);
		assertEquals("3分", ConfigWrapper.get("altogetherFen", ""));
		assertEquals("200元", ConfigWrapper.get("altogetherMoney", ""));

		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			// get with a 10 s limit blocks until the failing query ends, and the idle below runs
			// what it posted to the main thread; count and totals must stay as they were.
			new MyRegulationTask(RuntimeEnvironment.getApplication(), count).execute().get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", count.getText().toString());
		assertEquals("3分", ConfigWrapper.get("altogetherFen", ""));

		// An engine number that does not match the plate gives a count of 0 and a toast with the
		// refusal reason.
		ConfigWrapper.put("defultEngineNumber", "210089639"); // the other car's
		ConfigWrapper.commit();
		new MyRegulationTask(RuntimeEnvironment.getApplication(), count).execute();
		StandIns.idleUntil(() -> "0".contentEquals(count.getText()));
		assertEquals("发动机号不正确", ShadowToast.getTextOfLatestToast());

		// a car added without an engine number, made the default: its plate has no records
		String user = ConfigWrapper.get("OID", "");
		// The new car carries no engine number; its OID is then found by plate in the parsed car
		// list, the last matching car winning.
		call("AddUserCarInfo", "userid", user, "carBrand", "本田", "carModel", "思域", "carNumber", "沪D75280");
		String added = null;
		for (Car car : new ParseUserCar().parseCarList(call("GetUserCarList", "userID", user))) {
			added = car.CarNumber.equals("沪D75280") ? car.OID : added;
		}
		try {
			// finally makes car 2001 the default again and deletes the added car, so later tests
			// see the account as before.
			call("updateUserCarDefault", "oID", added, "result", "true");
			assertEquals("沪D75280", new ParseUserCar().parseDefultCar(call("GetUserCarList", "userID", user)).CarNumber);
			// Clearing the count first makes the wait below end only on this run's 0, since the
			// view already read 0.
			count.setText("");
			new MyRegulationTask(RuntimeEnvironment.getApplication(), count).execute();
			StandIns.idleUntil(() -> "0".contentEquals(count.getText()));
			assertEquals("0", ConfigWrapper.get("regulationsNo", ""));
		} finally {
			call("updateUserCarDefault", "oID", "2001", "result", "true");
			call("DeleteUserCar", "oID", added);
		}
	}

	/** The stand-in's answer to a car service call, given its properties as name, value pairs. */
	private static SoapObject call(String method, String... properties) {
		// Arguments alternate name and value; an odd count throws on the missing value.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < properties.length; i += 2) {
			map.put(properties[i], properties[i + 1]);
		}
		// The answer is kept in an array for the callback and waited for until the callback has
		// stored it.
		final SoapObject[] answer = { null };
		WebServiceUtils.callCarService(URL, method, map, result -> answer[0] = result);
		StandIns.idleUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Draws the home once the carousel has settled; the page that then fills the pager, or null. */
	private static View shownPage(FirstActivity first, ViewPager pager) {
		// One second of looper time lets a page change settle before anything is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = first.getWindow().getDecorView();
		// The whole decor view is drawn into a bitmap-backed canvas sized to it, so the pages are
		// drawn as on screen before their positions are compared.
		screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child whose left edge equals the pager's scroll offset is the one filling the
			// view; if several match the last wins, and if none match the result is null.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		return shown;
	}

	private static FirstActivity home(boolean isValid) {
		// IsValid is committed before the build, so the new home reads it while it is set up.
		ConfigWrapper.put("IsValid", isValid);
		ConfigWrapper.commit();
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	/** Clicks the home grid's cell and returns the screen it started. */
	private static Intent grid(FirstActivity first, int position) {
		AdapterView<?> gv = (AdapterView<?>) first.findViewById(R.id.main_gv);
		// The position also serves as the row id; the returned intent is null when the tile only
		// switches the grid page.
		gv.performItemClick(null, position, position);
		return shadowOf(first).getNextStartedActivity();
	}

	/** Opens ParkAreaActivity from the view and delivers the choice at position. */
	private static void pick(Activity from, int view, int position) {
		// The clicked view must start ParkAreaActivity for a result; the chooser is built from
		// that same intent.
		from.findViewById(view).performClick();
		IntentForResult ask = shadowOf(from).getNextStartedActivityForResult();
		ParkAreaActivity area = Robolectric.buildActivity(ParkAreaActivity.class, ask.intent).setup().get();
		((ListView) area.findViewById(R.id.park_list)).performItemClick(null, position, 0);
		// The chooser's own result code and intent go back to the screen that asked, as the real
		// round trip would.
		shadowOf(from).receiveResult(ask.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
	}
}

/*
 * Robolectric tests that drive the car screens through their real activities, each after
 * StandIns.start and loginDemo. A test clicks a view, takes the screen that click started with
 * next or open, and waits for server answers with StandIns.idleUntil, which polls a condition.
 * pick builds and answers any picker started for a result and feeds its result back to the caller.
 * Rows are found by the text they show, so the plates, models and questions named here must match
 * what StandIns serves for the demo login.
 */
package com.caltevik.activity;

import static com.caltevik.testing.Screens.next;
import static com.caltevik.testing.Screens.open;
import static com.caltevik.testing.Screens.row;
import static com.caltevik.testing.Screens.rowOf;
import static com.caltevik.testing.Screens.set;
import static com.caltevik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.bean.Car;
import com.caltevik.main.FirstActivity;
import com.caltevik.testing.Album;
import com.caltevik.testing.StandIns;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My cars, adding a car, asking an expert, the car record. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

	/**
	 * Runs before every test, so each test builds its screens on a started StandIns with the demo
	 * user logged in.
	 */
	@Before
	public void setUp() {
		StandIns.start();
		StandIns.loginDemo();
	}

	/** The menu's car list, a car's screen (default, complete, modify) and deleting a car. */
	@Test
	public void myCars() {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		UserCarList list = carList(first);
		ListView cars = (ListView) list.findViewById(R.id.usercar_list);
		// Counts the rows whose default mark is visible; exactly one car may be the default.
		int marked = 0;
		for (int i = 0; i < cars.getAdapter().getCount(); i++) {
			if (row(cars, i).findViewById(R.id.usercaritem_checkBox).getVisibility() == View.VISIBLE) {
				marked++;
			}
		}
		assertEquals(1, marked);

		// the default car stays default
		CarInformation defaultCar = open(cars, rowOf(cars, "京N12345"), CarInformation.class);
		// Setting the car that is already default must still report 设置成功.
		defaultCar.findViewById(R.id.user_car_default).performClick();
		StandIns.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		// add a car to delete later
		list.findViewById(R.id.title_right).performClick();
		ImportCarInfor add = next(list, ImportCarInfor.class);
		// substring(2) drops the two-character prefix, so 京A12345 puts 12345 in the number field.
		// Brand and type are typed in rather than picked.
		String plate = "京A" + number();
		((TextView) add.findViewById(R.id.choose_carbrand)).setText("福特");
		((TextView) add.findViewById(R.id.choose_cartype)).setText("福克斯");
		((TextView) add.findViewById(R.id.choose_edit)).setText(plate.substring(2));
		add.findViewById(R.id.add).performClick();
		// Waits for the server reply that starts the next screen.
		StandIns.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
		next(add, CompleteActivity.class);

		// Opening the list again from the menu reloads it, so the new car shows.
		list = carList(first);
		cars = (ListView) list.findViewById(R.id.usercar_list);
		CarInformation added = open(cars, rowOf(cars, plate), CarInformation.class);
		added.findViewById(R.id.user_car_add_information).performClick();
		CompleteActivity complete = next(added, CompleteActivity.class); // a car without dates
		assertEquals("", text(complete, R.id.last_check_month));
		// The fields are edited on the car screen and title_right saves them; the screen finishing
		// marks the save as done.
		String changed = "京A" + number();
		set(added, R.id.user_car_type, "蒙迪欧");
		set(added, R.id.user_car_number, changed);
		added.findViewById(R.id.title_right).performClick();
		StandIns.idleUntil(added::isFinishing);

		cars = (ListView) carList(first).findViewById(R.id.usercar_list);
		// rowOf gives -1 when no row shows the text, so the old plate must be gone.
		assertEquals(-1, rowOf(cars, plate));
		CarInformation doomed = open(cars, rowOf(cars, changed), CarInformation.class);
		assertEquals("蒙迪欧", text(doomed, R.id.user_car_type));
		doomed.findViewById(R.id.user_car_delete).performClick();
		StandIns.idleUntil(doomed::isFinishing);
		ListView after = (ListView) carList(first).findViewById(R.id.usercar_list);
		assertEquals(-1, rowOf(after, changed));
	}

	/** More car data saves through updateUserCarInfo. */
	@Test
	public void moreCarDataSaves() {
		// Takes the Car that the list put in its started intent and builds CarInformationMore from
		// it directly.
		UserCarList list = carList(Robolectric.buildActivity(FirstActivity.class).setup().get());
		ListView cars = (ListView) list.findViewById(R.id.usercar_list);
		cars.performItemClick(null, rowOf(cars, "京N12345"), 0);
		Intent carIntent = shadowOf(list).getNextStartedActivity();
		Car car = (Car) carIntent.getSerializableExtra("user_car");
		CarInformationMore more = Robolectric.buildActivity(CarInformationMore.class,
				new Intent().putExtra("user_car", car)).setup().get();
		assertEquals("LFV2A21K5C3012345", text(more, R.id.user_car_VIN));
		assertEquals("保存", text(more, R.id.title_right));
		// Saving unchanged data must finish the screen with 修改成功.
		more.findViewById(R.id.title_right).performClick();
		StandIns.idleUntil(more::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	/** Adding a car with its pickers; done leads back to the main screen. */
	@Test
	public void addCar() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		UserCarList list = carList(first);
		list.findViewById(R.id.title_right).performClick();
		ImportCarInfor add = next(list, ImportCarInfor.class);

		// Checks the order rules: picking a model before a brand, and adding with empty fields,
		// each give their own toast.
		add.findViewById(R.id.choose_cartype).performClick();
		assertEquals("请您先选择车辆信息", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add).performClick();
		assertEquals("请您将信息填写完整再试", ShadowToast.getTextOfLatestToast());

		pick(add, R.id.choose_carplace, R.id.alphabet_lv, "鄂（湖北）");
		// The province picker's row 鄂（湖北） leaves only its first character on the button.
		assertEquals("鄂", text(add, R.id.choose_carplace));
		pick(add, R.id.choose_abcd, R.id.alphabet_lv, "C");
		// A separate CarPlace with ALPH_BRAND 2 checks the letter rows: L at 11 and M at 12, as in
		// A to Z with no gap before them.
		ListView letters = (ListView) Robolectric.buildActivity(CarPlace.class, new Intent().putExtra("ALPH_BRAND", 2)).setup().get()
				.findViewById(R.id.alphabet_lv);
		assertEquals(11, rowOf(letters, "L"));
		assertEquals(12, rowOf(letters, "M"));
		pick(add, R.id.choose_carbrand, R.id.brand_list, "大众");
		pick(add, R.id.choose_cartype, R.id.brand_list, "速腾");
		String number = number();
		((TextView) add.findViewById(R.id.choose_edit)).setText(number);
		add.findViewById(R.id.add).performClick();
		StandIns.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
		CompleteActivity complete = next(add, CompleteActivity.class);
		complete.findViewById(R.id.title_right).performClick();
		next(complete, FirstActivity.class);
		// Done on CompleteActivity returns to FirstActivity and finishes both the add screen and
		// the complete screen.
		assertTrue(add.isFinishing() && complete.isFinishing());

		ListView cars = (ListView) carList(first).findViewById(R.id.usercar_list);
		// The new row for 鄂C plus the number begins with the brand and model joined.
		assertTrue(text(row(cars, rowOf(cars, "鄂C" + number)), R.id.usercaritem_tv).startsWith("大众速腾"));
	}

	/** Fix the car from the home grid: car, service type, mileage, text, a picture, submit. */
	@Test
	public void fixCar() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((android.widget.AdapterView<?>) first.findViewById(R.id.main_gv)).performItemClick(null, 0, 0);
		// Grid position 0 opens ExpertQA.
		ExpertQA qa = next(first, ExpertQA.class);
		assertEquals("检修建议", text(qa, R.id.title_content));
		// The bound-car area appears once the user's cars load, and then it shows a car in place
		// of the prompt.
		StandIns.idleUntil(() -> qa.findViewById(R.id.thebind_car).getVisibility() == View.VISIBLE);
		assertNotEquals("选择绑定车辆信息", text(qa, R.id.the_bindcar_infor));

		pick(qa, R.id.the_bindcar_infor, R.id.usercar_list, "京A66688");
		// Picking plate 京A66688 shows that car's brand and model.
		assertEquals("丰田卡罗拉", text(qa, R.id.the_bindcar_infor));
		pick(qa, R.id.the_serve_type, R.id.park_list, "保养");
		pick(qa, R.id.the_usercar_k, R.id.park_list, "4万—6万");
		assertEquals("4万—6万", text(qa, R.id.the_usercar_k));
		((TextView) qa.findViewById(R.id.expert_question_et)).setText("刹车异响");
		// Confirming the typed text must show it in R.id.user_name.
		qa.findViewById(R.id.positive_edit).performClick();
		assertEquals("刹车异响", text(qa, R.id.user_name));

		// a picture from the album, read through the gallery's provider
		qa.findViewById(R.id.add_image_takepicture).performClick();
		qa.findViewById(R.id.add_image).performClick();
		IntentForResult album = forResult(qa);
		shadowOf(qa).callOnActivityResult(album.requestCode, Activity.RESULT_OK,
				new Intent().setData(Album.picture(Album.png())));
		assertEquals(1, ((android.widget.GridView) qa.findViewById(R.id.expert_image_gv)).getAdapter().getCount());
		// a second picture that cannot be read is given up rather than waited for
		StandIns.idleUntil(() -> ReflectionHelpers.<Boolean>getField(qa, "addAble"));
		qa.findViewById(R.id.add_image).performClick();
		album = forResult(qa);
		// gone.png does not exist, so this picture cannot be read and must be dropped.
		shadowOf(qa).callOnActivityResult(album.requestCode, Activity.RESULT_OK,
				new Intent().setData(Album.picture(new java.io.File(Album.png().getParent(), "gone.png"))));

		// until the picture's Base64 is ready, submitting only says so
		StandIns.idleUntil(() -> {
			// Each poll clears the toasts and presses submit; polling ends once the answer is no
			// longer 图片处理中.
			ShadowToast.reset();
			qa.findViewById(R.id.submit_carproblem).performClick();
			return !"图片处理中".equals(ShadowToast.getTextOfLatestToast());
		});
		StandIns.idleUntil(() -> shadowOf(qa).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(qa).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		// The success dialog is DialogActivity with number 16.
		assertEquals(16, dialog.getIntExtra("number", 0));
	}

	/** The car record's two lists; a repair opens its question, whose button opens it again. */
	@Test
	public void carRecord() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((android.widget.AdapterView<?>) first.findViewById(R.id.main_gv)).performItemClick(null, 1, 0);
		// Grid position 1 opens the car record.
		CarRecordActivity record = next(first, CarRecordActivity.class);
		ListView answers = (ListView) record.findViewById(R.id.pull_refresh_serve_list);
		StandIns.idleUntil(() -> answers.getAdapter() != null);
		assertTrue(rowOf(answers, "速腾多久换一次机油") >= 0);

		// text2 switches to the second list, whose rows are repairs.
		record.findViewById(R.id.text2).performClick();
		ListView repairs = (ListView) record.findViewById(R.id.pull_refresh_serve_list2);
		StandIns.idleUntil(() -> repairs.getAdapter() != null);
		LookOverMyquestionActivity question = open(repairs, rowOf(repairs, "刹车时方向盘抖动"),
				LookOverMyquestionActivity.class);
		assertEquals("大众速腾", text(question, R.id.car_infor));
		assertEquals(View.VISIBLE, question.findViewById(R.id.lookover_theanswer).getVisibility());
		// The answer button opens another LookOverMyquestionActivity for the same car.
		question.findViewById(R.id.lookover_theanswer).performClick();
		assertEquals("大众速腾", text(next(question, LookOverMyquestionActivity.class), R.id.car_infor));
	}

	/** CompleteActivity shows both digits of month and day. */
	@Test
	public void completeShowsTwoDigitMonthAndDay() {
		Car car = new Car();
		// Zero-padded dates; the fields must keep both digits, 05 and not 5.
		car.PurchaseDate = "2012-05-18";
		car.MaintenanceDate = "2014-12-25";
		CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class,
				new Intent().putExtra("user_car", car)).setup().get();
		assertEquals("05", text(complete, R.id.last_check_month));
		assertEquals("18", text(complete, R.id.last_check_day));
		assertEquals("12", text(complete, R.id.maintenance_last_check_month));
		assertEquals("25", text(complete, R.id.maintenance_last_check_day));
	}

	/**
	 * Coming back from a picker brings the text input back only when the voice input shows; the
	 * player the voice button used is released with the screen.
	 */
	@Test
	public void pickerReturnRestoresTextInputOnlyFromVoice() {
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<ExpertQA> screen = Robolectric.buildActivity(ExpertQA.class, new Intent().putExtra("ActivityID", 30))
				.setup();
		ExpertQA qa = screen.get();
		View text = qa.findViewById(R.id.expert_question_et);
		// A picker returns with request code 4, result 0 and no data; the text input, already
		// showing, stays showing.
		shadowOf(qa).callOnActivityResult(4, 0, null);
		assertEquals(View.VISIBLE, text.getVisibility());

		// Switching to voice and then pressing and releasing the talk button shows the voice item
		// and hides the text input.
		qa.findViewById(R.id.voice_cart).performClick();
		View talk = qa.findViewById(R.id.expert_send_voice);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, qa.findViewById(R.id.voice).getVisibility());
		assertEquals(View.GONE, text.getVisibility());
		// The same return now swaps back: the text input becomes visible and the talk button is
		// gone.
		shadowOf(qa).callOnActivityResult(4, 0, null);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(View.GONE, talk.getVisibility());

		qa.findViewById(R.id.voice).performClick(); // the host's recorder wrote no file: nothing plays
		// The player is read from XrMediaPlayer's static field before the screen goes away.
		android.media.MediaPlayer player = ReflectionHelpers.getStaticField(com.ixretor.media.XrMediaPlayer.class, "media");
		screen.pause().stop().destroy();
		// END is the state a released MediaPlayer is in, so destroying the screen must release the
		// player.
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** A delete the server refuses keeps the car's screen open. */
	@Test
	public void refusedDeleteKeepsTheScreen() {
		Car gone = new Car();
		// The server does not know this OID, so it answers 车辆不存在 and the screen must stay open.
		gone.OID = "999999";
		CarInformation info = Robolectric.buildActivity(CarInformation.class,
				new Intent().putExtra("user_car", gone)).setup().get();
		info.findViewById(R.id.user_car_delete).performClick();
		StandIns.idleUntil(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
	}

	/**
	 * Clicks the menu item directly, without opening the menu, and returns once the car list has
	 * its adapter.
	 */
	private static UserCarList carList(FirstActivity first) {
		first.findViewById(R.id.menu_user_car).performClick();
		UserCarList list = next(first, UserCarList.class);
		ListView cars = (ListView) list.findViewById(R.id.usercar_list);
		StandIns.idleUntil(() -> cars.getAdapter() != null);
		return list;
	}

	/**
	 * Takes one entry off the plain started-activity queue and then returns the request made for a
	 * result, so later peekNextStartedActivity checks see only newer starts.
	 */
	private static IntentForResult forResult(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Clicks view on from, chooses the row showing choice in the picker's list, hands the answer back. */
	private static void pick(Activity from, int view, int listId, String choice) {
		from.findViewById(view).performClick();
		IntentForResult request = forResult(from);
		// The picker is built from the very intent that was requested, so it sees the extras the
		// caller sent.
		Activity picker = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		StandIns.idleUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, rowOf(list, choice), 0);
		// A picker that stays open after the row click fails the test.
		assertTrue(picker.isFinishing());
		shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A five-digit plate number not used before in this run. */
	private static String number() {
		// Microseconds modulo 90000, plus 10000, fall in 10000..99999: nanoTime 123456789000 gives
		// 123456789 microseconds, remainder 66789, number 76789.
		return String.valueOf(10000 + (System.nanoTime() / 1000) % 90000);
	}
}

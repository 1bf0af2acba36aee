/*
 * Robolectric tests drive the customer screens end to end: each test builds the main screen or a
 * target activity, clicks through its views, waits with StandIns.idleUntil for asynchronous loads,
 * and asserts on texts, visibility, started intents and toasts. The chat test also plays the
 * technician's side over a raw socket, writing length-prefixed JSON frames and reading the lines
 * relayed to him, so its order of sends and reads matters. The private helpers at the end open
 * screens through the main menu or tabs, wait for adapters, build frames and files, and fetch
 * uploaded bytes by URL.
 */
package com.caltevik.main;

import static com.caltevik.testing.Screens.next;
import static com.caltevik.testing.Screens.open;
import static com.caltevik.testing.Screens.row;
import static com.caltevik.testing.Screens.rowOf;
import static com.caltevik.testing.Screens.set;
import static com.caltevik.testing.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltevik.activity.AddressActivity;
import com.caltevik.activity.AddressManageActivity;
import com.caltevik.activity.CommentActivity;
import com.caltevik.activity.ConsumptionActivity;
import com.caltevik.activity.ConvertIntegral;
import com.caltevik.activity.ConvertSuccess;
import com.caltevik.activity.IntegralMall;
import com.caltevik.activity.IntegrationActivity;
import com.caltevik.activity.MoodActivity;
import com.caltevik.activity.OrderInforActivity;
import com.caltevik.activity.QuestionResponse;
import com.caltevik.activity.ServeInfoActivity;
import com.caltevik.activity.TechnicalInforActivity;
import com.caltevik.bean.Product;
import com.caltevik.socket.MessageRecord;
import com.caltevik.socket.SocketActivity;
import com.caltevik.socket.SocketClient;
import com.caltevik.testing.Album;
import com.caltevik.testing.StandIns;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Orders, technicians, chat, the points mall, addresses, sign-in, consumption. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@Before
	public void setUp() {
		// Runs before each test, so every flow starts from the demo login; the chat test relies on
		// it when it checks the user name that goes out in each frame.
		StandIns.loginDemo();
	}

	/** The order tab, both lists; an order's call, route and comment. */
	@Test
	public void orders() {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first loads have started.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.gd_home_tabnews_div).performClick();
		// The list is filled asynchronously, so loaded waits until the adapter is set before any
		// row is looked up.
		ListView orders = loaded(first, R.id.pull_refresh_serve_list);
		// rowOf gives the row's index (-1 when no row matches, as the followed-technicians test
		// relies on), and open clicks that row and returns the activity it started.
		OrderInforActivity info = open(orders, rowOf(orders, "免费洗车一次"), OrderInforActivity.class);
		assertEquals("服务密码：836152", text(info, R.id.server_password));
		assertEquals("北京市海淀区中关村大街1号", text(info, R.id.shop_address));
		assertEquals("小二养车中关村店", text(info, R.id.shop_name));
		info.findViewById(R.id.call_theshop).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		// The call button only starts a dial intent with the shop's number; nothing is actually
		// dialled.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62001234", dial.getDataString());
		info.findViewById(R.id.locate_theshop).performClick();
		// The route screen is checked by class-name string, since that class is not referenced in
		// this test.
		assertEquals("com.caltevik.baidumap.DrivingSearchDemo",
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		info.findViewById(R.id.comment).performClick();
		CommentActivity comment = next(info, CommentActivity.class);
		comment.findViewById(R.id.submit_comment).performClick();
		// Submitting with no text only shows this toast; the rating and text are set after it, so
		// the second submit below is the one that is sent.
		assertEquals("请您输入评论内容", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
		((TextView) comment.findViewById(R.id.comment_content)).setText("服务很好");
		comment.findViewById(R.id.submit_comment).performClick();
		// The comment is sent asynchronously, so the test waits for the success toast instead of
		// asserting at once.
		StandIns.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// text2 switches to the second order list, which has its own list view id.
		first.findViewById(R.id.text2).performClick();
		assertTrue(rowOf(loaded(first, R.id.pull_refresh_serve_list2), "车载手机支架") >= 0);

		// an odd row drawn in an even row's view gets its own background back
		View odd = orders.getAdapter().getView(1, row(orders, 0), orders);
		// Row 0's view is passed in as convertView for position 1, so the adapter must set the
		// background for each position rather than keep the one left by the earlier row.
		assertEquals(first.getResources().getColor(R.color.orange),
				((ColorDrawable) odd.findViewById(R.id.order_isused).getBackground()).getColor());
	}

	/** The technician tab; a technician's more: follow, report, cancel. */
	@Test
	public void technicians() {
		TechnicalInforActivity tech = technician("刘师傅");
		assertEquals("小二养车望京店", text(tech, R.id.technicalShop));
		// The title's right button starts the "more" dialog; its intent carries the count and
		// technician id checked below.
		tech.findViewById(R.id.title_right).performClick();
		Intent more = shadowOf(tech).getNextStartedActivity();
		assertEquals(23, more.getIntExtra("number", 0));
		assertEquals("3002", more.getStringExtra("TechnicanID"));

		// Each dialog is built straight from the captured intent; the report path below uses a
		// second instance so it starts from an untouched dialog.
		DialogActivity follow = Robolectric.buildActivity(DialogActivity.class, more).setup().get();
		assertEquals(View.VISIBLE, follow.findViewById(R.id.technica_rl).getVisibility());
		follow.findViewById(R.id.technican_attion_add).performClick();
		// Either toast is accepted, so the test passes whether or not the follow already existed
		// from an earlier run.
		StandIns.idleUntil(() -> Arrays.asList("关注成功", "您已关注该技师").contains(ShadowToast.getTextOfLatestToast()));

		DialogActivity report = Robolectric.buildActivity(DialogActivity.class, more).setup().get();
		report.findViewById(R.id.technican_tip).performClick();
		Intent tip = shadowOf(report).getNextStartedActivity();
		assertEquals(QuestionResponse.class.getName(), tip.getComponent().getClassName());
		// Reporting opens the question screen with TIP set to 1.
		assertEquals(1, tip.getIntExtra("TIP", 0));
		report.findViewById(R.id.technican_cancel).performClick();
		// Cancel only finishes the dialog.
		assertTrue(report.isFinishing());

		// only the fourth row is highlighted, also in a view it drew before
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.gd_home_tabperson_div).performClick();
		ListView all = loaded(first, R.id.pull_refresh_serve_list);
		// Row index 3 is the fourth row, the one that shows the star.
		assertEquals(View.VISIBLE, row(all, 3).findViewById(R.id.technica_star).getVisibility());
		// Row 3's view is recycled for position 0, which must hide the star and drop the highlight
		// background again.
		View reused = all.getAdapter().getView(0, row(all, 3), all);
		assertEquals(View.GONE, reused.findViewById(R.id.technica_star).getVisibility());
		assertNull(reused.getBackground());
	}

	/** The menu's followed technicians. */
	@Test
	public void followedTechnicians() {
		MyAttentionActivity followed = menu(R.id.menu_user_attention, MyAttentionActivity.class);
		ListView list = loaded(followed, R.id.pull_refresh_serve_list);
		// The list holds only followed technicians: one name must be there and another must not
		// (rowOf gives -1).
		assertTrue(rowOf(list, "王师傅") >= 0);
		assertEquals(-1, rowOf(list, "陈师傅"));
		// Only the opening of the row is exercised; the returned screen is not checked further.
		open(list, rowOf(list, "王师傅"), TechnicalInforActivity.class);
	}

	/**
	 * Chat with a technician: text, an album picture and a held-down voice reach him; his
	 * two texts and a picture show after them as his rows.
	 */
	@Test
	public void chat() throws Exception {
		// as in a new process: an earlier test's connection, whose reader ended with that test, is closed
		SocketClient.getInstance().close();
		// The technician logs in before the user opens the chat, so every message from the user
		// can be relayed to this socket.
		try (Socket wang = technicianOnline("T3001")) {
			// A separate reader over the same socket collects what is relayed to the technician.
			BufferedReader heard = new BufferedReader(new InputStreamReader(wang.getInputStream(), "UTF-8"));
			SocketActivity chat = chat(technician("王师傅"));

			((TextView) chat.findViewById(R.id.edtMessage)).setText("师傅，刹车有异响");
			chat.findViewById(R.id.btnSend).performClick();
			// The sent text shows in the user's list at once, before any reply is read.
			assertEquals(1, ((ListView) chat.findViewById(R.id.ltvMessage)).getAdapter().getCount());
			// received skips the acknowledgement lines and returns the first one with MessageInfo.
			JSONObject text = received(heard);
			assertEquals("1", text.getString("MessageType"));
			assertEquals("师傅，刹车有异响", text.getString("MessageInfo"));
			assertEquals("张伟", text.getString("UserName"));

			File picture = photo();
			// The picture must be of real size, checked here before it is sent.
			assertTrue(picture.length() >= 20_000);
			chat.findViewById(R.id.add_image_takepicture).performClick();
			chat.findViewById(R.id.add_image).performClick();
			// The first started intent is dropped so the album request is the one read next.
			shadowOf(chat).getNextStartedActivity();
			IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
			// The result is fed back with the request code the activity used, so its album branch
			// handles the picture.
			shadowOf(chat).callOnActivityResult(album.requestCode, Activity.RESULT_OK,
					new Intent().setData(Album.picture(picture)));
			JSONObject image = received(heard);
			assertEquals("2", image.getString("MessageType"));
			// For a picture, MessageInfo is a URL; the bytes served there must equal the file's.
			assertArrayEquals(Files.readAllBytes(picture.toPath()), fetched(image.getString("MessageInfo")));

			chat.findViewById(R.id.voice_cart).performClick();
			View talk = chat.findViewById(R.id.expert_send_voice);
			// The recorder is only started when storage reads as mounted; the last part of this
			// test removes it to show nothing is then recorded.
			ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			// the recorder's file: the host's recorder writes none, so the test puts one in its place
			Field voicePath = SocketActivity.class.getDeclaredField("voicePath");
			// voicePath is private, so reflection sets it between press and release.
			voicePath.setAccessible(true);
			voicePath.set(chat, file(new byte[] { 9, 8, 7 }).getPath());
			// Releasing the button sends the file at voicePath as a voice message.
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			JSONObject voice = received(heard);
			assertEquals("3", voice.getString("MessageType"));
			assertArrayEquals(new byte[] { 9, 8, 7 }, fetched(voice.getString("MessageInfo")));
			// The voice frame is addressed to the technician's unique id, the one he logged in
			// with.
			assertEquals("T3001", voice.getString("ResciverUniquID"));

			OutputStream out = wang.getOutputStream();
			// Two frames go out in one write, so the client must split them by their length
			// prefixes rather than by write calls.
			out.write(concat(fromTechnician("1", "您好"), fromTechnician("1", "请明天到店检查")));
			out.write(fromTechnician("2", Base64.getEncoder().encodeToString(Files.readAllBytes(Album.png().toPath()))));
			ListView messages = (ListView) chat.findViewById(R.id.ltvMessage);
			// The six rows are the user's three sent messages and the technician's three; each
			// poll also idles the main looper for 100 ms so the reader's delayed reads run.
			StandIns.idleUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the reader reads a line a second
				return messages.getAdapter().getCount() == 6;
			});
			// As the loop checks, an incoming type "1" text is stored as 12 and a type "2" picture
			// as 22.
			int[] types = { 12, 12, 22 };
			for (int i = 0; i < 3; i++) {
				// The technician's rows follow the user's three, at indexes 3 to 5.
				MessageRecord record = (MessageRecord) messages.getAdapter().getItem(3 + i);
				assertEquals(types[i], record.getMessageType());
				assertEquals("王师傅", record.getUserName());
			}
			assertEquals("您好", text(row(messages, 3), R.id.itmMessageRT));
			assertEquals("请明天到店检查", text(row(messages, 4), R.id.itmMessageRT));
			ImageView shown = (ImageView) row(messages, 5).findViewById(R.id.itmMessageRI);
			// Waits until the picture decoded from the Base64 frame is shown, recognised by its
			// width of 8.
			StandIns.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 8);
			// a row view that showed the user's text shows only the technician's panel when reused
			View reused = messages.getAdapter().getView(3, row(messages, 0), messages);
			// Row 0's view had the user's panel showing; reused for position 3 it must hide it and
			// show the technician's text panel.
			assertEquals(View.GONE, reused.findViewById(R.id.socketT).getVisibility());
			assertEquals(View.VISIBLE, reused.findViewById(R.id.socketRT).getVisibility());
			// a type-32 row loads its uri into its own panel's image
			MessageRecord rv = new MessageRecord();
			// A type-32 record is added straight to the adapter with the URL of the picture
			// uploaded above.
			rv.setMessageType(32);
			rv.setUri(image.getString("MessageInfo"));
			((com.caltevik.socket.MessageAdapter) messages.getAdapter()).add(rv);
			ImageView rvImage = (ImageView) row(messages, 6).findViewById(R.id.itmMessageRV);
			// The width 96 is that of the picture made by photo(), so this confirms the image came
			// from that URL.
			StandIns.idleUntil(() -> rvImage.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) rvImage.getDrawable()).getBitmap().getWidth() == 96);

			// the camera's answer (the host has no camera app, so the test puts the photo in place):
			// a cancelled one adds nothing; a taken photo shows as the user's picture and reaches him
			int count = messages.getAdapter().getCount();
			File taken = file(Files.readAllBytes(Album.png().toPath()));
			// cameraPicPath is where the activity expects the camera to have written the photo.
			ReflectionHelpers.setField(chat, "cameraPicPath", taken.getPath());
			// Request code 1 is the camera's; a cancelled result must leave the list unchanged.
			shadowOf(chat).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
			assertEquals(count, messages.getAdapter().getCount());
			shadowOf(chat).callOnActivityResult(1, Activity.RESULT_OK, null);
			assertEquals(count + 1, messages.getAdapter().getCount());
			// The taken photo is added at index count, the end of the list, as type 31.
			assertEquals(31, ((MessageRecord) messages.getAdapter().getItem(count)).getMessageType());
			// The photo is also uploaded and relayed; its URL must serve the file's bytes.
			assertArrayEquals(Files.readAllBytes(taken.toPath()), fetched(received(heard).getString("MessageInfo")));

			// a press the parent takes over ends the recording; with no storage nothing is recorded
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			// The recorder held after the first press is kept so its state can be read after the
			// second press.
			android.media.MediaRecorder first = ReflectionHelpers.getStaticField(com.ixretor.media.XrMediaRecord.class, "mRecorder");
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			// A second press with no release in between must release the first press's recorder.
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
			android.media.MediaRecorder recorder = ReflectionHelpers.getStaticField(com.ixretor.media.XrMediaRecord.class, "mRecorder");
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
			// A cancel, as when the parent takes over the gesture, also releases the recorder.
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
			ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			// With storage removed, a full press and release adds no row.
			assertEquals(count + 1, messages.getAdapter().getCount());
		}
	}

	/** The balance, the mall, a product, exchange, an address, success, back to the mall. */
	@Test
	public void pointsMall() {
		IntegrationActivity integral = menu(R.id.menu_user_integral, IntegrationActivity.class);
		// The balance text must hold some whole number of points; the number itself is not
		// checked.
		assertTrue(text(integral, R.id.remainde_integral).matches("亲，有\\d+积分"));
		integral.findViewById(R.id.integral_gosee_btn).performClick();
		IntegralMall mall = next(integral, IntegralMall.class);
		AdapterView<?> products = loaded(mall, R.id.alphabet_gv);
		// The mall grid must hold exactly four products.
		assertEquals(4, products.getAdapter().getCount());
		// The grid item click is made with a null view; only the position matters here.
		products.performItemClick(null, rowOf(products, "车载手机支架"), 0);
		ServeInfoActivity product = next(mall, ServeInfoActivity.class);
		assertEquals("车载手机支架", text(product, R.id.shop_product));
		product.findViewById(R.id.commodity_convert_btn).performClick();
		ConvertIntegral convert = next(product, ConvertIntegral.class);
		convert.findViewById(R.id.title_right).performClick();
		AddressActivity choose = next(convert, AddressActivity.class);
		ListView addresses = loaded(choose, R.id.address_list);
		// Choosing an address goes straight to the success screen.
		addresses.performItemClick(null, rowOf(addresses, "27号院3号楼502"), 0);
		ConvertSuccess success = next(choose, ConvertSuccess.class);
		assertEquals("中关村大街", text(success, R.id.shop_address));
		success.findViewById(R.id.title_right).performClick();
		// The title's right button finishes the success screen and starts the mall again.
		assertTrue(success.isFinishing());
		assertEquals(IntegralMall.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	/** The addresses: add one, edit it (saved in place), make it default, delete it. */
	@Test
	public void addresses() {
		// The controller is kept so the list screen can be paused and resumed after the delete,
		// which reloads it.
		ActivityController<AddressActivity> shown = addressList();
		ListView list = (ListView) shown.get().findViewById(R.id.address_list);
		int before = list.getAdapter().getCount();
		// Exactly one address is marked as the default before the test changes anything.
		assertEquals(1, marked(list));

		// The name takes the last five digits of the uptime so a run is unlikely to match an
		// address left by an earlier run.
		String name = "收件" + SystemClock.uptimeMillis() % 100000;
		shown.get().findViewById(R.id.address_title_right_puls).performClick();
		AddressManageActivity add = next(shown.get(), AddressManageActivity.class);
		set(add, R.id.address_consignee, name);
		set(add, R.id.address_phone, "13700137000");
		set(add, R.id.address_belong_detail, "1号楼");
		add.findViewById(R.id.title_right).performClick();
		// The add is sent asynchronously; its success toast marks when the list may be reloaded.
		StandIns.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new list screen loads again, so the added address shows without touching the old one.
		list = loaded(Robolectric.buildActivity(AddressActivity.class).setup().get(), R.id.address_list);
		assertEquals(before + 1, list.getAdapter().getCount());
		AddressManageActivity edit = open(list, rowOf(list, name), AddressManageActivity.class);
		// Opened from a row, the manager is in edit mode, with the title button reading save.
		assertEquals("保存", text(edit, R.id.title_right));
		set(edit, R.id.address_belong_detail, "2号楼");
		edit.findViewById(R.id.title_right).performClick();
		StandIns.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Making the address the default is done from the same edit screen after the save.
		edit.findViewById(R.id.address_set_defalt).performClick();
		StandIns.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		shown = Robolectric.buildActivity(AddressActivity.class).setup();
		list = loaded(shown.get(), R.id.address_list);
		assertEquals(before + 1, list.getAdapter().getCount());
		// The row is found by the unique name, since its position depends on what else is stored.
		int row = rowOf(list, name);
		assertEquals("2号楼", ((TextView) row(list, row).findViewById(R.id.address_detail)).getText().toString());
		assertEquals(View.VISIBLE, row(list, row).findViewById(R.id.im).getVisibility());
		// Setting the new default must unmark the old one, so still only one row is marked.
		assertEquals(1, marked(list));
		// Any position other than the marked row is drawn into the marked row's view, which must
		// hide the mark again.
		View reused = list.getAdapter().getView(row == 0 ? 1 : 0, row(list, row), list);
		assertEquals(View.GONE, reused.findViewById(R.id.im).getVisibility());
		AddressManageActivity doomed = open(list, row, AddressManageActivity.class);
		doomed.findViewById(R.id.address_delete).performClick();
		// The delete is asynchronous; the screen finishes once it is done.
		StandIns.idleUntil(doomed::isFinishing);
		// Pausing and resuming the list screen reloads the same list view, so the row count drops
		// back to before.
		shown.pause().resume();
		assertEquals(before, list.getAdapter().getCount());
		assertEquals(-1, rowOf(list, name));
	}

	/** The day's mood and sign-in; signed (now or before) opens the points screen 31. */
	@Test
	public void signIn() {
		MoodActivity mood = menu(R.id.menu_qiandao, MoodActivity.class);
		AdapterView<?> moods = (AdapterView<?>) mood.findViewById(R.id.mood_gv);
		// Picks the fourth mood by clicking it with its own row view.
		moods.performItemClick(row(moods, 3), 3, 0);
		mood.findViewById(R.id.qiandao_bt).performClick();
		// Waits until the points screen is started, since the sign-in answer comes asynchronously.
		StandIns.idleUntil(() -> shadowOf(mood).peekNextStartedActivity() != null);
		// Either toast is accepted, so the test passes on a day already signed.
		assertTrue(Arrays.asList("签到成功，积分加10", "今天已经签到过了").contains(ShadowToast.getTextOfLatestToast()));
		Intent signed = shadowOf(mood).getNextStartedActivity();
		assertEquals(31, signed.getIntExtra("ActivityID", 0));
		IntegrationActivity integral = Robolectric.buildActivity(IntegrationActivity.class, signed).setup().get();
		// Opened with ActivityID 31, the points screen shows its mood section.
		assertEquals(View.VISIBLE, integral.findViewById(R.id.second_moodactivity).getVisibility());
	}

	/** Both consumption tabs list the orders' points. */
	@Test
	public void consumption() {
		ConsumptionActivity consumption = menu(R.id.menu_user_consumption, ConsumptionActivity.class);
		// The title confirms which screen the menu item opened.
		assertEquals("消费明细", text(consumption, R.id.title_content));
		ListView paid = loaded(consumption, R.id.pull_refresh_serve_list);
		// The row's text comes in after the adapter is set, so the test waits for it.
		StandIns.idleUntil(() -> rowOf(paid, "消费积分：80") >= 0);
		consumption.findViewById(R.id.text2).performClick();
		ListView second = loaded(consumption, R.id.pull_refresh_serve_list2);
		// The second list lives in the view pager, not in the activity's own layout.
		assertEquals(consumption.findViewById(R.id.vPager), second.getParent());
		StandIns.idleUntil(() -> rowOf(second, "车载手机支架") >= 0);
	}

	/** The chat connects again after the main screen closed its connection; a failure offers a retry. */
	@Test
	public void chatReconnectsAfterTheMainScreenClosed() throws Exception {
		// The controller is kept so the main screen can be destroyed after the chat has connected.
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		first.get().findViewById(R.id.gd_home_tabperson_div).performClick();
		ListView list = loaded(first.get(), R.id.pull_refresh_serve_list);
		TechnicalInforActivity tech = open(list, rowOf(list, "王师傅"), TechnicalInforActivity.class);
		chat(tech);
		// Destroying the main screen closes the shared connection, so the next chat must connect
		// again.
		first.pause().stop().destroy();

		// The SOCKS proxy port is saved and pointed at a port just closed, so the new connection
		// fails.
		String port = System.getProperty("socksProxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort()));
		}
		SocketActivity chat;
		try {
			tech.findViewById(R.id.advisory).performClick();
			chat = next(tech, SocketActivity.class);
			// The failure shows the retry button and this message.
			StandIns.idleUntil(() -> chat.findViewById(R.id.repeat).getVisibility() == View.VISIBLE);
			assertEquals("连接服务器失败", text(chat, R.id.orange_remind_ll));
		} finally {
			// The port is put back in finally, so the retry and the tests after it connect again.
			System.setProperty("socksProxyPort", port);
		}
		// The retry uses the restored proxy; once the progress bar hides, no error message may
		// show.
		chat.findViewById(R.id.repeat).performClick();
		StandIns.idleUntil(() -> chat.findViewById(R.id.socket_progressBar).getVisibility() == View.GONE);
		assertEquals(View.GONE, chat.findViewById(R.id.orange_remind_ll).getVisibility());
	}

	/** Exchange goes to the address manager for a virtual product and to choosing one for a real one. */
	@Test
	public void exchangeRouteFollowsIsVirtual() {
		// Each case pairs isVirtual with the expected route: only "true" gives 1; "false" and
		// "anyType{}" both give 3.
		for (String[] c : new String[][] { { "true", "1" }, { "false", "3" }, { "anyType{}", "3" } }) {
			Product product = new Product();
			product.isVirtual = c[0];
			ConvertIntegral convert = Robolectric.buildActivity(ConvertIntegral.class,
					new Intent().putExtra("product", product)).setup().get();
			// The exchange button starts the address screen with the route chosen from the
			// product.
			convert.findViewById(R.id.convet_btn).performClick();
			Intent route = shadowOf(convert).getNextStartedActivity();
			assertEquals(AddressActivity.class.getName(), route.getComponent().getClassName());
			assertEquals(Integer.parseInt(c[1]), route.getIntExtra("adrress_route", 0));
		}
	}

	/** From the technician tab, opens the named technician's screen. */
	private static TechnicalInforActivity technician(String name) {
		// Each call builds its own main screen, so the screen it opens is separate from any other
		// test's.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.gd_home_tabperson_div).performClick();
		ListView list = loaded(first, R.id.pull_refresh_serve_list);
		return open(list, rowOf(list, name), TechnicalInforActivity.class);
	}

	/** The technician's chat button; waits for the connection. */
	private static SocketActivity chat(TechnicalInforActivity tech) {
		// The chat button starts the chat screen, which connects asynchronously.
		tech.findViewById(R.id.advisory).performClick();
		SocketActivity chat = next(tech, SocketActivity.class);
		// A hidden progress bar alone does not mean success, so the error message must be hidden
		// too.
		StandIns.idleUntil(() -> chat.findViewById(R.id.socket_progressBar).getVisibility() == View.GONE);
		assertEquals(View.GONE, chat.findViewById(R.id.orange_remind_ll).getVisibility());
		return chat;
	}

	/** A technician's own chat client, logged in through the SOCKS stand-in. */
	private static Socket technicianOnline(String uniqueId) throws IOException {
		// The connection goes out through the proxy the test runtime configures, which relays it
		// to the chat host.
		Socket s = new Socket("203.0.113.10", 1234);
		// The login frame names the technician as sender and the demo user as receiver.
		s.getOutputStream().write(frame("{\"Method\":\"Login\",\"SenderUniqueID\":\"" + uniqueId + "\",\"ResciverUniquID\":\"U1001\"}"));
		// Blocks until the login's reply line arrives and discards it, so the socket is logged in
		// when returned.
		new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
		return s;
	}

	/** A frame "<byte length>\r\n<json>" as the chat clients write them. */
	private static byte[] frame(String json) throws IOException {
		// The length is the byte count of the UTF-8 text, not its character count: {"a":"好"} has 9
		// characters but 11 bytes, giving the frame "11\r\n{"a":"好"}".
		byte[] bytes = json.getBytes("UTF-8");
		return concat((bytes.length + "\r\n").getBytes("UTF-8"), bytes);
	}

	/** Wang's message to the demo user: MessageType 1 text, 2 a Base64 picture. */
	private static byte[] fromTechnician(String type, String info) throws IOException {
		// info is placed into the JSON unescaped, so it must hold no quote or backslash; Base64
		// and the texts used here hold neither.
		return frame("{\"Method\":\"Send\",\"MessageInfo\":\"" + info + "\",\"ResciverUniquID\":\"U1001\","
				+ "\"SenderUniqueID\":\"T3001\",\"MessageType\":\"" + type + "\",\"DateTime\":\"2014-11-02 10:00:00\"}");
	}

	/**
	 * Joins two arrays: {1,2} and {3} give {1,2,3}.
	 */
	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	/** The bytes the stand-in serves at url. */
	private static byte[] fetched(String url) throws IOException {
		// Opens the URL and reads the whole body, closing the stream after.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The next message handed to the technician (the acknowledgements of his own are passed over). */
	private static JSONObject received(BufferedReader in) throws Exception {
		JSONObject line;
		do {
			// readLine blocks, so the loop idles the app until the reader has data, letting the
			// client's background work send it.
			StandIns.idleUntil(() -> {
				try {
					return in.ready();
				} catch (IOException e) {
					// ready() declares IOException, which the lambda cannot throw, so it becomes
					// an assertion failure.
					throw new AssertionError(e);
				}
			});
			line = new JSONObject(in.readLine());
		} while (!line.has("MessageInfo"));
		return line;
	}

	private static File file(byte[] bytes) throws IOException {
		// A new temp file each call, so chat files never overwrite one another.
		File f = File.createTempFile("chat", ".bin");
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** A picture of real size: a 96x80 PNG of noise, over 20 KB. */
	private static File photo() throws IOException {
		Bitmap noise = Bitmap.createBitmap(96, 80, Bitmap.Config.ARGB_8888);
		// The fixed seed gives the same pixels on every run.
		Random random = new Random(16);
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 96; x++) {
				// Random full-alpha colours leave PNG little to compress: 96x80 is 7,680 pixels,
				// 23,040 bytes of colour, so the file stays above the 20,000 the chat test checks.
				noise.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
			}
		}
		File png = File.createTempFile("photo", ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect on the bytes.
			noise.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	private static ActivityController<AddressActivity> addressList() {
		// The address list is reached through the user menu and the information settings dialog,
		// as a user would.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.user_menu).performClick();
		first.findViewById(R.id.menu_user_information_setting).performClick();
		DialogActivity information = next(first, DialogActivity.class);
		information.findViewById(R.id.user_address).performClick();
		Intent intent = shadowOf(information).getNextStartedActivity();
		// The address screen is built from the dialog's own intent, so it gets whatever extras the
		// dialog passed.
		ActivityController<AddressActivity> shown = Robolectric.buildActivity(AddressActivity.class, intent).setup();
		loaded(shown.get(), R.id.address_list);
		return shown;
	}

	/**
	 * Counts the rows whose default mark is visible; each row's view is looked up by index.
	 */
	private static int marked(AdapterView<?> list) {
		int marked = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			marked += row(list, i).findViewById(R.id.im).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return marked;
	}

	/** Opens the user menu of a new main screen and one of its items. */
	private static <T extends Activity> T menu(int item, Class<T> cls) {
		// A new main screen for each call; its user menu must be opened before an item in it can
		// be clicked.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.user_menu).performClick();
		first.findViewById(item).performClick();
		return next(first, cls);
	}

	/** The list of id on a, once its adapter is set. */
	@SuppressWarnings("unchecked")
	private static <T extends AdapterView<?>> T loaded(Activity a, int id) {
		// The view may be missing until its layout loads and its adapter is set asynchronously, so
		// both are waited for.
		StandIns.idleUntil(() -> a.findViewById(id) != null && ((AdapterView<?>) a.findViewById(id)).getAdapter() != null);
		// The cast to T is unchecked; the caller must ask for the list's real type.
		return (T) a.findViewById(id);
	}
}

/*
 * Drives the map screens end to end under Robolectric: each test reaches a screen by tapping tiles
 * of the home grid or by building an activity from an intent, then follows each started intent
 * with open. Map checks read the overlay list of a BaseMapActivity's mapView through nth, which
 * markers and route wrap in StandIns.idleUntil so that overlays added later are waited for. setUp
 * runs StandIns.start and loginDemo before every test, and the home field lets repeated tapGrid
 * calls in one test share one FirstActivity and its queue of started intents.
 */
package com.caltevik.baidumap;

import static com.caltevik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.activity.OrderInforActivity;
import com.caltevik.bean.Accident;
import com.caltevik.bean.Order;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.main.FirstActivity;
import com.caltevik.testing.Album;
import com.caltevik.testing.StandIns;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Accident records, recording an accident, nearby places, the route to a shop. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * Null at the start of every test, since JUnit builds a new test instance per test method;
	 * tapGrid fills it on first use.
	 */
	private FirstActivity home;

	@Before
	public void setUp() {
		StandIns.start();
		StandIns.loginDemo();
	}

	/** The user's accidents as markers; one opens its details, whose popup draws the route. */
	@Test
	public void accidentRecordOpensDetailsAndRoute() {
		// Position 4 of the first grid page opens MyBDTextOverlay, the same mapping
		// HomeJobsTest.home checks; its first marker overlay holds the account's accident records.
		MyBDTextOverlay records = open(tapGrid(4));
		ItemizedOverlay<?> marks = markers(records, 0);
		// item matches on the snippet, which carries the accident name, while the marker's title
		// carries the address.
		OverlayItem crash = item(marks, "追尾");
		assertEquals("北京市海淀区上地十街", crash.getTitle());
		// Tapping at the marker's own point fills the popup's snippet view; clicking the pop view
		// then starts the details screen.
		marks.onTap(crash.getPoint(), records.mapView);
		assertEquals("追尾", text(records, R.id.snippet));
		records.findViewById(R.id.pop).performClick();

		AccidentInforOverlay infor = open(shadowOf(records).getNextStartedActivity());
		assertEquals("北京市海淀区上地十街", text(infor, R.id.accident_place_tv));
		assertEquals("追尾", text(infor, R.id.accident_infor));
		// a record whose pictures are empty elements shows none
		assertEquals(0, grid(infor).getAdapter().getCount());
		// The details screen has one marker of its own at the accident; tapping it shows
		// lookover_accident, whose click asks for the route.
		ItemizedOverlay<?> place = markers(infor, 0);
		place.onTap(place.getItem(0).getPoint(), infor.mapView);
		infor.findViewById(R.id.lookover_accident).performClick();
		MKRoute route = route(infor);
		// Routes on these screens start at the screen's chuangYeGu point and end at the chosen
		// marker's point.
		assertEquals(infor.chuangYeGu, route.getStart());
		assertEquals(crash.getPoint(), route.getEnd());
	}

	/** Name, fix, address and two pictures are saved; the accident is then among the records. */
	@Test
	public void recordedAccidentIsAmongTheRecords() throws Exception {
		MyBDTextOverlay records = open(tapGrid(4));
		records.findViewById(R.id.title_right).performClick();
		DialogActivity dialog = open(shadowOf(records).getNextStartedActivity());
		// The nanoTime suffix keeps the name unique from run to run, so item below finds this
		// accident and not one saved by an earlier run.
		String name = "剐蹭" + System.nanoTime();
		((EditText) dialog.findViewById(R.id.accidentinfor)).setText(name);
		dialog.findViewById(R.id.positive_PN).performClick();

		final CYTAddAccident add = open(shadowOf(dialog).getNextStartedActivity());
		assertEquals(name, text(add, R.id.accident_infor));
		// The text carried over from the dialog is edited before saving, so the saved record must
		// hold the field's final value.
		name += "，已报保险";
		((EditText) add.findViewById(R.id.accident_infor)).setText(name);
		// The place text fills in later from the address lookup, so the test waits for it to be
		// non-empty before reading it.
		StandIns.idleUntil(() -> text(add, R.id.accident_place_tv).length() > 0);
		String address = text(add, R.id.accident_place_tv);
		// The saved location is GlobalParams.lat and lon as a GeoPoint; the map must be centred
		// there, and the new marker must sit exactly there.
		GeoPoint fix = new GeoPoint(GlobalParams.lat, GlobalParams.lon);
		assertEquals(fix, add.mapView.getMapCenter());
		// Each pick goes through tapTile, so it keeps tapping until the tile opens the picker,
		// then answers the picker with a real PNG.
		pick(add, 0, "eat.png");
		pick(add, 1, "gas.png");
		tapTile(add, 2); // the tile moves past both pictures once their Base64 has arrived
		// Saving reports through a toast; the wait ends at the first toast, and the check only
		// rules out the failure text.
		add.findViewById(R.id.save_theaccident).performClick();
		StandIns.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotEquals("发送失败", ShadowToast.getTextOfLatestToast());

		// A new visit to the records screen must load the saved accident, with the address and
		// location read before saving.
		MyBDTextOverlay again = open(tapGrid(4));
		ItemizedOverlay<?> marks = markers(again, 0);
		OverlayItem mine = item(marks, name);
		assertEquals(address, mine.getTitle());
		assertEquals(fix, mine.getPoint());
		marks.onTap(mine.getPoint(), again.mapView);
		again.findViewById(R.id.pop).performClick();
		AccidentInforOverlay infor = open(shadowOf(again).getNextStartedActivity());
		// Two pictures were picked, so the details grid has two entries, unlike the record with
		// empty picture elements in the first test.
		assertEquals(2, grid(infor).getAdapter().getCount());
	}

	/**
	 * The accident screen: a return to it takes one more fix and keeps one location mark; a failed
	 * address lookup leaves the place as it is.
	 */
	@Test
	public void accidentScreenKeepsOneFix() {
		// Built straight from an empty intent, not from the records screen.
		ActivityController<CYTAddAccident> screen = Robolectric.buildActivity(CYTAddAccident.class, new Intent()).setup();
		CYTAddAccident add = screen.get();
		StandIns.idleUntil(() -> text(add, R.id.accident_place_tv).length() > 0);
		// pause then resume stands for a return to the screen; 12 s of main-looper time lets any
		// timed location work run out before the overlays are counted.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// A MyLocationOverlay at index 0 and none at index 1 means exactly one, so resuming did
		// not add a second.
		assertNotNull(nth(add, MyLocationOverlay.class, 0));
		assertNull(nth(add, MyLocationOverlay.class, 1));

		String place = text(add, R.id.accident_place_tv);
		// The listener is given a null result with a nonzero error code; the place text must still
		// read as before.
		add.listener.onGetAddrResult(null, 100);
		assertEquals(place, text(add, R.id.accident_place_tv));
	}

	/** Petrol stations near the fixed point, the user's marker, and the route to one. */
	@Test
	public void nearbyPetrolStationAndRoute() {
		// Tile 5 switches the home grid to its second page, where tile 1 opens the nearby search
		// with PoiSearch 1.
		PoiSearchNearByDemo gas = open(tapGrid(5, 1));
		assertEquals("去哪加油", text(gas, R.id.title_content));
		ItemizedOverlay<?> places = markers(gas, 0);
		// Exactly two stations come back, and every snippet must contain the station word.
		assertEquals(2, places.size());
		for (int i = 0; i < places.size(); i++) {
			assertTrue(places.getItem(i).getSnippet().contains("加油站"));
		}
		// The second marker overlay holds the user's own marker, at chuangYeGu.
		assertEquals(gas.chuangYeGu, markers(gas, 1).getItem(0).getPoint());
		OverlayItem station = places.getItem(1);
		places.onTap(station.getPoint(), gas.mapView);
		// Tapping a station copies that station's title into the popup title.
		assertEquals(station.getTitle(), text(gas, R.id.title));
		gas.findViewById(R.id.lookover_accident).performClick();
		MKRoute route = route(gas);
		assertEquals(gas.chuangYeGu, route.getStart());
		assertEquals(station.getPoint(), route.getEnd());

		// a route to the other station replaces the first
		OverlayItem other = places.getItem(0);
		places.onTap(other.getPoint(), gas.mapView);
		gas.findViewById(R.id.lookover_accident).performClick();
		// The wait ends once the first RouteOverlay ends at the other station; no RouteOverlay at
		// index 1 means the new route replaced the old one rather than being added.
		StandIns.idleUntil(() -> other.getPoint().equals(nth(gas, RouteOverlay.class, 0).getRoute().getEnd()));
		assertNull(nth(gas, RouteOverlay.class, 1));
	}

	/** An order's locate_theshop draws the route from the fixed point to the shop. */
	@Test
	public void orderShopRoute() {
		// The order carries only the shop name, yet the route must end at one fixed GeoPoint,
		// given as latitude and longitude times 10^6.
		Order order = new Order();
		order.ShopName = "小二养车中关村店";
		OrderInforActivity info = Robolectric.buildActivity(OrderInforActivity.class,
				new Intent().putExtra("ORDERINFOR", order)).setup().get();
		info.findViewById(R.id.locate_theshop).performClick();
		DrivingSearchDemo shop = open(shadowOf(info).getNextStartedActivity());
		assertEquals("店铺地址", text(shop, R.id.title_content));
		MKRoute route = route(shop);
		assertEquals(shop.chuangYeGu, route.getStart());
		assertEquals(new GeoPoint(40065796, 116349868), route.getEnd());
	}

	/** Violation offices within 4 km of the fixed point: the near one is listed, the far one not. */
	@Test
	public void violationOfficeSearchFindsTheNearOne() {
		// The number extra 17 picks the dialog form whose regulations_handled_place button opens
		// the office search.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class,
				new Intent().putExtra("number", 17)).setup().get();
		dialog.findViewById(R.id.regulations_handled_place).performClick();
		PoiSearchNearByDemo offices = open(shadowOf(dialog).getNextStartedActivity());
		assertEquals("违章信息", text(offices, R.id.title_content));
		ItemizedOverlay<?> places = markers(offices, 0);
		// Exactly one office is in range, so the far one must have been left out.
		assertEquals(1, places.size());
		assertEquals("昌平交通支队北七家违章处理点", places.getItem(0).getSnippet());
	}

	/** The details' popup, whose button asks the route, stays hidden until the marker is tapped. */
	@Test
	public void detailPopupHiddenUntilMarkerTap() {
		Accident accident = new Accident();
		accident.accidentName = "追尾";
		// X and Y are given in microdegrees; the map-centre check shows X becomes the GeoPoint's
		// first value and Y its second.
		accident.X = 40046000;
		accident.Y = 116320000;
		AccidentInforOverlay infor = Robolectric.buildActivity(AccidentInforOverlay.class,
				new Intent().putExtra("accident", accident)).setup().get();
		assertEquals(new GeoPoint(40046000, 116320000), infor.mapView.getMapCenter());
		assertFalse(infor.findViewById(R.id.lookover_accident).isShown());
		ItemizedOverlay<?> place = markers(infor, 0);
		place.onTap(place.getItem(0).getPoint(), infor.mapView);
		assertTrue(infor.findViewById(R.id.lookover_accident).isShown());
	}

	/** Taps the home grid's tiles in turn; the last one opens a screen. */
	private Intent tapGrid(int... positions) {
		// Built on first use in a test, so later calls tap the same home, whose grid page carries
		// over from call to call.
		if (home == null) {
			home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		}
		GridView grid = (GridView) home.findViewById(R.id.main_gv);
		for (int p : positions) {
			// performItemClick gets no row view and passes the position as both position and id.
			grid.performItemClick(null, p, p);
		}
		// getNextStartedActivity pops the oldest unread started intent; a tile that only switches
		// the grid page starts nothing, so tapGrid(5, 1) yields the screen that tile 1 opens.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so an intent without one fails
			// here; an unknown class name becomes a test failure. The cast to T rests on the
			// caller's declared type.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (T) Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The n-th marker overlay of the map, once it is there. */
	private static ItemizedOverlay<?> markers(final BaseMapActivity a, final int n) {
		// The overlay is searched once more after the wait, since the wait only tells that it is
		// now present.
		StandIns.idleUntil(() -> nth(a, ItemizedOverlay.class, n) != null);
		return nth(a, ItemizedOverlay.class, n);
	}

	private static MKRoute route(final BaseMapActivity a) {
		// Only the first RouteOverlay is looked at; its route is what each route test checks.
		StandIns.idleUntil(() -> nth(a, RouteOverlay.class, 0) != null);
		return nth(a, RouteOverlay.class, 0).getRoute();
	}

	private static <O> O nth(BaseMapActivity a, Class<O> type, int n) {
		for (Overlay o : a.mapView.getOverlays()) {
			// n is only counted down on overlays of the asked type, and the post-decrement
			// compares before it lowers n: with n = 1 the first match tests 1 == 0 and leaves n at
			// 0, and the second match tests 0 == 0 and is returned. Fewer matches than n + 1 give
			// null.
			if (type.isInstance(o) && n-- == 0) {
				return type.cast(o);
			}
		}
		return null;
	}

	private static OverlayItem item(ItemizedOverlay<?> marks, String snippet) {
		for (int i = 0; i < marks.size(); i++) {
			// Calling equals on the wanted string tolerates markers whose snippet is null; the
			// first match wins, and no match fails the test.
			if (snippet.equals(marks.getItem(i).getSnippet())) {
				return marks.getItem(i);
			}
		}
		throw new AssertionError("no marker " + snippet);
	}

	/** Taps the grid tile at position until it opens the picture picker. */
	private static Intent tapTile(final CYTAddAccident add, final int position) {
		final GridView grid = grid(add);
		// The lambda clicks each time it is checked, so the tile is tapped again and again until a
		// started activity is queued; peek leaves that intent for the get below.
		StandIns.idleUntil(() -> {
			grid.performItemClick(null, position, position);
			return shadowOf(add).peekNextStartedActivity() != null;
		});
		return shadowOf(add).getNextStartedActivity();
	}

	private static void pick(CYTAddAccident add, int position, String art) throws Exception {
		Intent picker = tapTile(add, position);
		// The tile must ask for content with ACTION_GET_CONTENT before a result is sent back.
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File file = File.createTempFile("accident", ".png");
		// Copies a real drawable from the app's resources, resolved from the working directory,
		// into a temp file so the screen reads actual PNG bytes.
		Files.copy(Paths.get("src/main/res/drawable", art), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Answers that very picker request with RESULT_OK, its data the value Album.picture gives
		// for the temp file.
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Album.picture(file)));
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.accident_image_gv);
	}
}

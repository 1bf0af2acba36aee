/*
 * Builds the home screen: a two-page banner that scrolls without end, a grid of shortcuts and a
 * few buttons, each opening another activity through Start.start. onCreateView wires the views,
 * and init fills the banner pages from values stored in ConfigWrapper, refreshing the weather at
 * most once per day stamp. A loop submitted to a background thread in onResume posts a message
 * every 4 seconds, and the handler moves the banner on one page. Every click handler first asks
 * isShow(), and while the host's fragment callback returns true, taps do nothing. The grid
 * switches between two icon arrays, and mainGrid records which one is showing.
 */
package com.caltevik.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.activity.CameraActivity;
import com.caltevik.activity.CarMaintenanceInforActivity;
import com.caltevik.activity.CarRecordActivity;
import com.caltevik.activity.ExpertQA;
import com.caltevik.activity.GrabPetrol;
import com.caltevik.activity.LampActivity;
import com.caltevik.activity.ParkInforActivity;
import com.caltevik.activity.RegulationsActivity;
import com.caltevik.activity.UseCarRemindActivity;
import com.caltevik.activity.adapter.MainGridViewAdapter;
import com.caltevik.baidumap.MyBDTextOverlay;
import com.caltevik.baidumap.PoiSearchNearByDemo;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.MyRegulationTask;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.widget.MyGridView;
import com.caltevik.widget.RoundProgressBar;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentMain extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewPager mViewPager;
	private ArrayList<RelativeLayout> imageViewList;
	private ImageView weather_image;
	private TextView temperature;
	private MyGridView gridView;
	private MainGridViewAdapter gridViewAdapter;
	/**
	 * Static, so every instance of this fragment shares this one worker thread.
	 */
	private static final ExecutorService executorServicePool = Executors.newFixedThreadPool(1);
	/**
	 * Volatile because lifecycle callbacks write it on the UI thread while the loop reads it on
	 * the pool thread.
	 */
	private volatile boolean running = true;
	/**
	 * Called from onClick for any view id without its own case, such as user_menu, fragment_main
	 * and the pager; it may be null.
	 */
	private OnButtonClickListener mCallback;
	/**
	 * Read by isShow; when it is set and returns true, the grid and click handlers do nothing.
	 */
	private OnFragmentClickListener mFragmentCallback;

	public FragmentMain() {

	}

	public interface OnButtonClickListener {
		boolean onButtonClick();
	}

	public void setOnButtonClickListener(OnButtonClickListener c) {
		this.mCallback = c;
	}

	public interface OnFragmentClickListener {
		boolean onFragmentClick();
	}

	public void setOnFragmentClickListener(OnFragmentClickListener c) {
		this.mFragmentCallback = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xiaoercar_main, container, false);
		initListen(view);
		initGridView(view);
		view.findViewById(R.id.user_menu).setOnClickListener(this);
		// init inflates the banner pages and, through initViewPageFS, assigns weather_image and
		// temperature, which showWeather and setWeather depend on.
		init(view);
		isCarinformationComplete();
		return view;
	}

	/**
	 * Opens DialogActivity with number 111 and ActivityID 3 only when the stored IsValid flag is
	 * true; otherwise it does nothing.
	 */
	private void isCarinformationComplete() {
		if (ConfigWrapper.get("IsValid", false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("number", 111);
			bundle.putInt("ActivityID", 3);
			Start.start(getActivity(), DialogActivity.class, bundle);
		}
	}

	private void initListen(View view) {
		view.findViewById(R.id.rob_petrol).setOnClickListener(this);
		view.findViewById(R.id.expert_questions_answers).setOnClickListener(this);
		view.findViewById(R.id.fragment_main).setOnClickListener(this);
	}

	private void initGridView(View view) {
		gridView = (MyGridView) view.findViewById(R.id.main_gv);
		gridViewAdapter = new MainGridViewAdapter(getActivity(), gridImageList);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void init(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setOnClickListener(this);
		// 准备要去填充到ViewPager页面里的数据
		imageViewList = new ArrayList<RelativeLayout>();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		RelativeLayout viewpage_first = (RelativeLayout) inflater.inflate(R.layout.viewpage_first, null);
		RelativeLayout viewpage_second = (RelativeLayout) inflater.inflate(R.layout.viewpage_second, null);
		initViewPageFS(viewpage_first, viewpage_second);
		viewpage_first.setLayoutParams(layoutParams);
		viewpage_second.setLayoutParams(layoutParams);
		imageViewList.add(viewpage_first);
		imageViewList.add(viewpage_second);
		mViewPager.setAdapter(new MyAdapter());
		// Starts near the middle of the virtual range so the user can swipe both ways, and
		// subtracting the remainder makes the index a multiple of the page count, so it maps to
		// the first page. Example: Integer.MAX_VALUE / 2 is 1073741823, its remainder by 2 is 1,
		// which gives 1073741822, an even index that shows viewpage_first.
		int currentItem = Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % imageViewList.size());// 计算ViewPager初始位置
		mViewPager.setCurrentItem(currentItem);
	}

	private void initViewPageFS(RelativeLayout viewpage_first, RelativeLayout viewpage_second) {
		TextView limit_car_number = (TextView) viewpage_second.findViewById(R.id.limit_car_number);
		limit_car_number.setText(ConfigWrapper.get("LimitNO", "3 · 8"));
		TextView limit_car_number_nextday = (TextView) viewpage_second.findViewById(R.id.limit_car_number_nextday);
		TextView aberration_NO = (TextView) viewpage_second.findViewById(R.id.aberration_NO);
		TextView aberration_fen = (TextView) viewpage_second.findViewById(R.id.aberration_fen);
		TextView aberration_money = (TextView) viewpage_second.findViewById(R.id.aberration_money);

		weather_image = (ImageView) viewpage_second.findViewById(R.id.weather_image);
		temperature = (TextView) viewpage_second.findViewById(R.id.temperature);
		weather_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.weather_image) {
					setWeather();
				}
			}
		});
		// New weather is fetched only when the stored Due stamp differs from today's getDue value;
		// on the same day the cached values are shown without a network call.
		if (!ConfigWrapper.get("Due", "").equals(getDue())) {
			setWeather();
		} else {
			showWeather();
		}

		aberration_money.setText(ConfigWrapper.get("altogetherMoney", "0"));
		aberration_fen.setText(ConfigWrapper.get("altogetherFen", "0"));
		if (ConfigWrapper.get("regulationsNo", "").equals("")) {
			// When no regulation count is stored, MyRegulationTask is started with the count view,
			// and the line below still sets the text from the stored value right away.
			new MyRegulationTask(getActivity(), aberration_NO).execute();
		}
		aberration_NO.setText(ConfigWrapper.get("regulationsNo", "0"));
		limit_car_number_nextday.setText(ConfigWrapper.get("LimitInfo", "您的车明天不限").replace("您的", ""));
		viewpage_first.findViewById(R.id.image).setOnClickListener(this);
		TextView due = (TextView) viewpage_first.findViewById(R.id.due);
		due.setText(ConfigWrapper.get("Due", "1979-12-31"));
		viewpage_second.findViewById(R.id.violate_regulations).setOnClickListener(this);
		RoundProgressBar roundProgressBar = (RoundProgressBar) viewpage_first.findViewById(R.id.roundProgressBar);
		// Fixed values 10 and 35 go to rings 0 and 1, and the checks below turn a ring orange once
		// its progress reaches 40.
		roundProgressBar.setProgress(10, 0);
		roundProgressBar.setProgress(35, 1);
		Resources resources = getResources();
		if (roundProgressBar.getProgress1() >= 40)
			roundProgressBar.setCircleProgressColor(resources.getColor(R.color.orange), 1);
		if (roundProgressBar.getProgress2() >= 40)
			roundProgressBar.setCircleProgressColor(resources.getColor(R.color.orange), 2);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message moves the banner one page on, whatever its what value; because getCount
			// is Integer.MAX_VALUE and pages are picked by modulo, the banner never reaches an
			// end.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);// 跳转页面索引
			super.handleMessage(msg);
		}
	};

	private void startThread() {
		executorServicePool.submit(new Runnable() {

			@Override
			public void run() {
				// Loops until running turns false in onStop or onDestroy. The pool has a single
				// thread, so a loop left running keeps any later submitted task queued behind it.
				while (running) {
					// The sleep comes before the send, so the first step happens 4 seconds after
					// onResume, and a loop whose flag is cleared mid-sleep still sends one last
					// message.
					SystemClock.sleep(4000);// 设置暂停的时间
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Four icons shown after position 5 is tapped; position 3 in this list switches back to the
	 * main array.
	 */
	int[] gridImageListMore = { R.drawable.appearance_light, R.drawable.gas, R.drawable.park_towhere, R.drawable.back };

	/**
	 * Six icons of the main grid; position 5 switches to the other array.
	 */
	int[] gridImageList = { R.drawable.fix_car, R.drawable.raise_file, R.drawable.remind, R.drawable.park, R.drawable.accident_notes, R.drawable.more };

	/**
	 * mainGrid tells which grid array is shown: true means the main list and false means the "more"
	 * list. The same position opens different screens depending on it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isShow() == false) {
			switch (position) {
			case 0:
				if (mainGrid) {
					Bundle bundle = new Bundle();
					bundle.putInt("ActivityID", 301);
					Start.start(getActivity(), ExpertQA.class, bundle);
				} else {
					Start.start(getActivity(), LampActivity.class);
				}
				break;
			case 1:
				if (mainGrid) {
					Start.start(getActivity(), CarRecordActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("PoiSearch", 1);
					Start.start(getActivity(), PoiSearchNearByDemo.class, bundle);
				}
				break;
			case 2:
				if (mainGrid) {
					Start.start(getActivity(), UseCarRemindActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("PoiSearch", 2);
					Start.start(getActivity(), PoiSearchNearByDemo.class, bundle);
				}
				break;
			case 3:
				if (mainGrid) {
					if (ConfigWrapper.get("PARKORLIST", false)) {
						Start.start(getActivity(), ParkInforActivity.class);
					} else {
						Start.start(getActivity(), CameraActivity.class);
					}
				} else {
					gridViewAdapter.setGridImage(gridImageList);
					// The adapter is set again after the array is swapped so the grid redraws with
					// the new icons.
					gridView.setAdapter(gridViewAdapter);
					mainGrid = true;
				}
				break;
			// Positions 4 and 5 exist only in the six-item main list, so they are handled without
			// checking mainGrid.
			case 4:
				Start.start(getActivity(), MyBDTextOverlay.class);
				break;
			case 5:
				gridViewAdapter.setGridImage(gridImageListMore);
				gridView.setAdapter(gridViewAdapter);
				mainGrid = false;
				break;
			default:
				break;
			}
		}
	}

	private void setWeather() {
		// The stamp is written inside the callback, after showWeather reads the new values, so the
		// once-a-day check at startup only counts a fetch whose callback has run.
		WebServiceUtils.getWeather(new WebServiceUtils.NetCallBack() {
			@Override
			public void callBack() {
				showWeather();
				ConfigWrapper.put("Due", getDue());
				ConfigWrapper.commit();
			}
		});
	}

	private void showWeather() {
		temperature.setText(ConfigWrapper.get("Temperature", "2-10"));
		// An exception while loading a drawable is printed and leaves the previous image in place.
		try {
			Resources resources = getResources();
			String wea = ConfigWrapper.get("WeatherInfor", "多云");
			// Only an exact 晴 text takes this first image; any other text is matched with contains
			// in the order below and the first keyword found wins, so a text holding several
			// keywords gets the image of the earliest one. Text that matches nothing falls back to
			// the same drawable as 多云.
			if (wea.equals("晴")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_qt));
			} else if (wea.contains("雾")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_fog));
			} else if (wea.contains("雪")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_snow));
			} else if (wea.contains("大雨")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_dy));
			} else if (wea.contains("中雨")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_zy));
			} else if (wea.contains("雷阵雨")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_lzy));
			} else if (wea.contains("小雨")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_xy));
			} else if (wea.contains("多云")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_clody));
			} else if (wea.contains("阴")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_yt));
			} else if (wea.contains("晴转阴")) {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_clody));
			} else {
				weather_image.setImageDrawable(resources.getDrawable(R.drawable.weather_clody));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the stamp as year-month-day, the month counted from 1, so the weather is fetched
	 * once a day. Example: 14 March 2024 gives "2024-3-14".
	 */
	private String getDue() {
		Calendar c = Calendar.getInstance();
		int c_Day = c.get(Calendar.DAY_OF_MONTH);
		int c_Year = c.get(Calendar.YEAR);
		int c_Month = c.get(Calendar.MONTH) + 1;
		return new StringBuilder().append(c_Year).append("-").append(c_Month).append("-").append(c_Day).toString();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while isShow() reports true.
		if (isShow() == false) {
			switch (v.getId()) {
			case R.id.violate_regulations:
				Start.start(this, RegulationsActivity.class);
				break;
			case R.id.image:
				Start.start(this, CarMaintenanceInforActivity.class);
				break;
			case R.id.expert_questions_answers:
				Bundle bundle = new Bundle();
				// ExpertQA is opened with ActivityID 30 here and with 301 from grid position 0.
				bundle.putInt("ActivityID", 30);
				Start.start(getActivity(), ExpertQA.class, bundle);
				break;
			case R.id.rob_petrol:
				Start.start(getActivity(), GrabPetrol.class);
				break;
			// Ids without their own case, such as user_menu, fragment_main and viewpager, end up
			// here and reach the button callback when one is set.
			default:
				if (this.mCallback != null) {
					this.mCallback.onButtonClick();
				}
				break;
			}
		}
	}

	/**
	 * Presents the two banner pages as Integer.MAX_VALUE virtual positions, mapping each position
	 * to page position modulo the list size.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}

		// 获得页面的总数
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		// 从container中移除position处的view对象
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With two views the destroyed page shares its view with the page now shown, so
			// (position + 1) % size removes the other one, which instantiateItem adds back next.
			int newPosition = (position + 1) % imageViewList.size();
			container.removeView(imageViewList.get(newPosition));
		}

		// 获得position位置处的视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position % imageViewList.size();
			// The same two view objects are reused for every virtual position, so adding one that
			// still has a parent throws; it is then moved from its old place to this one.
			try {
				container.addView(imageViewList.get(newPosition));
			} catch (Exception e) {
				container.removeView(imageViewList.get(newPosition));
				container.addView(imageViewList.get(newPosition));
				e.printStackTrace();
			}
			return imageViewList.get(position % imageViewList.size());
		}
	}

	public boolean isShow() {
		// Returns false when no fragment callback is set, so the handlers run by default.
		return mFragmentCallback != null ? mFragmentCallback.onFragmentClick() : false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets running before submitting so the new loop does not exit at once after onStop
		// cleared it.
		running = true;
		startThread();
	}

	@Override
	public void onStop() {
		super.onStop();
		running = false;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	/**
	 * Starts as true to match the main array the adapter is created with, and onItemClick flips it
	 * whenever the arrays are swapped.
	 */
	boolean mainGrid = true;
}

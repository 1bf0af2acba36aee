/*
 * Shows the saved parking details from ConfigWrapper and counts down the remaining parking time
 * once per second. A background thread sleeps one second and sends a message to a Handler created
 * on the main thread. The Handler decrements remainingSeconds and redraws the "00:hh:mm:ss" text.
 * The thread loops until onDestroy sets the volatile destroyed flag. Tapping taked_car clears the
 * persisted PARKORLIST flag and closes the screen.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.utils.BitMapUtil;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.Calendar;

public class ParkInforActivity extends Activity implements OnClickListener {
	private TextView hour_meter;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; each message counts as one one-second tick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			remainingSeconds--;
			setHourMeter(remainingSeconds);
		};
	};
	private int remainingSeconds = 0;
	/**
	 * Volatile so the counting thread sees the write made by onDestroy on the main thread.
	 */
	private volatile boolean destroyed;
	private BitMapUtil mapUtil;
	private Bitmap mBitmap;
	private Bitmap initImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.parkinfor);
		super.onCreate(savedInstanceState);
		mapUtil = new BitMapUtil();
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Seconds since midnight; for example, 14:30:05 gives 52205.
		int current_time = (h) * 60 * 60 +

		minute * 60 +

		second;
		// Both stored values are in seconds. When the start is missing it defaults to now, which
		// makes use_time 0. Example: start 50000, total 3600, now 52205 gives use 2205 and
		// remaining 1395.
		int start_time = ConfigWrapper.get("PARKATIMEMILLIS", current_time);
		int total_time = ConfigWrapper.get("PARKTOTALTIME", current_time);
		int use_time = current_time - start_time;
		remainingSeconds = total_time - use_time;
		initView();
		setHourMeter(remainingSeconds);
	}

	private void initView() {
		TextView park_area = (TextView) findViewById(R.id.park_area);
		TextView parking_time = (TextView) findViewById(R.id.parking_time);
		TextView parking_position = (TextView) findViewById(R.id.park_position);
		ImageView park_image = (ImageView) findViewById(R.id.park_image);
		TextView depot = (TextView) findViewById(R.id.depot);
		hour_meter = (TextView) findViewById(R.id.hour_meter);
		View taked_car=findViewById(R.id.taked_car);
		taked_car.setOnClickListener(this);
		taked_car.setVisibility(View.VISIBLE);
		depot.setText(ConfigWrapper.get("depot", ""));
		park_area.setText("停车区域：" + ConfigWrapper.get("PARKAREA", ""));
		parking_time.setText("预计停车时间：" + ConfigWrapper.get("PARKTIME", ""));
		parking_position.setText("停车位置：" + ConfigWrapper.get("PARKPOSITION", ""));
		park_image.setImageDrawable(getResources().getDrawable(
				R.drawable.addfile));
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("停车详情");
		String imagePath = ConfigWrapper.get("im", "");
		// Returns null when there is no stored image; the addfile placeholder then stays in place
		// and is not clickable.
		initImage = mapUtil.initOriginalImage(imagePath, mBitmap);
		if (initImage != null) {
			park_image.setOnClickListener(this);
			park_image.setImageBitmap(initImage);
			park_image.setRotation(90);
		}
		startTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.park_image:
			Bundle data = new Bundle();
			data.putInt("number", 40);
			Start.start(this, DialogActivity.class, data);
			break;
		case R.id.taked_car:
			// The flag is committed before finishing so the cleared state persists.
			ConfigWrapper.put("PARKORLIST", false);
			ConfigWrapper.commit();
			this.finish();
			break;
		}

	}

	private void startTime() {
		new Thread(new Runnable() {
			Message msg = null;

			@Override
			public void run() {
				// The flag is checked only once per second, so one more tick may be posted after
				// onDestroy.
				while (!destroyed) {
					SystemClock.sleep(1000);
					if (msg == null) {
						msg = new Message();
					} else {
						msg = Message.obtain();
					}
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private void setHourMeter(int s) {
		// Negative counts leave the last shown text unchanged.
		if (s < 0) {
		} else {
			// Example: s = 3725 gives m = 2, ss = 5 and h = 1, which is shown as "00:01:02:05".
			int m = (s / 60) % 60;
			int ss = s % 60;
			int h = (s / 60 / 60) % 60;
			String hour = "";
			// Single-digit values get a leading "0".
			if (String.valueOf(h).length() == 2) {
				hour = String.valueOf(h);
			} else {
				hour = "0" + h;
			}
			String second = "";
			if (String.valueOf(ss).length() == 2) {
				second = String.valueOf(ss);
			} else {
				second = "0" + ss;
			}
			String minute = "";
			if (String.valueOf(m).length() == 2) {
				minute = String.valueOf(m);
			} else {
				minute = "0" + m;
			}
			hour_meter.setText("00:" + hour + ":" + minute + ":" + second);
		}

	}
}

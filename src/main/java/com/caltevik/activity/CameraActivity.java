/*
 * Records where a car is parked: a camera preview on a SurfaceView, one photo, a parking area, a
 * duration, a warning lead time, position and address text, and a one-shot alarm. MyCallback opens
 * and releases the camera with the surface, so camera is usable only while the surface exists.
 * onClick launches ParkAreaActivity with request codes 1–3, and onActivityResult reads the choices
 * back, turning the duration and warning positions into the millisecond fields. takeImage acts as
 * a two-state button. The first tap captures and writes the photo, and the next tap saves the
 * entries through ConfigWrapper, schedules the alarm and closes the screen.
 */
package com.caltevik.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.receiver.AlarmReceiver;
import com.caltevik.utils.ConfigWrapper;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class CameraActivity extends MyCityActivity implements View.OnClickListener {

	private SurfaceView sv;
	private EditText depot;
	private TextView area, time, warn, takeImage;
	private ImageView delete_park;
	private EditText position;
	private Camera camera;
	/**
	 * Chosen parking duration in milliseconds, set from the picker position in onActivityResult;
	 * stays 0 until a duration is picked.
	 */
	private int mParkTime = 0;
	/**
	 * Warning lead time in milliseconds, subtracted from mParkTime to get the alarm delay; 0 until
	 * a warning is picked.
	 */
	private int mWarn = 0;
	boolean photoTaken = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewPark();

	}

	/**
	 * Schedules a single wake-up alarm that fires time milliseconds from now and broadcasts
	 * ALARM_ACTION to AlarmReceiver. The request code and intent are the same on every call, so
	 * the PendingIntent matches the earlier one and AlarmManager replaces an alarm already set
	 * this way rather than adding a second.
	 */
	private void setAlarm(int time) {
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("ALARM_ACTION");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ time, pi);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// The three pickers share ParkAreaActivity. The PARK_CAR extra tells it which list to
		// show, and the request code (1, 2 or 3) tells onActivityResult which field the answer
		// fills.
		case R.id.park_area:
			Intent intent1 = new Intent();
			intent1.putExtra("PARK_CAR", 1);
			intent1.setClass(CameraActivity.this, ParkAreaActivity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.parking_time:
			Intent intent2 = new Intent();
			intent2.putExtra("PARK_CAR", 2);
			intent2.setClass(CameraActivity.this, ParkAreaActivity.class);
			startActivityForResult(intent2, 2);
			break;
		case R.id.parking_warn:
			Intent intent3 = new Intent();
			intent3.putExtra("PARK_CAR", 3);
			intent3.setClass(CameraActivity.this, ParkAreaActivity.class);
			startActivityForResult(intent3, 3);
			break;
		// Discards the shown photo: restarting the preview and clearing photoTaken put takeImage
		// back into its capture state.
		case R.id.delete_park:
			camera.startPreview();
			delete_park.setVisibility(View.GONE);
			takeImage.setText("拍照");
			photoTaken = false;
			break;

		default:
			break;
		}
	}
/**
 * When an address result arrives, fills the address field from its strAddr; a null result leaves
 * the field unchanged.
 */
private class MyAdapter extends MKSearchListenerAdapter{
	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
		super.onGetAddrResult(result, iError);
		if (result!=null){
			String strAddr = result.strAddr;
			 depot= (EditText) findViewById(R.id.depot);
			depot.setText(strAddr);
		
		}
	
			
	}
}
	/**
	 * Inflates the layout and wires the views. The camera is not opened here but by MyCallback
	 * once the SurfaceView's surface exists, and the address field starts from
	 * GlobalParams.strAddr.
	 */
	private void setContentViewPark() {
		setContentView(R.layout.park);
		new MyAdapter();
		findViewById(R.id.title_left).setOnClickListener(this);
		delete_park = (ImageView) findViewById(R.id.delete_park);
		sv = (SurfaceView) findViewById(R.id.sv);
		 depot = (EditText) findViewById(R.id.depot);
		depot.setText(GlobalParams.strAddr);
		sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv.getHolder().addCallback(new MyCallback());

		area = (TextView) findViewById(R.id.park_area);
		time = (TextView) findViewById(R.id.parking_time);
		warn = (TextView) findViewById(R.id.parking_warn);
		position = (EditText) findViewById(R.id.parking_position);
		takeImage = (TextView) findViewById(R.id.takeImage);
		area.setOnClickListener(this);
		time.setOnClickListener(this);
		warn.setOnClickListener(this);
		delete_park.setOnClickListener(this);

	}

	private class MyCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/**
		 * Opens the default camera, rotates the preview 90 degrees and starts it on this surface.
		 * Only an IOException is caught, and the preview then stays off.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = Camera.open();
				Camera.Parameters params = camera.getParameters();
				camera.setDisplayOrientation(90);
				camera.setParameters(params);
				camera.setPreviewDisplay(sv.getHolder());
				camera.startPreview();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Releases the camera and nulls the field, so camera is non-null only while the surface
		 * exists; surfaceCreated opens a fresh one when the surface returns.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			camera.stopPreview();
			camera.release();
			camera = null;

		}

	}

	// First tap takes the photo, second tap saves the parking reminder.
	public void takeImage(View v) throws Exception {

		// photoTaken is set on the first tap and cleared when the photo is discarded, so a tap takes
		// the save branch only while a photo is kept.
		if (photoTaken) {
			// Save branch: the button goes back to its capture label before the entered values are
			// read.
			delete_park.setVisibility(View.GONE);
			takeImage.setText("拍照");
			String PARKAREA = this.area.getText().toString();
			String PARKTIME = this.time.getText().toString();
			String PARKPOSITION = this.position.getText().toString();
			String depot = this.depot.getText().toString();

			// When the area text contains the marker text, a dialog is shown instead of saving,
			// and the screen stays open. Its result comes back under request code 3, which
			// onActivityResult also uses for the warning picker.
			if (PARKAREA.contains("提醒")) {
				Intent intent4 = new Intent();
				intent4.putExtra("number", 22);
				intent4.putExtra("ActivityID", 5);
				intent4.setClass(CameraActivity.this, DialogActivity.class);
				startActivityForResult(intent4, 3);
			} else {
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);

				// Seconds since midnight, although it is stored under a MILLIS key: 14:05:30 gives
				// 14*3600 + 5*60 + 30 = 50,730.
				int parkATime = hour * 60 * 60 + minute * 60 + second;

				ConfigWrapper.put("PARKATIMEMILLIS", parkATime);
				ConfigWrapper.put("PARKAREA", PARKAREA);
				ConfigWrapper.put("PARKTIME", PARKTIME);
				ConfigWrapper.put("PARKPOSITION", PARKPOSITION);
				ConfigWrapper.put("depot", depot);

				// Alarm delay in milliseconds: a 2 h duration (7,200,000) minus a 15 min warning
				// (900,000) gives 6,300,000, stored as 6,300 seconds. With neither picked the
				// delay is 0, and a warning longer than the duration makes it negative, so the
				// trigger time is now or already past.
				int parkTotalTime = mParkTime - mWarn;
				ConfigWrapper.put("PARKTOTALTIME", parkTotalTime / 1000);
				ConfigWrapper.put("PARKORLIST", true);
				ConfigWrapper.commit();

				// The values are committed before the alarm is set and the screen finishes.
				setAlarm(parkTotalTime);
				finish();

			}

		} else {
			// Capture branch: focus first, then take the picture from the focus callback; the JPEG
			// bytes arrive later in onPictureTaken.
			camera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {

					CameraActivity.this.camera.takePicture(null, null, new Camera.PictureCallback() {

						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							try {

								// Each photo gets a timestamped name. The path is stored under
								// "im" before the file is written, so the key is set even if the
								// write then fails.
								String im = "/mnt/sdcard/"
										+ System.currentTimeMillis() + ".jpg";
								ConfigWrapper.put("im", im);
								ConfigWrapper.commit();
								FileOutputStream out = new FileOutputStream(
										new File(im));
								try {
									out.write(data);
								} finally {
									out.close();
								}

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});

				}
			});

			// These UI changes run right after autofocus is requested, not after the picture
			// arrives, so the button switches to its save state even if the capture never
			// completes.
			delete_park.setVisibility(View.VISIBLE);
			takeImage.setText("保存提醒信息");
			photoTaken = true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picker that returns no intent leaves every field unchanged.
		if (data != null) {
			switch (requestCode) {
			case 1:
				String car_place = data.getStringExtra("place_time");
				area.setText(car_place);
				break;
			case 2:
				String parkTime = data.getStringExtra("place_time");
				int position = data.getIntExtra("position", 0);
				time.setText(parkTime);
				// halfHour is 30 min (1,800,000 ms). Position 0 gives 30 min; position n≥1 gives n hours,
				// e.g. 13 gives 46,800,000 ms. Positions outside 0–13 keep the previous mParkTime.
				int halfHour = 30 * 60 * 1000;
				switch (position) {
				case 0:
					mParkTime = halfHour;
					break;
				case 1:
					mParkTime = halfHour * 2;
					break;
				case 2:
					mParkTime = halfHour * 4;
					break;
				case 3:
					mParkTime = halfHour * 6;
					break;
				case 4:
					mParkTime = halfHour * 8;
					break;
				case 5:
					mParkTime = halfHour * 10;
					break;
				case 6:
					mParkTime = halfHour * 12;
					break;
				case 7:
					mParkTime = halfHour * 14;
					break;
				case 8:
					mParkTime = halfHour * 16;
					break;
				case 9:
					mParkTime = halfHour * 18;
					break;
				case 10:
					mParkTime = halfHour * 20;
					break;
				case 11:
					mParkTime = halfHour * 22;
					break;
				case 12:
					mParkTime = halfHour * 24;
					break;
				case 13:
					mParkTime = halfHour * 26;
					break;
				}
				break;
			case 3:
				String warnTime = data.getStringExtra("place_time");
				int positionWarn = data.getIntExtra("position", 0);
				warn.setText(warnTime);
				// Five minutes in milliseconds. Positions 0–5 give 5 to 30 minutes in 5-minute
				// steps, and 6–8 give 40, 50 and 60 minutes. Position 9 gives 2 hours, and 10
				// gives 5 × 12 × 24 = 1,440 minutes, one day. Other positions keep the previous
				// mWarn.
				int tWarn = 5 * 60 * 1000;
				switch (positionWarn) {
				case 0:
					mWarn = tWarn;
					break;
				case 1:
					mWarn = tWarn * 2;
					break;
				case 2:
					mWarn = tWarn * 3;
					break;
				case 3:
					mWarn = tWarn * 4;
					break;
				case 4:
					mWarn = tWarn * 5;
					break;
				case 5:
					mWarn = tWarn * 6;
					break;
				case 6:
					mWarn = tWarn * 8;
					break;
				case 7:
					mWarn = tWarn * 10;
					break;
				case 8:
					mWarn = tWarn * 12;
					break;
				case 9:
					mWarn = tWarn * 24;
					break;
				case 10:
					mWarn = tWarn * 12 * 24;
					break;

				}
				break;
			}
		}
		// A result code of 1 restarts the camera preview, whichever request returned.
		if (resultCode == 1)
			camera.startPreview();

		super.onActivityResult(requestCode, resultCode, data);
	}
}

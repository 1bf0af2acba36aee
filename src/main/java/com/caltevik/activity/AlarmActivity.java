/*
 * Raises a pick-up reminder with a dialog, a looping alarm sound and a wake lock that turns the
 * screen on, all started in onCreate and released in onDestroy. A phone-state listener pauses the
 * sound while a call rings and resumes it when the line goes idle. Tapping the dialog button or
 * the layout finishes the activity, which triggers that cleanup.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixretor.xiaoercar.R;

/**
 * 取车提醒界面，播放铃声并点亮屏幕
 * 
 * 
 */
public class AlarmActivity extends Activity {
	private MediaPlayer alarmMusic;
	private PowerManager.WakeLock wakeLock;
	private PhoneStateListener phoneListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		new AlertDialog.Builder(this).setMessage("取车时间到了！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create().show();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener = new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		
		alarmMusic = MediaPlayer.create(this, R.raw.alarm);
		alarmMusic.setLooping(true);
		alarmMusic.start();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, rather than only
		// keeping it on.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();// 唤醒屏幕
		findViewById(R.id.alarm_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Records whether the sound was playing when the call rang, so the return to idle resumes
		 * it only if it had been playing.
		 */
		private boolean isPlaying;

		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (alarmMusic != null) {
					isPlaying = alarmMusic.isPlaying();
					alarmMusic.pause();
				}
				break;
			// Off-hook has no case, so the sound stays paused through the call and restarts only
			// once the line is idle.
			case TelephonyManager.CALL_STATE_IDLE:
				if (alarmMusic != null && isPlaying) {
					alarmMusic.start();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is switched off with LISTEN_NONE before the player is released and nulled.
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		alarmMusic.stop();
		alarmMusic.release();
		alarmMusic = null;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}

/*
 * Starts AlarmActivity for every broadcast it receives, whatever the intent carries;
 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
 */
package com.caltevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltevik.activity.AlarmActivity;

/** 停车提醒的闹钟到时：打开取车提醒界面 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarm = new Intent(context, AlarmActivity.class);
		alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarm);
	}
}

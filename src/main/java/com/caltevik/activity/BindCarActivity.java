/*
 * Offers a choice between binding a car now and skipping: bind opens ImportCarInfor and skip goes
 * to FirstActivity, both with a right-to-left slide. This screen does not finish itself when
 * either is tapped.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevik.main.FirstActivity;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

/**
 * 提示绑定车辆的界面，可跳过或进入车辆信息录入
 * 
 * 
 */
public class BindCarActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_car);
		initTitle();
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.bind).setOnClickListener(this);
	}

	private void initTitle() {
		// Hiding the title's left button leaves no on-screen way back from this step.
		findViewById(R.id.title_left).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_content)).setText(R.string.bind_car_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip:
			Start.start(this, FirstActivity.class, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			break;

		case R.id.bind:
			Start.start(this, ImportCarInfor.class, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			break;
		}
	}

}

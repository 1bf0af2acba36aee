/*
 * Shows one of two points panels, chosen by the int "ActivityID" extra, and routes the screen's
 * buttons. The points-view and shop buttons open IntegralMall. The share and title-right buttons
 * open DialogActivity.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

public class IntegrationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral);
		findView();
		initView();

	}

	private void initView() {
		// 32 shows the first panel with the stored "IntegerBlance" value, for example 亲，有120积分. 31
		// shows the second panel with a check-in toast. A missing extra reads as 0, which leaves
		// both panels as the layout set them, the same as any other value.
		int activityID = getIntent().getIntExtra("ActivityID", 0);
		switch (activityID) {
		case 32:
			findViewById(R.id.first_firstactivity).setVisibility(View.VISIBLE);
			findViewById(R.id.second_moodactivity).setVisibility(View.GONE);
			TextView view = (TextView) findViewById(R.id.remainde_integral);
			view.setText("亲，有" + ConfigWrapper.get("IntegerBlance", "0")+"积分");
			break;
		case 31:
			findViewById(R.id.second_moodactivity).setVisibility(View.VISIBLE);
			findViewById(R.id.first_firstactivity).setVisibility(View.GONE);
			 // The toast text is fixed; nothing on this screen changes the stored points.
			 Toast.makeText(IntegrationActivity.this, "签到成功，获取10个积分", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}
		((TextView) findViewById(R.id.title_content)).setText(R.string.menu_user_integral);
	}

	private void findView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.integral_gosee_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.shop_btn).setOnClickListener(this);
		
		((TextView) findViewById(R.id.title_right)).setText("分享");
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.integral_gosee_btn:
		case R.id.shop_btn:
			Start.start(this, IntegralMall.class);
			break;
		case R.id.share_btn:
		case R.id.title_right:
			Start.start(this, DialogActivity.class);
			break;

		default:
			break;
		}

	}

}

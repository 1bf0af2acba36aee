/*
 * Shows the last and due dates of one car reminder and switches between a display mode and an edit
 * mode from the title's right button. The RemindInfor extra picks the title and labels, and the
 * value 11 opens directly in edit mode for a new reminder. The editing flag tracks the mode:
 * modify hides the date texts, shows the input rows and turns the button into save, while
 * saveTheModifyDate copies the typed year, month and day into the date texts, hides the inputs and
 * turns the button back into modify. The typed dates are written only to views.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixretor.xiaoercar.R;

public class ModifyCarRemindActivity extends Activity implements
		View.OnClickListener {

	/**
	 * True while the input rows are visible; onClick uses it to choose between saving and entering
	 * edit mode.
	 */
	private boolean editing = false;
	private TextView right, lastest_check, check_time_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_car_remind);
		// Both labels are looked up before initView, because its switch rewrites them for reminder
		// types 2 to 4.
		lastest_check = (TextView)findViewById(R.id.lastest_check);
		check_time_tv =  (TextView)findViewById(R.id.check_time_tv);
		initView();
	}

	private void initView() {

		right = (TextView) findViewById(R.id.title_right);
		right.setText(R.string.modify);
		right.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		TextView content = (TextView) findViewById(R.id.title_content);
		// With no extra the value is 0, which matches no case, so the layout's own title and
		// labels stay; case 1 sets only the title and keeps the layout's labels.
		int remindInfor = getIntent().getIntExtra("RemindInfor", 0);
		switch (remindInfor) {
		case 1:
			content.setText("年检时间详情");
			break;
		case 2:
			content.setText("驾照时间详情");
			lastest_check.setText("上次驾检时间:");
			check_time_tv.setText("驾照到期时间:");

			break;
		case 3:
			content.setText("保险时间详情");
			lastest_check.setText("上次保险时间:");
			check_time_tv.setText("保险到期时间:");

			break;
		case 4:
			content.setText("保养时间详情");
			lastest_check.setText("上次保养时间:");
			check_time_tv.setText("保养到期时间:");

			break;
		case 11:
			content.setText("新提醒");
			findViewById(R.id.new_remind).setVisibility(View.VISIBLE);
			// A new reminder starts in edit mode, with editing set so that the first click on the
			// right button saves.
			modify();
			editing = true;

			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:

			// Each click flips the mode; for example a screen opened with RemindInfor 2 starts in
			// display mode, the first click calls modify and sets editing, and the second click
			// saves and clears it.
			if (editing) {
				// 保存修改
				saveTheModifyDate();
				editing = false;
			} else {
				modify();
				editing = true;
			}
			break;

		}

	}

	private void saveTheModifyDate() {
		// 上次时间
		TextView last_check_year = (TextView) findViewById(R.id.last_check_year);
		String year = last_check_year.getText().toString();

		TextView last_check_month = (TextView) findViewById(R.id.last_check_month);
		String month = last_check_month.getText().toString();

		TextView last_check_day = (TextView) findViewById(R.id.last_check_day);
		String day = last_check_day.getText().toString();

		TextView lastest_check_time = (TextView) findViewById(R.id.lastest_check_time);
		lastest_check_time.setVisibility(View.VISIBLE);
		// The parts are joined with hyphens exactly as typed, with no checking, so three empty
		// fields show "--".
		lastest_check_time.setText(year + "-" + month + "-" + day);

		// # 到期时间
		TextView checktime_year = (TextView) findViewById(R.id.checktime_year);
		String yearDue = checktime_year.getText().toString();

		TextView checktime_month = (TextView) findViewById(R.id.checktime_month);
		String monthDue = checktime_month.getText().toString();

		TextView checktime_day = (TextView) findViewById(R.id.checktime_day);
		String dayDue = checktime_day.getText().toString();

		TextView check_time_number = (TextView) findViewById(R.id.check_time_number);
		check_time_number.setVisibility(View.VISIBLE);
		check_time_number.setText(yearDue + "-" + monthDue + "-" + dayDue);

		// Hides the input rows again, the reverse of what modify shows.
		findViewById(R.id.modify_remind).setVisibility(View.GONE);
		findViewById(R.id.lastest_check_due).setVisibility(View.GONE);

		right.setText(R.string.modify);

	}

	private void modify() {
		findViewById(R.id.lastest_check_time).setVisibility(View.GONE);
		findViewById(R.id.check_time_number).setVisibility(View.GONE);

		findViewById(R.id.modify_remind).setVisibility(View.VISIBLE);
		findViewById(R.id.lastest_check_due).setVisibility(View.VISIBLE);

		right.setText(R.string.save);
	}
}

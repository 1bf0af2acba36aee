/*
 * Shows a question passed in the launching Intent: the car brand and model as one line and a grid
 * of images. initTitleView reads the ANSWER_RECORD flag that decides whether the title's answer
 * button is shown, and initView reads the serialized Question extra. The answer button starts this
 * same activity again with the original extras, whichever branch runs.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltevik.activity.adapter.MyGvAdapter;
import com.caltevik.bean.Question;
import com.caltevik.utils.Start;
import com.caltevik.widget.MyGridView;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;

public class LookOverMyquestionActivity extends Activity implements View.OnClickListener {

	private boolean answerRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookover_myquestion);

		Intent intent = getIntent();

		initTitleView(intent);
		initView(intent);

	}

	private void initView(Intent intent) {

		// The "Question" extra must be present and hold a Question, because its fields are read
		// straight away.
		Question question = (Question) intent.getSerializableExtra("Question");

		TextView car_infor = (TextView) findViewById(R.id.car_infor);
		// Brand and model are joined with no separator, so "AB" and "X5" show as "ABX5".
		car_infor.setText(question.carBrand + question.carModel);

		MyGridView myquestion_image_gv = (MyGridView) findViewById(R.id.myquestion_image_gv);

		// The grid gets three entries, each the question's single image string, so the same image
		// appears three times.
		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(question.image);
		imageList.add(question.image);
		imageList.add(question.image);
		myquestion_image_gv.setAdapter(new MyGvAdapter(this, imageList));

	}

	private void initTitleView(Intent intent) {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("问题查看");

		Button answer_record = (Button) findViewById(R.id.lookover_theanswer);
		answer_record.setOnClickListener(this);
		// Defaults to false, leaving the button with the visibility the layout gives it.
		answerRecord = intent.getBooleanExtra("ANSWER_RECORD", false);
		if (answerRecord) {
			answer_record.setVisibility(View.VISIBLE);
			answer_record.setText("查看维修工单");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.lookover_theanswer:
			if (answerRecord) {
				Start.start(this, LookOverMyquestionActivity.class, getIntent().getExtras());
			} else {
				Start.start(this, LookOverMyquestionActivity.class, getIntent().getExtras());
			}
			break;
		}

	}
}

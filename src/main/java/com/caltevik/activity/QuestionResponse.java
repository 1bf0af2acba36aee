/*
 * Screen for typing a question or a report; the "TIP" extra picks the title, with 1 meaning
 * report. Submitting shows a progress bar and calls GetUserCarList with the stored user OID. The
 * callback opens DialogActivity with a "number" of 12 whatever the response is, including null.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class QuestionResponse extends Activity implements OnClickListener {
	private ProgressBar submiting_question;
	private EditText write_question;
	private int tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_response);
		Intent intent = getIntent();
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit_qustion).setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_content);
		// Any value other than 1, including a missing extra (0), gives the question title.
		tip = intent.getIntExtra("TIP", 0);
		title_name.setText(tip == 1 ? "输入举报信息" : "输入问题");
		submiting_question = (ProgressBar) findViewById(R.id.submit_qustioning);
		write_question = (EditText) findViewById(R.id.write_question);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.submit_qustion:
			// tip is passed along, but the request carries only userID.
			getDefultUserCar(tip);
			break;
		}

	}

	private void getDefultUserCar(int tip) {
		submiting_question.setVisibility(View.VISIBLE);

		HashMap<String, String> properties = new HashMap<String, String>();
		// Sends an empty string if no OID has been stored.
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"GetUserCarList", properties, new WebServiceCallBack() {

					@Override
					public void callBack(SoapObject detail) {

						// The detail argument is never read, so a network failure leads to the
						// same dialog as a success.
						Bundle data = new Bundle();
						data.putInt("number", 12);
						Start.start(QuestionResponse.this, DialogActivity.class,
								data);
					}

				});

	}
}

/*
 * Runs phone verification in two passes of the same activity, chosen by the "next" boolean extra.
 * In the first pass the user types a phone number, and the activity restarts itself with next=true
 * and that number. The second pass inflates another layout, calls the SendMessage service at once
 * and stores the returned text in message. It then compares the user's entry against that text
 * before opening the password screen with the phone. The static instance field points at the live
 * activity and is cleared on destroy.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 手机验证、获取验证码 */
public class VerificationActivity extends Activity implements View.OnClickListener {
	private TextView user_name;
	private TextView send_to_thephone;
	private boolean next;
	private String phone;
	private String message;
	/**
	 * Cleared in onDestroy only if it still points at this activity, so a newer instance that has
	 * replaced it is not wiped.
	 */
	public static  VerificationActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		Intent intent = getIntent();
		// Must be read before initTitle, which picks the layout from it and in the second pass
		// starts the request.
		next = intent.getBooleanExtra("next", false);
		phone = intent.getStringExtra("phone");
		// initTitle calls setContentView, so it has to run before findView looks up any views.
		initTitle();
		findView(next);
	}
	/**
	 * Only the second-pass layout has the send_to_thephone label and the send_again button;
	 * user_name is the single input, used for the phone in pass one and for the code in pass two.
	 */
	private void findView(boolean next){
		findViewById(R.id.title_left).setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.editText1);
		if(next){
			findViewById(R.id.bind_phone_next).setOnClickListener(this);
		    send_to_thephone = (TextView) findViewById(R.id.send_to_thephone);
		    View send_again = findViewById(R.id.send_again);
		    send_again.setOnClickListener(this);
		}else{
			findViewById(R.id.bind_phone).setOnClickListener(this);
		}
	}
	private void initTitle() {
		if (next) {
			setContentView(R.layout.verification_phonenext);
			TextView title_content = (TextView) findViewById(R.id.title_content);
			title_content.setText(R.string.verification_write_verification_number);
			// The request starts before findView assigns send_to_thephone; the callback writes to
			// that label once the answer arrives.
			obtain();
		} else {
			setContentView(R.layout.verification_phone);
			TextView title_content = (TextView) findViewById(R.id.title_content);
			title_content.setText(R.string.verification_phone_number);
		}
	}
    /**
     * Sends the "OID" user id and the phone; index 0 of SendMessageResult is kept as message and
     * shown, and a value of "0" at index 1 updates the sent-to label.
     */
    private void obtain(){
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		properties.put("phoneNum", phone);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "SendMessage",
				properties, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							SoapObject detail = (SoapObject) result.getProperty("SendMessageResult");
							message = detail.getProperty(0).toString();
							Toast.makeText(VerificationActivity.this,message, Toast.LENGTH_LONG).show();
							if(detail.getProperty(1).toString().equals("0")){
								send_to_thephone.setText("验证码已经发送到"+ phone);
							}
						}else {
							Toast.makeText(VerificationActivity.this,"无网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bind_phone:// 下一步
			// This instance finishes before it starts the next pass, so only one verification
			// screen stays on the back stack.
			phone = user_name.getText().toString();
			Bundle extra = new Bundle();
			extra.putBoolean("next", true);
			extra.putString("phone",phone);
			finish();
			Start.start(this, VerificationActivity.class,extra,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			break;
		case R.id.bind_phone_next:// 完成
			String code = user_name.getText().toString();
			// The entry must equal the stored message exactly; before any answer arrives, message
			// is null and every entry fails.
			if(code.equals(message)){
				Bundle phoneExtra = new Bundle();
				phoneExtra.putString("phone",phone);
				Start.start(this, PassWordActivity.class,phoneExtra,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			}else{
				Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
			}
			break;
		// Repeats the request, and the newer answer replaces message.
		case R.id.send_again:// 重新发送
			obtain();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}

/*
 * Lets the user set a new password for the phone number passed in the "phone" extra. The two
 * entries must match and be non-empty before a progress bar shows and UpdateUserPassword is called
 * over SOAP. The server's message is always shown. When the status is "0", the new password is
 * saved, any live VerificationActivity and LoginActivity instances are finished, FirstActivity is
 * started and this screen closes.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.main.FirstActivity;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class PassWordActivity extends Activity implements OnClickListener {
	private TextView user_name;
	private TextView user_password;
	private TextView user_password2;
	private ProgressBar modifying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		
		/* 获得手机号 */
		String phone = getIntent().getStringExtra("phone");
		user_name = (TextView) findViewById(R.id.user_name);
		// The displayed number is read back from this view and sent as phoneNum.
		user_name.setText(phone);
		user_password = (TextView) findViewById(R.id.user_password);
		user_password2 = (TextView) findViewById(R.id.user_password2);
		modifying = (ProgressBar) findViewById(R.id.modifying);

		findViewById(R.id.btn_change_password).setOnClickListener(this);
		findViewById(R.id.back_user_center).setOnClickListener(this);
		
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_user_center:
		//返回上一级
			finish();
			break;
		case R.id.btn_change_password:
		//用户密码以及用户手机号
			String password1 = user_password.getText().toString();
			String password2 = user_password2.getText().toString();
			// The mismatch is checked first; two equal but empty entries fall through to the final
			// "enter a new password" branch.
			if (!password1.equals(password2)) {
				Toast.makeText(getApplication(), "两次输入的密码不一致",
						Toast.LENGTH_SHORT).show();
			} else if (!password1.equals("") && !password2.equals("")) {
				modifying.setVisibility(View.VISIBLE);
				
				/* 封装用户手机号以及用户密码 */
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("phoneNum", user_name.getText().toString());
				properties.put("passWord", user_password.getText().toString());
				/*网络访问*/
				WebServiceUtils.callCarService(
						"http://203.0.113.10:8080/WebService/configService.asmx?",
						"UpdateUserPassword", properties,
						new WebServiceCallBack() {

							@Override
							public void callBack(SoapObject detail) {
								// The progress bar is hidden on both the success and the failure
								// path.
								modifying.setVisibility(View.GONE);
								if (detail != null) {
									SoapObject updateUserPasswordResult = (SoapObject) detail
											.getProperty(
													"UpdateUserPasswordResult");
									// Property 0 is the server's message, shown as-is; property 1
									// is a status code, and only "0" counts as success.
									String infor = updateUserPasswordResult.getProperty(0)
											.toString();
									/* 显示返回信息 */
									Toast.makeText(PassWordActivity.this,
											infor, Toast.LENGTH_SHORT).show();

									if (updateUserPasswordResult.getProperty(1).toString()
											.equals("0")) {

										ConfigWrapper.put(
												"user_password_text", password2);
										ConfigWrapper.commit();
										
										// These static references are null when those screens are
										// not alive.
										if (VerificationActivity.instance != null) {
											VerificationActivity.instance.finish();
										}

										if (LoginActivity.instance != null) {
											LoginActivity.instance.finish();
										}
										// The next screen is started before this one finishes
										// itself.
										Start.start(PassWordActivity.this,
												FirstActivity.class);
										
										PassWordActivity.this.finish();
									}

								} else {
									/* 访问网络失败 */
									Toast.makeText(getApplication(), "网络访问超时",
											Toast.LENGTH_SHORT).show();

								}

							}
						});
			} else {
				Toast.makeText(getApplication(), "请输入新密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}

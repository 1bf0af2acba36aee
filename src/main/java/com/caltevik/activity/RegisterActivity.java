/*
 * Registers a new account by phone number. The user first requests a code, which sendMessage
 * stores in message. OK then checks the typed code against it and requires a non-blank password
 * before register calls the Register service. On status "0" it logs straight in with the same
 * phone and password. A successful login saves the credentials, parses the response, closes any
 * open login screen and moves on to car binding.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.utils.StringUtils;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseSoap;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 注册：手机号取验证码，校验后注册并登录，然后提示绑定车辆 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * SOAP endpoint shared by SendMessage, Register and Login.
	 */
	private static final String URL = "http://203.0.113.10:8080/WebService/configService.asmx?";
	private EditText user_id, verification_code, user_password;
	/**
	 * Captured when the code is requested; register and login reuse it, so editing the field
	 * afterwards does not change the number they send.
	 */
	private String phone;
	/**
	 * Code text returned by SendMessage; it stays null until that call succeeds, so OK is rejected
	 * before then.
	 */
	private String message;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next);
		((TextView) findViewById(R.id.title_content)).setText(R.string.register);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.obtain_code).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		user_id = (EditText) findViewById(R.id.user_id);
		verification_code = (EditText) findViewById(R.id.obtain_verification_code);
		user_password = (EditText) findViewById(R.id.user_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.obtain_code:// 获取验证码
			phone = user_id.getText().toString();
			if (StringUtils.isBlank(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				sendMessage();
			}
			break;
		case R.id.btn_ok:// 注册
			// Exact comparison with no trimming, so a code typed with an extra space does not
			// match.
			if (message == null || !message.equals(verification_code.getText().toString())) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isBlank(user_password.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				register(user_password.getText().toString());
			}
			break;
		}
	}

	private void sendMessage() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		properties.put("phoneNum", phone);
		WebServiceUtils.callCarService(URL, "SendMessage", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					SoapObject detail = (SoapObject) result.getProperty("SendMessageResult");
					// The first property of SendMessageResult is both kept as the expected code
					// and shown in the toast.
					message = detail.getProperty(0).toString();
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this, "无网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shows a loading dialog, then calls Register. On status "0" in the second property it records
	 * "registered" and hands off to login. It returns early there so the dialog stays up until
	 * login's callback. Any other status, or a null result, shows a toast and dismisses the dialog
	 * here.
	 */
	private void register(final String password) {
		progressDialog = DialogFactory2.createLoadingDialog(this, "注册中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("phoneNum", phone);
		properties.put("passWord", password);
		WebServiceUtils.callCarService(URL, "Register", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					SoapObject detail = (SoapObject) result.getProperty("RegisterResult");
					// The first property is the server's message and is shown whatever the status.
					Toast.makeText(RegisterActivity.this, detail.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
					if (detail.getProperty(1).toString().equals("0")) {
						ConfigWrapper.put("registered", true);
						ConfigWrapper.commit();
						login(password);
						return;
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		});
	}

	/** 与LoginActivity相同的登录 */
	private void login(final String password) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("loginNO", phone);
		properties.put("passwrod", password);
		WebServiceUtils.callCarService(URL, "Login", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				// Dismisses the dialog opened in register before anything else, so it closes on
				// every outcome of the chain.
				progressDialog.dismiss();
				if (result != null) {
					SoapObject login = (SoapObject) result.getProperty("LoginResult");
					// "0" in the first property means success; on any other value the second
					// property holds the message shown.
					if (login.getProperty(0).toString().equals("0")) {
						ConfigWrapper.put("user_name_text", phone);
						ConfigWrapper.put("user_password_text", password);
						ConfigWrapper.commit();
						ParseSoap parseSoap = new ParseSoap();
						// Hands the whole response to the parser, not just LoginResult.
						parseSoap.parseSoapObject(result);
						// Finishes the login screen if it is still open, so Back from car binding
						// does not return to it.
						if (LoginActivity.instance != null) {
							LoginActivity.instance.finish();
						}
						Start.start(RegisterActivity.this, BindCarActivity.class, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
						finish();
					} else {
						Toast.makeText(RegisterActivity.this, login.getProperty(1).toString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

/*
 * Signs a user in through the Login operation of a SOAP web service and, on success, opens the
 * main screen. onCreate looks up the views in findView, restores the last saved name and password
 * from ConfigWrapper in init, and attaches click handling in setListener. The login button sends
 * both fields through WebServiceUtils.callCarService and handles the answer in a callback. A
 * status of "0" saves the credentials, hands the whole response to ParseSoap, starts FirstActivity
 * and finishes; any other status shows an inline error, and a null response is reported as a
 * timeout.
 */
package com.caltevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.main.FirstActivity;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.utils.StringUtils;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.widget.OnToggleStateChangedListener;
import com.caltevik.widget.SlideButton;
import com.ixretor.parseXML.ParseSoap;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends MyCityActivity implements View.OnClickListener {

	private TextView login_regist, orange_remind;
	private EditText user_name, user_password;
	private String userName, passWord;
	private SlideButton slideButton;
	private ProgressBar log_pb;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
	 * newer LoginActivity created before the old one is destroyed keeps its reference.
	 */
	public static LoginActivity instance = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		instance = this;
		findView();
		init();
		setListener();
	}

	private void init() {
		// 初始化
		userName = ConfigWrapper.get("user_name_text", "");
		// Empty strings are the defaults, so on first use both fields start blank.
		passWord = ConfigWrapper.get("user_password_text", "");
		user_name.setText(userName);
		user_password.setText(passWord);

		
		slideButton.setOnToggleStateChangedListener(new OnToggleStateChangedListener() {
			
            @Override

            public void onToggleStateChanged(boolean state) {

            	// 在明文与密码输入类型之间切换
            	int inputType = user_password.getInputType();
            	
                // The switch reads the field's current input type rather than the state argument,
                // so each toggle flips it between plain text and hidden password; any other type
                // falls to default and the toggle does nothing.
                switch (inputType) {
				case InputType.TYPE_CLASS_TEXT:
					user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					break;
					
                case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD:
                	user_password.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				default:
					break;
				}
            	

            }

        });
	}

	private void findView() {

		slideButton = (SlideButton) findViewById(R.id.slide_button);
		user_name = (EditText) findViewById(R.id.login_user_name);
		user_password = (EditText) findViewById(R.id.login_user_password);
		login_regist = (TextView) findViewById(R.id.login_regist_tv);
		findViewById(R.id.login_btn).setOnClickListener(this);
		log_pb = (ProgressBar) findViewById(R.id.login_pb);
		findViewById(R.id.forget_password).setOnClickListener(this);
		user_name.setText(ConfigWrapper.get("user_name_text", ""));
		user_password.setText(ConfigWrapper.get("user_password_text", ""));
		orange_remind = (TextView) findViewById(R.id.orange_remind);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The click listener for this id is attached in setListener.
		case R.id.login_back:
			finish();
			break;
		case R.id.login_regist_tv:
			// 跳转到注册页
			boolean registered = ConfigWrapper.get("registered", false);
			// With no stored flag the default is false, so registration opens; once the flag is
			// true a toast blocks a second registration.
			if (registered) {
				Toast.makeText(getApplication(), "您的手机已经注册了账号，不能重复注册", Toast.LENGTH_SHORT).show();
			} else {
				Start.start(this, RegisterActivity.class, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
			break;
		case R.id.login_btn:
			// TYPE_NULL stops editing of the name while the request runs; each failure branch of
			// the callback sets TYPE_CLASS_TEXT back, and the success branch finishes the activity
			// instead.
			user_name.setInputType(InputType.TYPE_NULL);
			user_password.clearFocus();
			
			final String user_name_text = user_name.getText().toString();
			final String user_password_text = user_password.getText().toString();
			// The request is sent only when neither field is blank by StringUtils.isBlank;
			// otherwise the toast in the else branch is shown and nothing is sent.
			if(!(StringUtils.isBlank(user_name_text) || StringUtils
					.isBlank(user_password_text))){
					log_pb.setVisibility(View.VISIBLE);
				HashMap<String, String> properties = new HashMap<String, String>();
				// These map keys are sent as the parameter names of the Login call, so they must
				// stay exactly as written.
				properties.put("loginNO", user_name_text);
				properties.put("passwrod", user_password_text);
				WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "Login", properties, new WebServiceUtils.WebServiceCallBack() {
					
					@Override
					public void callBack(SoapObject result) {
						// A null result is handled in the else branch below as a network timeout.
						if (result != null) {

							SoapObject login = (SoapObject) result.getProperty("LoginResult");

							// The first property of LoginResult is the status: "0" means success
							// and any other value is shown as a wrong account or password.
							if (login.getProperty(0).toString().equals("0")) {
								
								// The credentials are stored only after a successful login, and
								// commit persists them so that init can fill the fields in next
								// time.
								ConfigWrapper.put("user_name_text",
										user_name_text);
								ConfigWrapper.put("user_password_text",
										user_password_text);
								ConfigWrapper.commit();
								ParseSoap parseSoap = new ParseSoap();
								// ParseSoap receives the whole response, not only LoginResult.
								parseSoap.parseSoapObject(result);
								log_pb.setVisibility(View.GONE);
								Intent intent = new Intent(LoginActivity.this, FirstActivity.class);
								startActivity(intent);
								
								finish();

							} else {

								// The container and the text are both made visible, so the message
								// appears even if the layout starts the container hidden.
								findViewById(R.id.orange_remind_ll)
										.setVisibility(View.VISIBLE);
								orange_remind.setText("您输入帐号或密码错误,请重新输入");
								orange_remind.setVisibility(View.VISIBLE);
								log_pb.setVisibility(View.GONE);
								user_name.setInputType(InputType.TYPE_CLASS_TEXT);

							}

						} else {

							Toast.makeText(LoginActivity.this,
									"网络连接超时", Toast.LENGTH_SHORT).show();

							log_pb.setVisibility(View.GONE);
							user_name.setInputType(InputType.TYPE_CLASS_TEXT);
							user_name.requestFocus();

						}

					
						
					}
				});
				
			}else{
				
				Toast.makeText(this, "用户名或密码不能为空不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.forget_password:
			// 忘记密码
			Start.start(this, VerificationActivity.class, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		}
	}

	private void setListener() {
		// The same registration view is bound twice, once by id and once through login_regist;
		// setting the listener again just replaces it with the same one.
		findViewById(R.id.login_regist_tv).setOnClickListener(this);
		login_regist.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}

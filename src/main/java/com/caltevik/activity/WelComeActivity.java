/*
 * Splash screen that fades in, warns when there is no network, and after 1.5 s decides where to
 * go. If the version stored under "caltevik_version" differs from the installed versionName, a
 * guide view is shown; confirming it stores the new version and opens login. Otherwise the stored
 * credentials are sent to the Login service, and the user lands on the main screen or on the login
 * screen. The handler's pending task is cancelled in onDestroy.
 */
package com.caltevik.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltevik.main.FirstActivity;
import com.caltevik.ui.activity.GuideView;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.utils.SystemSupport;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.interfac.OnConfirmListener;
import com.ixretor.parseXML.ParseSoap;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 欢迎界面
 */
public class WelComeActivity extends MyCityActivity {
	private RelativeLayout welcome_rl;
	Handler handler = new Handler();
	/**
	 * Defaults to "00" when nothing is stored, so the guide shows unless the installed versionName
	 * is exactly "00".
	 */
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		welcome_rl = (RelativeLayout) findViewById(R.id.welcome_relative);
		 version = ConfigWrapper.get("caltevik_version","00");
		playAnimation();
		checkNet();
		loginDelayed();
	}

	private void checkNet() {
		// Only state 0 is treated as no network; every other value passes silently.
		int netState = SystemSupport.getNetState(this);
		switch (netState) {
		case 0:
			Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	public String getVersion() {
	      PackageManager pm=getPackageManager();//获取包管理者
	      try {
	         PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
	         return packInfo.versionName;
	      } catch (PackageManager.NameNotFoundException e) {
	         e.printStackTrace();
	         return "";
	      }
	   }
	
	private void loginDelayed() {
		// The 1500 ms delay matches the fade-in length; the runnable runs on the thread that
		// created handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 版本变化时先展示引导页，否则直接登录
				if (!version.equals(getVersion())) {
					// The progress bar is hidden only on the guide path; the login path leaves it
					// showing until the screen is left.
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					showIndexGuide();
				}else {
					login();
				}
			}
		}, 1500);
	}
	/**
	 * The WHICHACTIVITY extra tells FirstActivity which screen started it; finishing means Back
	 * does not return to the splash.
	 */
	private void loadMainUI(){
		Bundle extra = new Bundle();
		extra.putString("WHICHACTIVITY", "WelComeActivity");
		Start.start(this, FirstActivity.class, extra,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
		finish();
	}
	
	private void login() {
		HashMap<String, String> properties = new HashMap<String, String>();

		String user_name_text = ConfigWrapper.get("user_name_text", "");
		String user_password_text = ConfigWrapper.get("user_password_text", "");
		// If either stored field is empty, login opens straight away without a network call.
		if (user_password_text.equals("") || user_name_text.equals("")) {
			Start.start(this, LoginActivity.class, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			finish();
			return;
		}
		properties.put("loginNO", user_name_text);
		properties.put("passwrod", user_password_text);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
						"Login", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								if (result != null) {
									// Success is detected by "State=0" in the result's text form;
									// any other answer, or a null result, falls back to the login
									// screen.
									if (!result.toString().contains("State=0")) {
										Start.start(WelComeActivity.this,LoginActivity.class,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
										WelComeActivity.this.finish();
									} else {
										ParseSoap parseSoap = new ParseSoap();
										parseSoap.parseSoapObject(result);
										loadMainUI();
									}
								}else{
									Start.start(WelComeActivity.this,LoginActivity.class,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
									finish();
								}
							}
						});
	}

	private void playAnimation() {
		// Fades from 20% to full opacity over 1500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1500);
		welcome_rl.startAnimation(animation);
	}
	
	private void showIndexGuide() {
		GuideViewCallBack callBack = new GuideViewCallBack();
		GuideView guideView = (GuideView) findViewById(R.id.guide_view);
		guideView.initView(WelComeActivity.this, callBack);

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.delete_fadein);
		guideView.startAnimation(anim);
		guideView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Removes the delayed runnable so it cannot open login or the guide after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Called by GuideView on confirm; it saves the installed version so the guide is skipped next
	 * time, then opens the login screen instead of logging in automatically.
	 */
	private class GuideViewCallBack implements OnConfirmListener {
		@Override
		public void confirmListener() {
			ConfigWrapper.put("caltevik_version",getVersion());
			ConfigWrapper.commit();
			Start.start(WelComeActivity.this, LoginActivity.class,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			finish();
		}
	}
}

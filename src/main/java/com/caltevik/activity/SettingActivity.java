/*
 * Shows the installed version next to the latest one on the server, and offers sign-out. onCreate
 * shows the local version name, then checkVersion fetches the latest on a background thread. The
 * result goes to handler, which hides the progress bar and updates the text on the main thread. A
 * static instance refers to the live activity so other screens can reach it.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.Map;

/**
 * 设置：显示本机版本和服务器上的最新版本，注销当前账号
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so an
	 * older instance's teardown does not clear a newer one.
	 */
	public static SettingActivity instance = null;
	private TextView version_tv;
	private String version;

	/**
	 * Created on the main thread, so handleMessage runs there and may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			findViewById(R.id.progressBar_vsersion).setVisibility(View.GONE);
			// Null means the lookup failed; otherwise the "vsersionCon" entry holds the latest
			// version.
			Map<String, String> latestVersion = (Map<String, String>) msg.obj;
			if (latestVersion != null) {
				version_tv.setText("当前版本：" + version + "\n最新版本：" + latestVersion.get("vsersionCon"));
			} else {
				version_tv.setText("当前版本：" + version + "\n获取最新版本失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		instance = this;
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText(R.string.menu_setting);
		findViewById(R.id.cancellation).setOnClickListener(this);
		version_tv = (TextView) findViewById(R.id.version_tv);
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the label reads just "当前版本：" with nothing after it.
			version = "";
		}
		version_tv.setText("当前版本：" + version);
		checkVersion();
	}

	private void checkVersion() {
		findViewById(R.id.progressBar_vsersion).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread, and only its result crosses to the
				// handler.
				handler.sendMessage(handler.obtainMessage(0, WebServiceUtils.getVersion()));
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.cancellation:// 注销
			Bundle extra = new Bundle();
			// Opens the dialog screen with number 14 and ActivityID 4.
			extra.putInt("number", 14);
			extra.putInt("ActivityID", 4);
			Start.start(this, DialogActivity.class, extra);
			break;
		}
	}
}

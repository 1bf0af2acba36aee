/*
 * Shows the violation notice page bundled with the app in a WebView under a fixed title; the back
 * button closes the screen.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixretor.xiaoercar.R;

/** 违章须知：显示随应用发布的页面 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulationsnotice);
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("违章须知");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/regulations_notice.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Passes on the title, description and pageUrl extras it was started with, as a plain-text
 * ACTION_SEND limited to the package in WEIXIN_PACKAGE. It shows a toast when no activity resolves
 * that intent, and it finishes straight away in both cases.
 */
package com.caltevik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 把分享的标题、描述和链接交给微信
 */
public class WXEntryActivity extends Activity {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WEIXIN_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, data.getStringExtra("title"));
		// A missing extra appears as "null" in the text.
		intent.putExtra(Intent.EXTRA_TEXT, data.getStringExtra("description") + "\n" + data.getStringExtra("pageUrl"));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}

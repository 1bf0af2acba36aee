package com.ixretor.WBshare;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Holds the context that bindAndShare2weibo passes on to share; the redirect URL, scope and key
 * are static constants.
 */
public class WeiboManager {
	/**
	 * 应用的授权回调页。
	 */
	public static final String		REDIRECT_URL					= "http://www.callback.example/Case18.html";

	/**
	 * OAuth2.0 授权时申请的 Scope 权限，多个权限用逗号分隔。
	 */
	public static final String		SCOPE							= "email,direct_messages_read,"
																			+ "direct_messages_write,"
																			+ "friendships_groups_read,friendships_groups_write,"
																			+ "statuses_to_me_read," + "follow_app_official_microblog";
	/**
	 * 第三方应用appkey
	 */
	private static final String		CONSUMER_KEY					= "YOUR_WEIBO_APP_KEY";

	// 上下文
	private Context							mActivity;

	public WeiboManager(Context activity) {
		mActivity = activity;
		
	}

	private void share(Context activity, String txt){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.sina.weibo");
		intent.putExtra(Intent.EXTRA_TEXT, txt);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "您还没有安装微博客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The content goes to share; the second argument is accepted but never read.
	 */
	public void bindAndShare2weibo(final String content, final Object object) {
		share(mActivity, content);
	}

}

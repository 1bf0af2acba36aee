/*
 * Lets the user rate with a RatingBar, choose good, medium or bad, type a comment and submit. The
 * rating bar's progress is kept in a field on each change. Submit refuses empty text and otherwise
 * sends a SignUser request with the user id and that progress as "type". Null replies toast a
 * no-network message, others a success message. The three choice views are mutually exclusive
 * through setSelected.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 评价
 */
public class CommentActivity extends Activity implements OnRatingBarChangeListener, OnClickListener{
	/**
	 * Updated only when the rating changes, so it stays 0 if the user never touches the bar.
	 */
	private int progressNumb;
	private TextView commentContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		initTitle();
		setListener();
		
		// Must run after setListener, which assigns the three views. Good, value 2, is selected by
		// default.
		setSelected(2);
	}
	
	private View comment_bad, comment_good, comment_medium;
	private void setListener() {
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(this);
		findViewById(R.id.submit_comment).setOnClickListener(this);
		
		comment_bad = findViewById(R.id.comment_bad);
		comment_good = findViewById(R.id.comment_good);
		comment_medium = findViewById(R.id.comment_medium);
		
		comment_bad.setOnClickListener(this);
		comment_good.setOnClickListener(this);
		comment_medium.setOnClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_content)).setText("我要评价");
		 
		commentContent = (TextView) findViewById(R.id.comment_content);
	}
 
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// This keeps the bar's integer progress rather than the float rating argument.
		progressNumb = ratingBar.getProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_good:
			// Choice codes are good 2, medium 3 and bad 1. They only change which view is marked
			// selected.
			setSelected(2);
			
			break;
			
		case R.id.comment_medium:
			setSelected(3);
			
			break;
			
		case R.id.comment_bad:
			setSelected(1);
			
			break;
			
		case R.id.title_left:
			finish();
			
			break;
			
		case R.id.submit_comment:
			// Whitespace-only input counts as empty, so no request is sent for it.
			if(commentContent.getText().toString().trim().isEmpty()) {
				Toast.makeText(CommentActivity.this, "请您输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			
			HashMap<String, String> properties = new HashMap<String, String>();
			// With no stored OID the user id defaults to "0".
			properties.put("userID", ConfigWrapper.get("OID", "0"));
			properties.put("type", String.valueOf(progressNumb));
			WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "SignUser", properties, new WebServiceCallBack() {
				@Override
				public void callBack(SoapObject result) {
					if (result != null) {
						Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CommentActivity.this, "无网路", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Exactly one view is selected when i is 1, 2 or 3. Any other value clears all three.
	 */
	private void setSelected(int i) {
		comment_bad.setSelected(i == 1);
		comment_good.setSelected(i == 2);
		comment_medium.setSelected(i == 3);
	}
}

/*
 * Shows a scratch screen for the stored user OID: dragging across the scratch text sends a
 * "Scratch" web-service request, and a reply replaces that text with a message naming the litres
 * won. The canGrab flag links onTouch and the reply callback. The first move clears it so that
 * only one request is in flight, and a null reply sets it again so the user can retry. onCreate
 * also sends one "Scratch" request whose reply is ignored. Both the title-right button and the
 * convert button open DialogActivity with a "number" extra.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class GrabPetrol extends Activity implements View.OnClickListener, View.OnTouchListener {

	private TextView shave_petrol;
	private TextView get_petrol;
	/**
	 * Cleared by onTouch when a request starts and set again only when the reply is null; after a
	 * successful reply it stays false, so later drags send nothing.
	 */
	boolean canGrab=true;//是否可以抢汽油

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.petrol);
		initTitle();
		getUserGas();
		findViewById(R.id.gas_convert).setOnClickListener(this);
		shave_petrol = (TextView) findViewById(R.id.shave_petrol);
		shave_petrol.setOnTouchListener(this);
		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/vista.ttf");
		shave_petrol.setTypeface(tf);
		get_petrol = (TextView)findViewById(R.id.get_petrol);
	}

	/**
	 * Sends the same "Scratch" call that grabPetrol makes, using "0" as the OID when none is
	 * stored; the callback ignores the result, so nothing on screen changes.
	 */
	private void getUserGas(){
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("OID", ConfigWrapper.get("OID", "0"));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "Scratch", data, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(SoapObject result) {
				// 结果不做处理
			}
		});
		
	}
	
	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("抢汽油");
		TextView title_right=(TextView) findViewById(R.id.title_right);
		title_right.setText("兑换");
		title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left://返回
			finish();
			break;
		case R.id.title_right://兑换
		case R.id.gas_convert:
			Bundle bundle=new Bundle();
			bundle.putInt("number", 13);
			Start.start(this, DialogActivity.class,bundle);
			break;
		
		default:
			break;
		}

	}
	
	private void grabPetrol() {
		// Shown before the call and dismissed first thing in the callback, so it closes on both
		// success and failure.
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(this,"努力拼抢汽油中...");
		progressDialog.show();
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("OID", ConfigWrapper.get("OID", "0"));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "Scratch", data,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						
						progressDialog.dismiss();
						if (result != null) {
							// The reply wraps a "ScratchResult" object, and its first property is
							// read as the amount. For example, "5" yields 恭喜您获得5升汽油！.
							result = (SoapObject) result
									.getProperty("ScratchResult");
							String message = result.getProperty(0).toString();
							shave_petrol.setVisibility(View.GONE);
							get_petrol.setVisibility(View.VISIBLE);
							get_petrol.setText("恭喜您获得"+message+"升汽油！");
						}else{
							
							// Re-arms the flag after a failed call so that a later ACTION_MOVE can
							// try again.
							canGrab=true;
						}

					}

				});
	

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Only move events start a request; down and up fall to default.
		case MotionEvent.ACTION_MOVE:
			if (canGrab) {
				grabPetrol();
				canGrab=false;
			}
			
			break;

		default:
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the rest of the touch
		// gesture coming to this listener, so the MOVE events arrive.
		return true;
	}

}

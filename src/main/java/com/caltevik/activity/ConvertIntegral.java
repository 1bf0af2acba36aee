/*
 * Exchange screen whose Next title button and convert button both call initView. initView opens
 * AddressActivity with an adrress_route extra of 1 for a virtual product and 3 otherwise.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevik.bean.Product;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

/**
 * 兑换积分
 */
public class ConvertIntegral extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert);
		initTitle();
	}

	/**
	 * Runs on each click rather than in onCreate, so every tap opens another AddressActivity.
	 */
	private void initView() {
		Intent intent=getIntent();
		Product product =(Product)intent.getSerializableExtra("product");
		Boolean isVirtual =false;
		// A missing product extra throws inside the try, so isVirtual stays false and route 3 is
		// used.
		try{
			isVirtual=Boolean.valueOf(product.isVirtual);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(isVirtual){
			Bundle extra=new Bundle();
			extra.putInt("adrress_route",1);
			Start.start(this, AddressActivity.class, extra);
		}else{
			Bundle extra=new Bundle();
			extra.putInt("adrress_route", 3);
			Start.start(this, AddressActivity.class, extra);
		}
	}

	private void initTitle() {
		findViewById(R.id.title_left).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.title_right);
		right.setText(R.string.next);
		right.setOnClickListener(this);
		findViewById(R.id.convet_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("兑换");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			initView();
			break;
		case R.id.convet_btn:
			initView();
		default:
			break;
		}
	}
}

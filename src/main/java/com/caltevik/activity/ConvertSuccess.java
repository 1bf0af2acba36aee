/*
 * Confirms a successful points exchange. For a virtual item, flagged by the isVirtual extra, it
 * fills three shop fields from the Address extra. The positive title button closes this screen and
 * opens IntegralMall.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevik.bean.Address;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

public class ConvertSuccess extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_successxml);
		Intent intent=getIntent();
		Address address=(Address)intent.getSerializableExtra("address");
		findViewById(R.id.title_left).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_content)).setText(R.string.integral_convert_success);
		TextView right=(TextView) findViewById(R.id.title_right);
		right.setText(R.string.positive);
		right.setOnClickListener(this);
		// Defaults to false when the extra is absent, leaving the shop fields with their layout
		// contents.
		boolean isVirtual=intent.getBooleanExtra("isVirtual",false);
		if(isVirtual){
			//虚拟商品
			virtualView(address);
		}
	}
	/**
	 * Fields are mapped as Accepter to shop_name, Street to shop_address and PostCode to shop_tel.
	 */
	private void virtualView(Address address) {
		TextView shop_name = (TextView) findViewById(R.id.shop_name);
		TextView shop_tel = (TextView) findViewById(R.id.shop_tel);
		TextView shop_address = (TextView) findViewById(R.id.shop_address);
		shop_name.setText(address.Accepter);
		shop_address.setText(address.Street);
		shop_tel.setText(address.PostCode);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			finish();
			Start.start(this, IntegralMall.class);
			break;
		}
	}
	
}

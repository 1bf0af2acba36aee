/*
 * Shows one order's shop name, address, phone number and service password, taken from the Order
 * passed as the ORDERINFOR extra. The call button opens the dialer with the shop's number filled
 * in, the locate button opens DrivingSearchDemo, the comment button opens CommentActivity, and the
 * title's left button closes the screen.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevik.baidumap.DrivingSearchDemo;
import com.caltevik.bean.Order;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

public class OrderInforActivity extends Activity implements View.OnClickListener {

	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_infor);

		// The extra must be present before initView, which reads its fields at once.
		order = (Order) getIntent().getSerializableExtra("ORDERINFOR");

		initView();
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);

	}

	private void initView() {

		((TextView) findViewById(R.id.title_content)).setText(R.string.order_detail);

		TextView shopName = (TextView) findViewById(R.id.shop_name);
		shopName.setText(order.ShopName);

		TextView shopAddress = (TextView) findViewById(R.id.shop_address);
		shopAddress.setText(order.Address);

		TextView shopTel = (TextView) findViewById(R.id.shop_tel);
		shopTel.setText(order.ServiceTelephone);

		TextView server_password = (TextView) findViewById(R.id.server_password);
		server_password.setText("服务密码：" + order.OrderPassWord);

		findViewById(R.id.call_theshop).setOnClickListener(this);

		findViewById(R.id.locate_theshop).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_theshop:
			// ACTION_DIAL only fills the number into the dialer and the user still places the
			// call, so no call permission is needed.
			Uri uri = Uri.parse("tel:" + order.ServiceTelephone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.locate_theshop:
			// 跳转到百度地图的导航界面
			Start.start(this, DrivingSearchDemo.class);
			break;
		case R.id.comment:
			// 点击评论
			Start.start(this, CommentActivity.class);
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

}

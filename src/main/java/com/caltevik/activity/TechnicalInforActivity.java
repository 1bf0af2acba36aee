/*
 * Shows a technician passed in the "TECHNICAN" extra: name in the title, photo, shop, title text
 * and introduction. The consult button opens the chat screen with the same technician. The title's
 * right button opens a dialog screen carrying the technician's OID.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.activity.adapter.ImageLoader;
import com.caltevik.bean.Technician;
import com.caltevik.socket.SocketActivity;
import com.caltevik.utils.Start;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

/**
 * 技师详情
 */
public class TechnicalInforActivity extends Activity implements View.OnClickListener {
	private Technician technician;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_infor);
		// Must be read before initTitle and initView, which both use technician; a missing extra
		// makes them fail.
		technician = (Technician) getIntent().getSerializableExtra("TECHNICAN");
		initTitle();
		initView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText(technician.name);
		findViewById(R.id.title_left).setOnClickListener(this);
		TextView more = (TextView) findViewById(R.id.title_right);
		more.setText(R.string.more);
		more.setOnClickListener(this);
	}

	private void initView() {
		ImageView technicalImage = (ImageView) findViewById(R.id.technicalImage);
		new ImageLoader(this).DisplayImage(technician.headImage, technicalImage);
		((TextView) findViewById(R.id.technicalName)).setText(technician.name);
		((TextView) findViewById(R.id.technicalShop)).setText(technician.shopName);
		((TextView) findViewById(R.id.technicalInfor)).setText(technician.constName);
		((TextView) findViewById(R.id.technical_introduction)).setText(technician.introduction);
		findViewById(R.id.advisory).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.advisory:// 在线沟通
			Bundle user = new Bundle();
			// Passes the whole technician object to the chat screen under "socketUser".
			user.putSerializable("socketUser", technician);
			Start.start(this, SocketActivity.class, user);
			break;
		case R.id.title_right:// 关注、举报
			Bundle more = new Bundle();
			more.putInt("number", 23);
			// Sends only the OID, not the whole object, along with dialog number 23.
			more.putString("TechnicanID", technician.technicianOID);
			Start.start(this, DialogActivity.class, more);
			break;
		}
	}
}

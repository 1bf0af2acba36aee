/*
 * Edits one delivery address. It either creates a new one (ADD_MODIFY 1, the default) or changes
 * an existing one passed as the "address" extra (ADD_MODIFY 2). onCreate fills the form and wires
 * only the controls that the mode allows, and onClick sends the right title button by mode and the
 * other controls by view id. Each server action is an asynchronous SOAP call whose reply message
 * is shown as a toast. A delete answered with status "0" closes the screen and records the row
 * position in GlobalParams, so the address list drops that row when it resumes.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.bean.Address;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 查看并编辑收货地址的界面
 * 
 * 
 */

public class AddressManageActivity extends Activity implements View.OnClickListener {
	/**
	 * Row index in the calling list; set only in modify mode and reported back through setState
	 * after a delete.
	 */
	private int position;
	/**
	 * Non-null only in modify mode; deleteAddress, updateAddress and the modify upload read its
	 * OID, and their controls are wired only in that mode.
	 */
	private Address address;
	private EditText address_consignee, address_belong_detail,
			address_belong_where, address_phone, address_street;
	/**
	 * ADD and MODIFY share the switch in onClick with view ids, because the right title button is
	 * mapped to ADD_MODIFY before the switch.
	 */
	final int ADD = 1;
	final int MODIFY = 2;
	private int ADD_MODIFY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_detail);
		address_consignee = (EditText) findViewById(R.id.address_consignee);
		address_belong_detail = (EditText) findViewById(R.id.address_belong_detail);
		address_belong_where = (EditText) findViewById(R.id.address_belong_where);
		address_phone = (EditText) findViewById(R.id.address_phone);
		address_street = (EditText) findViewById(R.id.address_street);
		View address_set_defalt=findViewById(R.id.address_set_defalt);
		Intent intent = getIntent();
		ADD_MODIFY = intent.getIntExtra("ADD_MODIFY", 1);
		TextView plus = (TextView) findViewById(R.id.title_right);
		switch (ADD_MODIFY) {
		// Add mode: the form starts empty, and delete and set-default are hidden because both read
		// the OID of an existing address.
		case 1:
			plus.setOnClickListener(this);
			plus.setText("添加");
			findViewById(R.id.address_delete).setVisibility(View.GONE);
			address_set_defalt.setVisibility(View.GONE);
			break;
		case 2:
			// Modify mode copies the existing fields into the form; saving sends them back keyed
			// by this address's OID.
			address = (Address) intent.getSerializableExtra("address");
			position = intent.getIntExtra("position", 0);
			plus.setOnClickListener(this);
			plus.setText("保存");
			findViewById(R.id.address_delete).setOnClickListener(this);
			address_consignee.setText(address.Accepter);
			address_belong_detail.setText(address.UserAddress);
			address_belong_where.setText(address.Area);
			address_phone.setText(address.Phone);
			address_street.setText(address.Street);
			address_set_defalt.setOnClickListener(this);
			break;

		}
		findViewById(R.id.title_left).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		/**
		 * 根据点击的控件添加地址、删除地址、设为默认或返回
		 */
		switch (v.getId() == R.id.title_right ? ADD_MODIFY : v.getId()) {
		case ADD:
		case R.id.title_right:
			uploadAddress("userID","AddUserAddress","AddUserAddressResult");
			break;
		case MODIFY:
			uploadAddress("OID", "updateUserAddress","updateUserAddressResult");
			break;
		case R.id.address_delete:
			deleteAddress();
			break;
		case R.id.address_set_defalt:
			// Always sends "true"; no control on this screen sends any other state.
			updateAddress("true");
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}
	/**
	 * Sends the address OID and the requested default state; the message in property 0 of
	 * UpdateAddressResult is shown as it is.
	 */
	private void updateAddress(String state) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("oID", address.OID);
		properties.put("state", state);
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"UpdateAddress", properties,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							SoapObject detail = (SoapObject) result
									.getProperty("UpdateAddressResult");
							String message = detail.getProperty(0).toString();
							Toast.makeText(AddressManageActivity.this,message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void deleteAddress() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("oID", address.OID);
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"DeleteAddress", properties,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							SoapObject detail = (SoapObject) result
									.getProperty("DeleteAddressResult");
							String message = detail.getProperty(0).toString();
							Toast.makeText(AddressManageActivity.this,message, Toast.LENGTH_SHORT).show();
							// Property 1 is read as a status code; only "0" closes the screen and
							// signals the list, and any other value leaves the form open with the
							// message shown.
							if (detail.getProperty(1).toString().equals("0")) {
								finish();
								setState(true);//通知地址列表移除被删除的条目
							}
						}
					}
				});
	}

	/**
	 * The first parameter is both the key for the record id and the choice of its value: "OID"
	 * sends the edited address's OID for an update, and anything else sends the user's stored OID
	 * under that key for an add.
	 */
	private void uploadAddress(String userID, final String method,final String propertyName) {
		String name = address_consignee.getText().toString();
		String userAddress = address_belong_detail.getText().toString();
		String phoneNum = address_phone.getText().toString();
		String street = address_street.getText().toString();
		String area = address_belong_where.getText().toString();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put(userID, userID.equals("OID") ? address.OID : ConfigWrapper.get("OID", ""));
		properties.put("name", name);
		properties.put("phoneNum", phoneNum);
		properties.put("area", area);
		properties.put("street", street);
		properties.put("userAddress", userAddress);
		// A fixed postal code goes with every add or update; no field on this screen edits it.
		properties.put("postCode", "111220");
		// New addresses are always created as non-default; updates leave that flag out.
		if (method.equals("AddUserAddress")) {
			properties.put("IsDefault", "false");
		}
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				method, properties,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							// The reply property is named after the method, so propertyName must
							// match the method passed in.
							SoapObject detail = (SoapObject) result
									.getProperty(propertyName);
							String message = detail.getProperty(0).toString();
							Toast.makeText(AddressManageActivity.this,message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * 记录删除状态和被删除条目的位置，供地址列表界面刷新
	 * @param state
	 */
	public void setState(boolean state) {
		// Called only from deleteAddress; finish() runs first, but the list's onResume comes only
		// after this callback returns, so it sees these values.
		GlobalParams.deleted = state;
		GlobalParams.deleted_NO = position;
	}
}

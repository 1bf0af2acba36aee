/*
 * Shows the delivery addresses of the user whose OID is stored in ConfigWrapper, fetched from a
 * SOAP web service, and handles taps according to the "adrress_route" extra. onCreate sets the
 * title from that route, then getUserAddress loads the list asynchronously; the adapter and the
 * item-click listener are attached only when a reply arrives, so onItemClick can rely on
 * addressList being filled. Tapping an entry opens AddressManageActivity for editing or, for route
 * 3, ConvertSuccess with the chosen address. When the edit screen deletes an address it sets
 * GlobalParams.deleted, and onResume then drops that entry locally instead of reloading.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.bean.Address;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseAddress;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 收货地址列表界面
 * 
 */
public class AddressActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Filled from the web service reply, handed to each new MyAddressAdapter and changed in place
	 * by onResume, so positions here match the list rows.
	 */
	private List<Address> addressList;
	private ListView address_list;
	/**
	 * 
	 * 跳转来源，决定标题和点击条目后打开的界面
	 * 
	 */
	private int addressRoute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address);
		// Defaults to 1 when the extra is absent; any value other than 1 to 3 gets the manage
		// title and matches no case in onItemClick, so taps on entries do nothing.
		addressRoute = getIntent().getIntExtra("adrress_route", 1);
		TextView content = (TextView) findViewById(R.id.address_title_content);
		switch (addressRoute) {
		case 1:
			content.setText("管理收货地址");
			break;
		case 2:
			// Route 2 is a picker, so the add button is hidden; a view that is GONE receives no
			// clicks even though its listener is set below.
			findViewById(R.id.address_title_right_puls).setVisibility(View.GONE);
			content.setText("选择地址");
			break;
		case 3:
			content.setText("管理收货地址");
			break;
		default:
			content.setText("管理收货地址");
			break;
		}
		findViewById(R.id.address_title_left).setOnClickListener(this);
		findViewById(R.id.address_title_right_puls).setOnClickListener(this);
		address_list = (ListView) findViewById(R.id.address_list);
		getUserAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		// ADD_MODIFY 1 opens the editor in add mode, with empty fields and no delete or
		// set-default controls.
		case R.id.address_title_right_puls:
			Bundle extra = new Bundle();
			extra.putInt("ADD_MODIFY", 1);
			Start.start(this, AddressManageActivity.class, extra);
			break;
			
		}
	}

	@Override
	/**
	 * 根据跳转来源决定点击条目后打开的界面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle extra = new Bundle();
		// Routes 1 and 2 both open the editor in modify mode; position travels along so a delete
		// there can report which row to remove when this screen resumes.
		switch (addressRoute) {
		case 1:
		case 2:
			extra.putInt("ADD_MODIFY", 2);
			extra.putInt("position", position);
			Address addressModify = addressList.get(position);
			extra.putSerializable("address", addressModify);
			Start.start(this, AddressManageActivity.class, extra,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case 3:
			Address address = addressList.get(position);
			extra.putSerializable("address", address);
			extra.putBoolean("isVirtual", true);
			Start.start(this, ConvertSuccess.class, extra,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			// Route 3 closes this list after handing the address to ConvertSuccess, so going back
			// from there skips it.
			finish();
			break;
		}
	}

	private void getUserAddress() {
		// The dialog is dismissed in the callback whatever the reply, so a null result just leaves
		// the list empty and its rows unclickable.
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(AddressActivity.this, "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		// The stored OID is the user key; "0" is passed as the fallback argument.
		properties.put("userID", ConfigWrapper.get("OID", "0"));
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"GetUserAddress", properties,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						progressDialog.dismiss();
						if (result != null) {
							ParseAddress parseAddress = new ParseAddress();
							addressList = parseAddress.parseAddress(result);
							address_list.setAdapter(new MyAddressAdapter(
									addressList));
							// Registered only after addressList is assigned, so onItemClick never
							// reads the list before it exists.
							address_list.setOnItemClickListener(AddressActivity.this);
						}
						
					}		
				});
	}

	/**
	 * Keeps its own reference to the list it is given; onResume builds a new adapter after
	 * changing the list rather than notifying this one.
	 */
	private class MyAddressAdapter extends BaseAdapter {
        private List<Address> addressList;
		
		public MyAddressAdapter(List<Address> addressList) {
			this.addressList = addressList;
		}
		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its views are cached in the tag as a ViewHolder, so
			// recycled rows reuse those references.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AddressActivity.this,R.layout.address_list_item, null);
				holder.user_name = (TextView) convertView.findViewById(R.id.address_user_name);
				holder.user_tel = (TextView) convertView.findViewById(R.id.address_user_tel);
				holder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);
				holder.im = (ImageView) convertView.findViewById(R.id.im);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			Address address = addressList.get(position);
			holder.user_name.setText(address.Accepter);
			holder.user_tel.setText(address.Phone);
			holder.address_detail.setText(address.UserAddress);
			// The marker must be hidden explicitly for non-default entries, otherwise a recycled
			// row could keep the marker of the row it showed before.
			if (address.IsDefault)
				holder.im.setVisibility(View.VISIBLE);
			else
				holder.im.setVisibility(View.GONE);
			return convertView;
		}
		class ViewHolder{
			TextView user_name,user_tel,address_detail;
			ImageView im;
		}
		
	}
	/**
	 * 地址在编辑界面被删除后，从列表中移除对应条目并刷新
	 */
	protected void onResume() {
		super.onResume();
		// Set by AddressManageActivity.setState after a delete reply whose second property is "0";
		// the row recorded in deleted_NO is removed here and the list redrawn without another
		// service call.
		if (GlobalParams.deleted) {
			addressList.remove(GlobalParams.deleted_NO);
			address_list.setAdapter(new MyAddressAdapter(
					addressList));
			address_list.setOnItemClickListener(AddressActivity.this);
			// Cleared after use so that later resumes do not remove another entry.
			GlobalParams.deleted = false;
		}
	}
}

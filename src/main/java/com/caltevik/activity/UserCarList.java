/*
 * Lists the user's cars, fetched from the GetUserCarList service behind a loading dialog, and
 * handles a tap in one of two ways set by the launching intent. When "adrress_route" is 2, the
 * tapped Car is returned with result code 200 under "CARINFOR" and the screen closes. Otherwise
 * the car's detail screen opens, with the car under "user_car". The list field is filled by the
 * service callback and read by both the adapter and the item click handler.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.bean.Car;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/** 选车 */
public class UserCarList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView usercar_list;
	private List<Car> usercarlist;
	/**
	 * Keeps the launching intent so onItemClick can read adrress_route; the local intent in
	 * onItemClick shadows it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_carlist);
		intent = getIntent();
		findViewById(R.id.title_left).setOnClickListener(this);
		
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.user_car);
		findViewById(R.id.title_right).setOnClickListener(this);
		usercar_list = (ListView) findViewById(R.id.usercar_list);
		
		getUserCarList();
	}


	/**
	 * The dialog is dismissed on any answer, null included; no adapter is set when the result is
	 * null or has no usable cars.
	 */
	private void getUserCarList() {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(this, "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserCarList",
				properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				progressDialog.dismiss();
				if (result != null) {
					ParseUserCar parseUserCar = new ParseUserCar();
					usercarlist = parseUserCar.parseCarList(result);
					// A list holding exactly one Car whose CarBrand is null counts as no cars, so
					// neither an adapter nor a click listener is set.
					if(usercarlist!=null && !(usercarlist.size() ==1 && usercarlist.get(0).CarBrand==null)){
						UserCarList.this.usercar_list.setAdapter(new MyListAdapter(usercarlist));
						usercar_list.setOnItemClickListener(UserCarList.this);
					}
				}
			}

		});
	}

	/**
	 * getItem and getItemId return null and 0, so onItemClick has to index usercarlist by
	 * position.
	 */
	private class MyListAdapter extends BaseAdapter {
		private List<Car> usercarlist;

		public MyListAdapter(List<Car> usercarlist) {
			this.usercarlist = usercarlist;
		}

		@Override
		public int getCount() {
			return usercarlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled convertView brings its ViewHolder along in its tag, so findViewById runs only
		 * when a new row is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(UserCarList.this, R.layout.usercar_list_item, null); 
				holder.carName = (TextView) convertView.findViewById(R.id.usercaritem_tv);
				holder.isDefault = (CheckBox) convertView.findViewById(R.id.usercaritem_checkBox);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Car car = usercarlist.get(position);
			holder.carName.setText(car.CarBrand +car.CarModel+ "车牌号："
					+ car.CarNumber);
			// The check box marks the default car; INVISIBLE rather than GONE keeps its space, so
			// rows keep the same layout.
			if(!Boolean.valueOf(car.IsDefault)){
				holder.isDefault.setVisibility(View.INVISIBLE);
			}else{
				holder.isDefault.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView carName;
			CheckBox isDefault;
		}
	}

	/**
	 * Back closes the screen with a slide-to-the-right transition; the right title button opens
	 * ImportCarInfor.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.title_right:
			Start.start(this, ImportCarInfor.class);
			break;
		}
	}
	/** 点击每辆车的条目：选车时返回所选的车，否则启动车的信息详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the bundle and the reply intent are built on every tap, but only the one for the
		// current route is used.
		Bundle extra = new Bundle();
		Intent intent = new Intent();
		extra.putSerializable("user_car", usercarlist.get(position));
		
		intent.putExtra("CARINFOR", usercarlist.get(position));
		
		// UseCarRemindActivity sends 2 when its car label is tapped; with no extra the default 0
		// means browse mode.
		if(this.intent.getIntExtra("adrress_route", 0) == 2){
				setResult(200, intent);
				finish();
		}else{
			Start.start(this, CarInformation.class, extra, R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}
	}
}

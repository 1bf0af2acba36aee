/*
 * Shows the last maintenance date and maintenance cycle of the user's default car. onCreate wires
 * the back and modify-reminder buttons, then requests the user's car list using the stored OID.
 * The callback picks out the default car and fills in its date and cycle. The modify button opens
 * the reminder editor with a RemindInfor extra.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevik.bean.Car;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 保养信息：默认车的上次保养时间和保养周期 */
public class CarMaintenanceInforActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenance_infor);
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("保养信息");
		findViewById(R.id.maintenance_modify_remind).setOnClickListener(this);
		getDefultUserCar();
	}

	/**
	 * Calls GetUserCarList for the user stored under "OID", or an empty string if none is stored.
	 * If the result is null or has no default car, nothing is filled in and the layout's own text
	 * stays.
	 */
	private void getDefultUserCar() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
				"GetUserCarList", properties, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							Car car = new ParseUserCar().parseDefultCar(result);
							if (car != null) {
								initView(car);
							}
						}
					}
				});
	}

	/**
	 * Splits the date on dashes, so "2014-12-25" fills year "2014", month "12" and day "25". Any
	 * other number of parts skips the three date fields but still shows the cycle, e.g. "30天" for
	 * a cycle of 30.
	 */
	private void initView(Car car) {
		// 保养日期形如 2014-12-25
		String[] date = car.MaintenanceDate.split("-");
		if (date.length == 3) {
			((TextView) findViewById(R.id.maintenance_last_check_year)).setText(date[0]);
			((TextView) findViewById(R.id.maintenance_last_check_month)).setText(date[1]);
			((TextView) findViewById(R.id.maintenance_last_check_day)).setText(date[2]);
		}
		((TextView) findViewById(R.id.end_day)).setText(car.Maintenance_cycle + "天");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.maintenance_modify_remind:// 修改保养提醒
			Bundle extra = new Bundle();
			extra.putInt("RemindInfor", 4);
			Start.start(this, ModifyCarRemindActivity.class, extra);
			break;

		default:
			break;
		}
	}
}

/*
 * Shows a car passed in the intent so its details can be completed: the VIN and engine number are
 * displayed, and the purchase and maintenance dates are split into year, month and day fields. The
 * maintenance-place row opens CarPlace for a result, and the returned text fills maintenance_tv.
 * The title's right button closes both this screen and the live ImportCarInfor instance, then
 * opens FirstActivity; when that instance is null it does nothing.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevik.bean.Car;
import com.caltevik.main.FirstActivity;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

/**
 * 完善车辆信息的界面
 */
public class CompleteActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned at the end of initView and filled with the place text returned for request code 1.
	 */
	private TextView maintenance_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_complete_infor);
		initView();
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	private void initView() {
		// Without a user_car extra this whole block is skipped, and the VIN, engine and date
		// fields keep their layout contents.
		Car car = (Car) getIntent().getSerializableExtra("user_car");
		if(car!=null){
			TextView user_car_cjh=(TextView) findViewById(R.id.user_car_cjh);
			TextView user_car_fdj=(TextView) findViewById(R.id.user_car_fdj);
			user_car_cjh.setText(car.VIN);
			user_car_fdj.setText(car.EngineNumber);
			EditText check_year=(EditText) findViewById(R.id.last_check_year);
			EditText check_month=(EditText) findViewById(R.id.last_check_month);
			EditText check_day=(EditText) findViewById(R.id.last_check_day);
			
			EditText maintenance_last_check_year=(EditText)findViewById(R.id.maintenance_last_check_year);
			EditText maintenance_last_check_month=(EditText)findViewById(R.id.maintenance_last_check_month);
			EditText maintenance_last_check_day=(EditText)findViewById(R.id.maintenance_last_check_day);
			// Dates are sliced by position: characters 0–3 give the year, 5–6 the month and 8–9
			// the day, so the separators at 4 and 7 are skipped. A null date or one shorter than
			// 10 characters throws and is caught. Because purchase fields are set first, a bad
			// purchase date leaves every maintenance field unset, while a bad maintenance date
			// keeps the purchase fields.
			try{
			//如果为空处理异常
			check_year.setText(car.PurchaseDate.substring(0, 4));
			check_month.setText(car.PurchaseDate.substring(5, 7));
			check_day.setText(car.PurchaseDate.substring(8, 10));
			
			maintenance_last_check_year.setText(car.MaintenanceDate.substring(0, 4));
			maintenance_last_check_month.setText(car.MaintenanceDate.substring(5, 7));
			maintenance_last_check_day.setText(car.MaintenanceDate.substring(8, 10));
			}catch(IndexOutOfBoundsException | NullPointerException e){
				e.printStackTrace();
			}
		}
		((TextView) findViewById(R.id.title_content))
				.setText(R.string.complete_user_carinfor);
		((TextView) findViewById(R.id.title_right)).setText(R.string.done);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.complete_maintenance).setOnClickListener(this);
		maintenance_tv = (TextView) findViewById(R.id.complete_maintenance_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保养地点
		case R.id.complete_maintenance:
			Intent intent = new Intent();
			intent.putExtra("ALPH_BRAND", 3);
			intent.setClass(this, CarPlace.class);
			// Request code 1 is the one onActivityResult reads back.
			startActivityForResult(intent, 1);
			break;
		case R.id.title_right:
			if (ImportCarInfor.instance != null) {
				finish();
				ImportCarInfor.instance.finish();
				Start.start(this, FirstActivity.class);
			}
			break;
		case R.id.title_left:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick that returns no data leaves the text unchanged, and resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
				case 1:
					String places = data.getStringExtra("place_alphabet");
						maintenance_tv.setText(places);
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

/*
 * Shows further details of the Car passed under "user_car" (VIN, engine number, mileage, purchase
 * date and insurer name and phone) and offers a save button. Saving sends an updateUserCarInfo
 * request without a loading dialog. The callback toasts a failure for a null reply or missing
 * result object, and otherwise toasts the server message and closes when the status is "0". A
 * static field exposes the live instance to other code.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.bean.Car;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class CarInformationMore extends Activity implements OnClickListener {

	private Car car;
	/**
	 * Points at the most recently created instance and is cleared in onDestroy. Other code can
	 * reach this screen through it while it exists.
	 */
	public static CarInformationMore instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_information_more);
		instance = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still refers to this activity. If a newer instance was
		// created before this one is destroyed, the reference to the newer one survives.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void init() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content))
				.setText(R.string.more_information);
		((TextView) findViewById(R.id.title_right)).setText(R.string.save);

		// This must be present, since the six fields below are filled from it directly.
		car = (Car) getIntent().getSerializableExtra("user_car");
		EditText car_VIN = (EditText) findViewById(R.id.user_car_VIN);
		EditText car_kilometer = (EditText) findViewById(R.id.user_car_current_kilometer);
		EditText user_car_FDJ = (EditText) findViewById(R.id.user_car_FDJ);
		EditText car_purchad_date = (EditText) findViewById(R.id.user_car_purchad_date);
		EditText car_insurance_company = (EditText) findViewById(R.id.user_car_insurance_company);
		EditText car_insurance_call = (EditText) findViewById(R.id.user_car_insurance_call);

		car_VIN.setText(car.VIN);
		user_car_FDJ.setText(car.EngineNumber);
		car_kilometer.setText(car.Mileage); 
		car_purchad_date.setText(car.PurchaseDate);
		car_insurance_company.setText(car.insur_company);
		car_insurance_call.setText(car.Insur_phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			updateUserCarInfo();
			break;
		default:
			break;
		}

	}


	/**
	 * The request carries car.OID and the brand, model and plate from the Car extra, with the same
	 * keys as the basic info screen. None of this screen's edit texts are read here.
	 */
	private void updateUserCarInfo() {

		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("oid", car.OID);
		properties.put("carBrand", car.CarBrand);
		properties.put("carModel", car.CarModel);
		properties.put("carNumber", car.CarNumber);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "updateUserCarInfo",
				properties, new WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						if (result == null) {
							Toast.makeText(CarInformationMore.this, "操作失败",
									Toast.LENGTH_SHORT).show();
						} else {
							SoapObject updateUserCarInfoResult = (SoapObject) result
									.getProperty("updateUserCarInfoResult");
							if (updateUserCarInfoResult == null) {
								Toast.makeText(CarInformationMore.this, "操作失败",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										CarInformationMore.this,
										updateUserCarInfoResult.getProperty(0)
												.toString(), Toast.LENGTH_SHORT)
										.show();
								// A status "0" in property 1 closes the screen after the message
								// from property 0 is shown. Any other status leaves it open.
								if (updateUserCarInfoResult.getProperty(1)
										.toString().equals("0")) {
									finish();
								}
							}
						}
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
}

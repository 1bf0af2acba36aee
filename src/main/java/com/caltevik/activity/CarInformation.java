/*
 * Shows a user's car passed in under the "user_car" extra, lets the user edit brand, model and
 * plate, and sends edits, deletion or a default-car flag to the car web service. Each of the three
 * request methods follows the same path: it shows a loading dialog, puts car.OID and its fields in
 * a map, and calls WebServiceUtils.callCarService. The callback dismisses the dialog and shows a
 * toast. Update and delete read a nested result object whose property 1, when equal to "0", closes
 * the screen. All closes go through the overridden finish, which adds a slide-out animation.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.bean.Car;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class CarInformation extends Activity implements OnClickListener {

	/**
	 * Loaded once in init. Its OID identifies the car in every request, and the object itself is
	 * handed on to the add-information screen.
	 */
	private Car car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_information);
		init();
	}

	private void init() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView)findViewById(R.id.title_content)).setText(R.string.user_car_information);
		((TextView)findViewById(R.id.title_right)).setText(R.string.modify);

		// The Car must be present under "user_car". The fields below are dereferenced straight
		// away and car.OID is read later by every request.
		car = (Car) getIntent().getSerializableExtra("user_car");
		EditText car_name = (EditText) findViewById(R.id.user_car_name);
		EditText car_number = (EditText) findViewById(R.id.user_car_number);
		EditText car_type = (EditText) findViewById(R.id.user_car_type);
		car_name.setText(car.CarBrand);
		car_type.setText(car.CarModel);
		car_number.setText(car.CarNumber);
		findViewById(R.id.user_car_default).setOnClickListener(this);
		findViewById(R.id.user_car_add_information).setOnClickListener(this);
		findViewById(R.id.user_car_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		
		// The title's right button saves the edits, user_car_default marks this car as default,
		// and user_car_add_information opens the extra-details screen.
		switch (v.getId()) {
		case R.id.title_left:
			finish(); 
			break;
		case R.id.title_right:
			updateUserCarInfo();
			break;
		case R.id.user_car_default:               //设置默认车辆
			setCarDefault("true");  
			break;
			
		case R.id.user_car_add_information:
			// This forwards the Car as it was loaded, not the current text of the edit fields.
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_car", car);
			Start.start(CarInformation.this, CompleteActivity.class, bundle,
					R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case R.id.user_car_delete:
			deleteCurrentCar();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends DeleteUserCar with the key "oID". A null reply, or one with no DeleteUserCarResult,
	 * ends in a failure toast and the screen stays open.
	 */
	private void deleteCurrentCar() {
		final ProgressDialog progressDialog = DialogFactory2
				.createLoadingDialog(this, "操作中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("oID", car.OID);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "DeleteUserCar",
				properties, new WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						progressDialog.dismiss();
						// This guard lets a null reply reach the same failure branch as a missing
						// result object, without calling getProperty on null.
						SoapObject deleteUserCarResult = result == null ? null
								: (SoapObject) result.getProperty("DeleteUserCarResult");
						if (deleteUserCarResult == null) {
							Toast.makeText(CarInformation.this, "操作失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CarInformation.this, deleteUserCarResult
									.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
							// Property 0 is always toasted as the server's message. Only a status
							// in property 1 equal to "0" closes the screen. Any other value, such
							// as "1", keeps the user here to retry.
							if (deleteUserCarResult.getProperty(1).toString().equals("0")) {
								finish();
							}
						}
					}
				});
	}

	/**
	 * The three edit texts are read at click time, so whatever the user typed is what gets sent.
	 */
	private void updateUserCarInfo() {
		final ProgressDialog progressDialog = DialogFactory2
				.createLoadingDialog(this, "操作中...");
		progressDialog.show();

		HashMap<String, String> properties = new HashMap<String, String>();
		// This operation's key is lowercase "oid", unlike "oID" in the delete and default
		// requests. Keys go to the service exactly as written.
		properties.put("oid", car.OID);
		properties.put("carBrand", ((EditText) findViewById(R.id.user_car_name)).getText().toString());
		properties.put("carModel", ((EditText) findViewById(R.id.user_car_type)).getText().toString());
		properties.put("carNumber", ((EditText) findViewById(R.id.user_car_number)).getText().toString());
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "updateUserCarInfo",
				properties, new WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						progressDialog.dismiss();
						if (result == null) {
							Toast.makeText(CarInformation.this, "操作失败",
									Toast.LENGTH_SHORT).show();
						} else {
							SoapObject updateUserCarInfoResult = (SoapObject) result
									.getProperty("updateUserCarInfoResult");
							if (updateUserCarInfoResult == null) {
								Toast.makeText(CarInformation.this, "操作失败",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										CarInformation.this,
										updateUserCarInfoResult.getProperty(0)
												.toString(), Toast.LENGTH_SHORT)
										.show();
								if (updateUserCarInfoResult.getProperty(1)
										.toString().equals("0")) {
									finish();
								}
							}
						}
					}
				});
	}

	    /**
	     * Only called with "true" from onClick. A non-null reply's updateUserCarDefaultResult
	     * property 0 is toasted and the screen stays open in every case.
	     */
	    private void setCarDefault(String state){    	
	    	final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(CarInformation.this, "操作中...");
			progressDialog.show();		
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("oID", car.OID);
			properties.put("result", state);
			WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",  "updateUserCarDefault", properties, new WebServiceCallBack() {
				@Override
				public void callBack(SoapObject result) {
					progressDialog.dismiss();
					if (result==null) {
						Toast.makeText(CarInformation.this, "操作失败", Toast.LENGTH_SHORT).show();
					}else {
						SoapObject updateUserCarDefaultResult=(SoapObject) result.getProperty("updateUserCarDefaultResult");
						Toast.makeText(CarInformation.this, updateUserCarDefaultResult.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
					}
				}							
			});
	    }
	
	/**
	 * Every way out of this screen, including a successful update or delete, passes here and gets
	 * the same slide-left-to-right exit.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
}

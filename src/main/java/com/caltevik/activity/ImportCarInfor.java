/*
 * Collects a car's brand, model and plate, then registers the car through the "AddUserCarInfo" web
 * service. Each selector opens a picker for a result with request code 1 to 4, and the same number
 * goes in the "ALPH_BRAND" extra. CarPlace handles the two plate-prefix views and CarBrandActivity
 * handles brand and model. onActivityResult writes the returned string into the matching view. The
 * add button runs addCar only when brand, model and the typed number are all non-empty, and a "0"
 * state in the reply opens CompleteActivity.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ImportCarInfor extends Activity implements View.OnClickListener {
	private TextView carplace_tv;
	private TextView preliminary_alphabet; // 车牌初始字母
	private EditText edit_car_NO; // 初始车牌号
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static ImportCarInfor instance = null;
	private TextView carBrand;
	private TextView carType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_message);
		instance = this;
		carplace_tv = (TextView) findViewById(R.id.choose_carplace);
		preliminary_alphabet = (TextView) findViewById(R.id.choose_abcd);
		findViewById(R.id.add).setOnClickListener(this);
		carplace_tv.setOnClickListener(this);
		preliminary_alphabet.setOnClickListener(this);
		edit_car_NO = (EditText) findViewById(R.id.choose_edit);
		carBrand = (TextView) findViewById(R.id.choose_carbrand);
		carBrand.setOnClickListener(this);
		carType = (TextView) findViewById(R.id.choose_cartype);
		carType.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText(R.string.carinfo_import);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points to this instance, so destroying an older instance
		// after a newer one has started does not wipe the newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_carbrand:
			Intent intent4 = new Intent();
			intent4.putExtra("ALPH_BRAND", 3);
			intent4.setClass(this, CarBrandActivity.class);
			startActivityForResult(intent4, 3);
			break;
		case R.id.choose_cartype:
			// Model selection stays blocked while the brand view still shows 选择品牌, so a brand has
			// to be picked first.
			if(!carBrand.getText().toString().equals("选择品牌")){
				Intent intent5 = new Intent();
				intent5.putExtra("ALPH_BRAND", 4);
				intent5.setClass(this, CarBrandActivity.class);
				startActivityForResult(intent5, 4);
			}else{
				Toast.makeText(this, "请您先选择车辆信息", 300).show();
			}
			
			break;
		case R.id.choose_carplace:
			Intent intent = new Intent();
			intent.putExtra("ALPH_BRAND", 1);
			intent.setClass(this, CarPlace.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.choose_abcd:
			Intent intent1 = new Intent();
			intent1.putExtra("ALPH_BRAND", 2);
			intent1.setClass(this, CarPlace.class);
			startActivityForResult(intent1, 2);
			break;
		case R.id.add:// 添加
			String brand=carBrand.getText().toString();
			String type=carType.getText().toString();
			String car_NO=edit_car_NO.getText().toString();
			// Checks only brand, model and the typed number. The two prefix views filled by
			// requests 1 and 2 are not checked, and whitespace-only input passes.
			if(brand.isEmpty()||type.isEmpty()||car_NO.isEmpty()){
				Toast.makeText(this, "请您将信息填写完整再试", Toast.LENGTH_SHORT).show();
			}else{
				addCar();
			}
			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}

	}

	private void addCar() {
		final ProgressDialog progressDialog=DialogFactory2.createLoadingDialog(this, "添加中...");
		progressDialog.show();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("userid", ConfigWrapper.get("OID", "0"));
		map.put("carBrand", carBrand.getText().toString());
		map.put("carModel", carType.getText().toString());
		// Builds the plate by plain concatenation of region, letter and typed number. For example,
		// 京 + A + 12345 gives 京A12345.
		map.put("carNumber", carplace_tv.getText().toString()+preliminary_alphabet.getText().toString()+edit_car_NO.getText().toString());
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "AddUserCarInfo", map, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(SoapObject result) {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(ImportCarInfor.this, "操作失败",Toast.LENGTH_SHORT).show();
				}else{// 0 为添加成功
					// Index 1 of "AddUserCarInfoResult" holds the state string. "0" means the car
					// was added; any other value shows the same failure toast as a null reply.
					String state=((SoapObject)result.getProperty("AddUserCarInfoResult")).getProperty(1).toString();
					if (state.equals("0")) {
						Start.start(ImportCarInfor.this, CompleteActivity.class);
					}else{
						Toast.makeText(ImportCarInfor.this, "操作失败",Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a result returns null data, which leaves every field unchanged;
		// resultCode is not checked.
		if (data != null) {
			String car_place;
			String alphabet;
			switch (requestCode) {
			case 1:
				// Every picker returns its choice under the same "place_alphabet" key, so the
				// request code alone decides which view gets filled.
				car_place = data.getStringExtra("place_alphabet");
				carplace_tv.setText(car_place);
				break;
			case 2:
				alphabet = data.getStringExtra("place_alphabet");
				preliminary_alphabet.setText(alphabet);
				break;
			case 3:// 品牌
				String brand = data.getStringExtra("place_alphabet");
				carBrand.setText(brand);
				// The dark gray colour marks brand and model as picked; the two plate views keep
				// their original colour.
				carBrand.setTextColor(getResources().getColor(R.color.darkgray));
				break;
			case 4:// 车型
				String model = data.getStringExtra("place_alphabet");
				carType.setText(model);
				carType.setTextColor(getResources().getColor(R.color.darkgray));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

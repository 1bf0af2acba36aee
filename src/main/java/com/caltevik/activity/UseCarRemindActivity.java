/*
 * Shows use-of-car reminders for the user's default car. onCreate sets up the title and click
 * listeners, starts an asynchronous fetch of the user's car list, and spins a loading image while
 * it waits. When the service answers with a default car, its name, the remaining-days labels and
 * four progress bars are filled in, and the loading area is swapped for the reminder panel. Clicks
 * open the car picker for a result, or open the reminder editor with a code that says which
 * reminder to edit. A car picked in the picker changes only the displayed name.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.caltevik.bean.Car;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.widget.ProgressRateView;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 用车提醒 */
public class UseCarRemindActivity extends Activity implements View.OnClickListener {
	/**
	 * Assigned in onCreate just after the fetch is started; the fetch callback writes the default
	 * car's brand and model into it.
	 */
	private TextView bindCar;
	/**
	 * Null until the service answers; set from parseDefultCar and read by initView.
	 */
	private Car defultCar;//保存用户默认的车

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_remind);
		initTitle();
		getDefultUserCar();
		setListener();
		bindCar = (TextView) findViewById(R.id.remind_select_car);
		startAnimation(findViewById(R.id.router_car));
	}
	
	/**
	 * Fills the four remaining-days labels from defultCar.Maintenance_cycle, so defultCar must be
	 * non-null; the callback only calls this after its null check.
	 */
	private void initView(){
		TextView survey_last = (TextView) findViewById(R.id.survey_last);
		TextView driving_last = (TextView) findViewById(R.id.driving_last);
		TextView insurance_last = (TextView) findViewById(R.id.insurance_last);
		TextView maintenance_last = (TextView) findViewById(R.id.maintenance_last);
		
		// For example, a Maintenance_cycle of 30 gives the text "还剩下30天".
		survey_last.setText("还剩下" + defultCar.Maintenance_cycle + "天");
		driving_last.setText("还剩下"  + defultCar.Maintenance_cycle + "天");
		insurance_last.setText("还剩下" + defultCar.Maintenance_cycle + "天");
		maintenance_last.setText("还剩下" + defultCar.Maintenance_cycle + "天");
	}
	
	/**
	 * Registers this activity on the car label and the four reminder rows; onClick tells them
	 * apart by view id.
	 */
	private void setListener(){
		// This is the same view as bindCar, held in a second field that is declared further down.
		remind_select_car = (TextView) findViewById(R.id.remind_select_car);
		remind_select_car.setOnClickListener(this);
		findViewById(R.id.annual_survey_maintenance_ll).setOnClickListener(this);
		findViewById(R.id.annual_survey_insurance_ll).setOnClickListener(this);
		findViewById(R.id.driving_license_ll).setOnClickListener(this);
		findViewById(R.id.annual_survey_ll).setOnClickListener(this);
	}

	/**
	 * Asks GetUserCarList for the cars of the user id stored under "OID" (an empty string when
	 * none is stored); the answer arrives later through the callback.
	 */
	private void getDefultUserCar() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserCarList",
				properties, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// A null result leaves the loading view showing; a non-null result hides
						// it even when no default car could be parsed.
						if (result != null) {
							ParseUserCar parseUserCar = new ParseUserCar();
							defultCar = parseUserCar.parseDefultCar(result);
							if (defultCar != null) {
								bindCar.setText(defultCar.CarBrand
										+ defultCar.CarModel);
								initView();
								// The bars are set in the order survey, driving, insurance,
								// maintenance.
								initProgressRate(20, 50, 60, 70);
							}
							findViewById(R.id.router_car_ll).setVisibility(View.GONE);
							findViewById(R.id.usecar_remind).setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * The left title button closes the screen and the right one opens a new reminder; both go
	 * through onClick.
	 */
	private void initTitle() {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("用车提醒");
		TextView title_right =(TextView) findViewById(R.id.title_right);
		title_right.setText("新提醒");
		findViewById(R.id.title_left).setOnClickListener(this);
		title_right.setOnClickListener(this);
	}
	
	/**
	 * The linear interpolator keeps the rotation at a constant speed instead of easing in and out.
	 */
	private void startAnimation(View view) {
		Animation operatingAnim =	AnimationUtils.loadAnimation(this, R.anim.rotate_ch);
		operatingAnim.setInterpolator(new LinearInterpolator());
		view.startAnimation(operatingAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 together with adrress_route=2 makes UserCarList return the tapped car
		// instead of opening its details.
		case R.id.remind_select_car://查看用户所有的车
			Intent intent1 = new Intent();
			intent1.putExtra("adrress_route", 2);
			intent1.setClass(this, UserCarList.class);
			startActivityForResult(intent1, 1);
			break;
		// The RemindInfor value tells ModifyCarRemindActivity which reminder to edit: 1 annual
		// survey, 2 driving licence, 3 insurance, 4 maintenance, 11 a new one.
		case R.id.annual_survey_ll://年检提醒
			Bundle extra1 = new Bundle();
			extra1.putInt("RemindInfor", 1);
			Start.start(this, ModifyCarRemindActivity.class, extra1);
			break;
		case R.id.driving_license_ll:// 驾驶证
			Bundle extra2 = new Bundle();
			extra2.putInt("RemindInfor", 2);
			Start.start(this, ModifyCarRemindActivity.class, extra2);

			break;
		case R.id.annual_survey_insurance_ll:// 保险
			Bundle extra3 = new Bundle();
			extra3.putInt("RemindInfor", 3);
			Start.start(this, ModifyCarRemindActivity.class, extra3);
			break;
		case R.id.annual_survey_maintenance_ll:// 保养提醒
			Bundle extra4 = new Bundle();
			extra4.putInt("RemindInfor", 4);
			Start.start(this, ModifyCarRemindActivity.class, extra4);
			break;
		case R.id.title_left:// 返回
			finish();
			break;
		case R.id.title_right:// 新提醒
			Bundle extraNew = new Bundle();
			extraNew.putInt("RemindInfor", 11);
			Start.start(this, ModifyCarRemindActivity.class, extraNew);
			break;

		default:
			break;
		}
	}
	private TextView remind_select_car;
	/**
	 * Each percentage is passed straight to the matching view's setPercent.
	 */
	private void initProgressRate(int percentSurvey, int percentDriving,
			int percentInsurance, int percentMaintenance) {
		ProgressRateView progressrate_survey = (ProgressRateView) findViewById(R.id.progressrate_survey);
		ProgressRateView progressrate_driving = (ProgressRateView) findViewById(R.id.progressrate_driving);
		ProgressRateView progressrate_insurance = (ProgressRateView) findViewById(R.id.progressrate_insurance);
		ProgressRateView progressrate_maintenance = (ProgressRateView) findViewById(R.id.progressrate_maintenance);
		progressrate_survey.setPercent(percentSurvey);
		progressrate_driving.setPercent(percentDriving);
		progressrate_insurance.setPercent(percentInsurance);
		progressrate_maintenance.setPercent(percentMaintenance);

	}
	
	/**
	 * Only the picker result with code 200 is handled; the new car's name is shown, but defultCar
	 * and the reminder labels stay unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == 200) {// 更换车的提醒
				if(data!=null){
					// The cast relies on UserCarList putting a Car under "CARINFOR".
					Car car = (Car) data.getSerializableExtra("CARINFOR");
					remind_select_car = (TextView) findViewById(R.id.remind_select_car);
					remind_select_car.setText(car.CarBrand+car.CarModel);
				}
			}
		}
	}
	
}

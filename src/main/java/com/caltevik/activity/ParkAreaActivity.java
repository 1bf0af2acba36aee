/*
 * Shows one of several option lists, chosen by the "PARK_CAR" int extra, and returns the tapped
 * entry to the calling screen as a result Intent before finishing. Modes 1 to 4 fill the shared
 * areaList with fixed strings, set the title and attach a ParkAreaAdapter. Mode 5 leaves areaList
 * empty and loads service types from the SOAP GetType call, and the adapter is attached only once
 * that call answers. onItemClick tells the two kinds of mode apart by whether areaList is empty,
 * so the fixed-list modes must keep it non-empty.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.activity.adapter.ParkAreaAdapter;
import com.caltevik.activity.adapter.ServiceTypeAdapter;
import com.caltevik.bean.ServiceType;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.ixretor.parseXML.ParseOrder;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ParkAreaActivity extends Activity implements
		OnItemClickListener, OnClickListener {
	/**
	 * Shared by every fixed-list mode; it stays empty in mode 5 and for any unknown mode, and
	 * onItemClick depends on that.
	 */
	private ArrayList<String> areaList;
	private ListView parkList;
	/**
	 * Assigned only inside the GetType callback, so it stays null until a non-null response
	 * arrives.
	 */
	private List<ServiceType> serviceTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkarea);
		areaList = new ArrayList<String>();
		parkList = (ListView) findViewById(R.id.park_list);
		// A missing extra gives 0, which hits the default case: no adapter or item listener is
		// set, and only the back button works.
		int parkCar = getIntent().getIntExtra("PARK_CAR", 0);
		switch (parkCar) {
		case 1:
			initAreaList(areaList);
			// The adapter is backed by areaList, so a row's position is the same index used to
			// read areaList in onItemClick.
			parkList.setAdapter(new ParkAreaAdapter(this, areaList));
			parkList.setOnItemClickListener(this);
			break;
		case 2:
			initTimeList(areaList);
			parkList.setAdapter(new ParkAreaAdapter(this, areaList));
			parkList.setOnItemClickListener(this);
			break;
		case 3:
			initWarnList(areaList);
			parkList.setAdapter(new ParkAreaAdapter(this, areaList));
			parkList.setOnItemClickListener(this);
			break;
		case 4:
			initKilometreList(areaList);
			parkList.setAdapter(new ParkAreaAdapter(this, areaList));
			parkList.setOnItemClickListener(this);
			break;
		case 5:
			// Neither an adapter nor an item listener is set here; the service callback attaches
			// both when the data arrives.
			initServiceType(areaList);
			break;

		default:
			break;
		}
		// The back button is wired in every mode, including the default one.
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private void initAreaList(ArrayList<String> areaList) {
		// Listed from the highest floor down: index 0 is six floors up, index 6 is ground level
		// and index 12 is six floors down; the caller receives these indices as "position".
		areaList.add("地上六层");
		areaList.add("地上五层");
		areaList.add("地上四层");
		areaList.add("地上三层");
		areaList.add("地上二层");
		areaList.add("地上一层");
		areaList.add("地面");
		areaList.add("地下一层");
		areaList.add("地下二层");
		areaList.add("地下三层");
		areaList.add("地下四层");
		areaList.add("地下五层");
		areaList.add("地下六层");
		((TextView) findViewById(R.id.title_content)).setText("停车区域");
	}

	/**
	 * 初始化提醒时间list
	 * 
	 * @param warnList
	 */
	private void initWarnList(ArrayList<String> warnList) {
		// 11 entries; the returned position runs from 0 for five minutes ahead up to 10 for one
		// day ahead.
		warnList.add("提前五分钟");
		warnList.add("提前十分钟");
		warnList.add("提前十五分钟");
		warnList.add("提前二十分钟");
		warnList.add("提前二十五分钟");
		warnList.add("提前三十分钟");
		warnList.add("提前四十分钟");
		warnList.add("提前五十分钟");
		warnList.add("提前一个小时");
		warnList.add("提前两个小时");
		warnList.add("提前一天");
		((TextView) findViewById(R.id.title_content)).setText("提醒设置");
	}

	/**
	 * 初始化预计停车时间list
	 * 
	 * @param timeList
	 */
	private void initTimeList(ArrayList<String> timeList) {
		// 14 entries; index 13 is the open-ended "over twelve hours" choice.
		timeList.add("半小时");
		timeList.add("一小时");
		timeList.add("两小时");
		timeList.add("三小时");
		timeList.add("四小时");
		timeList.add("五小时");
		timeList.add("六小时");
		timeList.add("七小时");
		timeList.add("八小时");
		timeList.add("九小时");
		timeList.add("十小时");
		timeList.add("十一小时");
		timeList.add("十二小时");
		timeList.add("十二小时以上");
		((TextView) findViewById(R.id.title_content)).setText("预计停车时间");
	}

	/**
	 * 初始化公里数list
	 * 
	 * @param kilometre
	 */
	private void initKilometreList(ArrayList<String> kilometre) {
		// Ranges are counted in units of ten thousand kilometres; index 5 is the open-ended top
		// range.
		kilometre.add("2万以内");
		kilometre.add("2万—4万");
		kilometre.add("4万—6万");
		kilometre.add("6万—8万");
		kilometre.add("8万—10万");
		kilometre.add("10万以上");
		((TextView) findViewById(R.id.title_content)).setText("公里数");
	}

	/**
	 * 获取并显示服务类别
	 */
	private void getServiceType() {

		// The GroupName value picks which configuration group the service returns; it is the same
		// text that is used as the title.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("GroupName", "服务类别");
		WebServiceUtils
				.callCarService(
						"http://203.0.113.10:8080/WebService/configService.asmx?",
						"GetType", map, new WebServiceCallBack() {
					@Override
					public void callBack(SoapObject detail) {
						// A null response leaves the list empty and unclickable, and no message is
						// shown.
						if (detail != null) {
							ParseOrder parseOrder = new ParseOrder();
							serviceTypeList = parseOrder.getServiceType(detail,
									ParkAreaActivity.this);
							parkList.setAdapter(new ServiceTypeAdapter(
									ParkAreaActivity.this, serviceTypeList));
							parkList.setOnItemClickListener(ParkAreaActivity.this);
						}

					}
				});
	}

	/**
	 * 初始化服务类别list
	 * 
	 * @param serverType
	 */

	private void initServiceType(ArrayList<String> serverType) {
		// The fetch runs asynchronously, so the title is set before any rows appear.
		getServiceType();
		((TextView) findViewById(R.id.title_content)).setText("服务类别");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty areaList means mode 5, so the row is read from serviceTypeList. Its ConstName
		// goes under the same "place_time" key, and OID is sent instead of a position.
		if (areaList.size() == 0) {
			ServiceType st = serviceTypeList.get(position);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("place_time", st.ConstName);
			returnIntent.putExtra("place_time_oid", st.OID);
			// Both branches return RESULT_CANCELED, so callers read the extras under that code.
			setResult(RESULT_CANCELED, returnIntent);
			finish();

		} else {
			String name = areaList.get(position);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("place_time", name);
			// Example: in mode 2, tapping the third row returns "两小时" with position 2.
			returnIntent.putExtra("position", position);
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

}

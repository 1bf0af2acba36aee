/*
 * Loads a list of technicians from a SOAP web service and shows them, opening a detail screen when
 * one is tapped. onCreate sets the layout, keeps the ListView, sets up the title bar and then
 * starts the request. The service callback turns the SoapObject into Technician objects with
 * TechnicalParser and hands them to MyTechnicaListAdapter. Each tapped row's Technician is put in
 * a Bundle and passed to TechnicalInforActivity through Start.start.
 */
package com.caltevik.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.activity.TechnicalInforActivity;
import com.caltevik.bean.Technician;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.TechnicalParser;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 我的关注页面
 */
public class MyAttentionActivity extends Activity {
	private ListView techniqueLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_technique);
		// The list view must be looked up before getAttentionList runs, because the service
		// callback reads this field.
		techniqueLV = (ListView) findViewById(R.id.pull_refresh_serve_list);
		initTitle();
		getAttentionList();
	}
	// 初始化标题
	private void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText("我的关注");
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getAttentionList() {
		HashMap<String, String> properties = new HashMap<String, String>();
		// The user ID comes from the stored "OID" setting and falls back to "0" when it is
		// missing.
		properties.put("UserID", ConfigWrapper.get("OID", "0"));
		properties.put("TypeID", "0");
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"GetTechList", properties, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// A null result leaves the list empty and attaches no click listener.
						if (result != null) {
							TechnicalParser parser = new TechnicalParser();
							final List<Technician> technicalList = parser
									.getTechnicalList(result,
											MyAttentionActivity.this);
							// When the parser returns null, no adapter is set, so the list has no
							// rows to tap.
							if (technicalList != null) {
								techniqueLV
										.setAdapter(new MyTechnicaListAdapter(
												MyAttentionActivity.this,
												technicalList));
							}
							techniqueLV
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// The tapped technician is passed under the key
											// "TECHNICAN" for TechnicalInforActivity to read.
											Bundle bundle = new Bundle();
											// The adapter was built from this same list, so the
											// tapped position picks the technician shown in that
											// row.
											bundle
													.putSerializable(
															"TECHNICAN",
															technicalList
																	.get(position));
											Start.start(
													MyAttentionActivity.this,
													TechnicalInforActivity.class,
													bundle);
										}
									});
						}
					}
				});
	}

}

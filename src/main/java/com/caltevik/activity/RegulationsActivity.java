/*
 * Lists the violation records of the user's default car, with total points and fines. onCreate
 * binds an adapter over the shared regulations list, then fetches the car list. Once a default car
 * is parsed, MyRegulationTask loads the records, which are appended to the list. The totals are
 * then read back from ConfigWrapper.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.activity.adapter.MyRegulationsAdapter;
import com.caltevik.bean.Regulations;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.MyRegulationTask;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 违章查询：默认车的违章记录及扣分、罚款合计 */
public class RegulationsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged
	 * refreshes the view.
	 */
	private ArrayList<Regulations> regulations = new ArrayList<Regulations>();
	private MyRegulationsAdapter adapter;
	private TextView annual_fen, annual_fineMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulations);
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("违章查询");
		annual_fen = (TextView) findViewById(R.id.annual_fen);
		annual_fineMoney = (TextView) findViewById(R.id.annual_fineMoney);
		ListView regulation_list = (ListView) findViewById(R.id.regulation_list);
		adapter = new MyRegulationsAdapter(regulations, this);
		regulation_list.setAdapter(adapter);
		regulation_list.setOnItemClickListener(this);
		getDefultUserCar();
	}

	/** 取默认车（解析时存下车牌号），再查它的违章 */
	private void getDefultUserCar() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
				"GetUserCarList", properties, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// A null result or no default car stops here, leaving the list empty and
						// the totals at their layout text.
						if (result != null && new ParseUserCar().parseDefultCar(result) != null) {
							getRegulations();
						}
					}
				});
	}

	private void getRegulations() {
		new MyRegulationTask(this) {
			@Override
			protected void onPostExecute(ArrayList<Regulations> result) {
				super.onPostExecute(result);
				if (result != null) {
					// Appends to whatever the list already holds rather than replacing it.
					regulations.addAll(result);
				}
				adapter.notifyDataSetChanged();
				// The totals come from the stored keys altogetherFen and altogetherMoney, not from
				// the result list, and show "0" when absent.
				annual_fen.setText(ConfigWrapper.get("altogetherFen", "0"));
				annual_fineMoney.setText(ConfigWrapper.get("altogetherMoney", "0"));
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the dialog screen with number 17 whichever row was tapped.
		Bundle bundle = new Bundle();
		bundle.putInt("number", 17);
		Start.start(this, DialogActivity.class, bundle);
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

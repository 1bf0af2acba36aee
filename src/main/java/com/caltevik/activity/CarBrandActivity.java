/*
 * Shows a pick list of either car brands or the types under a chosen brand. Both lists come from
 * the same GetCarType web-service call, which differs only in the OID sent, and ParseUserCar turns
 * the result into brandList for MyBrandList to display. A tap returns the item's name to the
 * caller and stores its OID under "type". A later type-list fetch sends that stored OID, so brand
 * choice and type list are linked through ConfigWrapper.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.bean.Brand;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CarBrandActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView brand_list;
	/**
	 * Rows of the current list, replaced by each successful fetch; the adapter is set only when it
	 * is non-null.
	 */
	private List<Brand> brandList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbrandlist);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		findViewById(R.id.title_left).setOnClickListener(this);
		brand_list = (ListView) findViewById(R.id.brand_list);
		// Defaults to 3, so a caller without the extra gets the brand list; values other than 3
		// and 4 set no title and fetch nothing.
		int ALPH_BRAND = getIntent().getIntExtra("ALPH_BRAND", 3);
		switch (ALPH_BRAND) {
		case 3:
			title_content.setText(R.string.carinfo_choose_brand);
			getBrandList();
			break;
		case 4:
			title_content.setText(R.string.carinfo_choose_cartype);
			getTypeList();
			break;
		}

	}

	/**
	 * Fetches the top level with OID "0". The loading dialog is dismissed in the callback for both
	 * outcomes, and a null result shows a timeout toast.
	 */
	private void getBrandList() {

		final ProgressDialog progressDialog = DialogFactory2
				.createLoadingDialog(CarBrandActivity.this, "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("OID", "0");
		WebServiceUtils
				.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
						"GetCarType", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								progressDialog.dismiss();
								if (result != null) {
									ParseUserCar parseUserCar = new ParseUserCar();
									brandList = parseUserCar.parseBrand(result);
									if (brandList != null) {
										brand_list.setAdapter(new MyBrandList());
										brand_list
												.setOnItemClickListener(CarBrandActivity.this);
									}

								} else {
									Toast.makeText(CarBrandActivity.this,
											"网络连接超时", Toast.LENGTH_SHORT).show();
								}

							}
						});
	}

	/**
	 * Makes the same call with the OID stored under "type" by an earlier pick, falling back to "0"
	 * when none is stored. A null result only dismisses the dialog.
	 */
	private void getTypeList() {
		final ProgressDialog progressDialog = DialogFactory2
				.createLoadingDialog(CarBrandActivity.this, "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("OID", ConfigWrapper.get("type", "0"));
		WebServiceUtils
				.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
						"GetCarType", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								progressDialog.dismiss();
								if (result != null) {
									ParseUserCar parseUserCar = new ParseUserCar();
									brandList = parseUserCar.parseType(result);
									if (brandList != null) {
										brand_list.setAdapter(new MyBrandList());
										brand_list
												.setOnItemClickListener(CarBrandActivity.this);
									}

								}

							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	private class MyBrandList extends BaseAdapter {

		@Override
		public int getCount() {
			return brandList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every position instead of reusing convertView, so a letter
			// header shown for one item never carries over to another row.
			View view = View.inflate(CarBrandActivity.this,
					R.layout.dialog_area_item, null);

			TextView brand_tv = (TextView) view
					.findViewById(R.id.area_place_tv);
			TextView alphabet_tv = (TextView) view
					.findViewById(R.id.alphabet_tv);

			Brand brand = brandList.get(position);
			brand_tv.setText(brand.Brand);
			// Only items carrying a SortDescription show it in alphabet_tv.
			if (brand.SortDescription != null) {
				alphabet_tv.setVisibility(View.VISIBLE);
				alphabet_tv.setText(brand.SortDescription);
			}
			return view;
		}

	}

	/**
	 * Returns the tapped name as place_alphabet. The OID is saved under "type" only when present,
	 * so an item without one leaves the previously stored OID in place for the next type fetch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Brand brand = brandList.get(position);
		Intent data = new Intent();
		data.putExtra("place_alphabet", brand.Brand);
		setResult(RESULT_CANCELED, data);
		if (brand.OID != null) {
			ConfigWrapper.put("type", brand.OID);
			ConfigWrapper.commit();
		}

		finish();

	}

}

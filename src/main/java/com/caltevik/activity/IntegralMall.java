/*
 * Loads products from the "GetProductInfor" web service as one page of up to 1000 items and shows
 * them in a grid. Tapping an item opens ServeInfoActivity with that Product in a serializable
 * "product" extra. The item listener is attached only after a non-null parsed list arrives, so
 * onItemClick always has a list to index.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.caltevik.activity.adapter.MyIntegraMallAdapter;
import com.caltevik.bean.Product;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseSoap;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class IntegralMall extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView productList_gv;
	/**
	 * Filled by the service callback and indexed by grid position in onItemClick, so it must stay
	 * the same list that was handed to the adapter.
	 */
	private List<Product> productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_text);
		((TextView) findViewById(R.id.title_content)).setText(R.string.integral_shop);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		findViewById(R.id.title_left).setOnClickListener(this);
		productList_gv = (GridView) findViewById(R.id.alphabet_gv);
		getMerchandise();

	}

	private void getMerchandise() {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(this, "加载中...");
		progressDialog.show();
		HashMap<String, String> data = new HashMap<String, String>();
		// Requests a single page of 1000 starting at index 0; items beyond that are never fetched.
		data.put("Pagesize", "1000");
		data.put("PageIndex", "0");
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetProductInfor", data, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(SoapObject result) {
				// Dismissed before the null checks so the loading dialog also closes when the call
				// or the parse fails.
				progressDialog.dismiss();
				if (result != null) {
					ParseSoap parseSoap = new ParseSoap();
					productList = parseSoap.parseSoapProDetail(result);
					if (productList != null) {
						productList_gv.setAdapter(new MyIntegraMallAdapter(IntegralMall.this, productList));
						productList_gv.setOnItemClickListener(IntegralMall.this);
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

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle=new Bundle();
		bundle.putSerializable("product", productList.get(position));
		Start.start(this, ServeInfoActivity.class,bundle);
	}

}

/*
 * Shows the user's orders on two pages that share one container, with only one page attached at a
 * time. onCreateView inflates both pages and loads the first list at once. FragmentTwoView reports
 * tab changes through FragmentChange, which swaps the attached page and loads the second list on
 * the first change only. Both lists come from the same GetUserOrder service call, sending the
 * stored OID as UserID.
 */
package com.caltevik.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.activity.OrderInforActivity;
import com.caltevik.bean.Order;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.widget.FragmentTwoView;
import com.ixretor.parseXML.ParseOrder;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FragmentOrder extends Fragment implements FragmentTwoView.OnpagerchangeListener {
	private View lay1, lay2, view;
	private FragmentTwoView myFragment = null;

	private RelativeLayout mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表

	private ListView actualListView, actualListView2;
	/**
	 * Set once the second list's request has started, so later tab changes only swap pages.
	 */
	boolean secondListLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenttwo, container, false);
		myFragment = (FragmentTwoView) view.findViewById(R.id.myFragment);
		myFragment.setOnFragmentClickListener(this);
		initTitle(view);
		initFragment();

		// lay1 and lay2 exist only after initFragment inflates them, so these lookups must come
		// after it.
		actualListView = (ListView) lay1.findViewById(R.id.pull_refresh_serve_list);
		actualListView2 = (ListView) lay2.findViewById(R.id.pull_refresh_serve_list2);
		getUserOrderResult(actualListView);
		return view;
	}

	private void getUserOrderResult(final ListView actualListView) {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(getActivity(), "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("UserID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserOrder", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject soapObject) {
				// The dialog is dismissed on every reply, and a null reply or a null parsed list
				// leaves the list empty.
				progressDialog.dismiss();
				if (soapObject != null) {
					ParseOrder parseOrder = new ParseOrder();
					final List<Order> orderList = parseOrder.getOrder(soapObject, getActivity());
					if (orderList != null) {
						actualListView.setAdapter(new MyOrderListAdapter(getActivity(), orderList));
						actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bundle bundle = new Bundle();
								// The clicked position indexes the same list the adapter was built
								// from, so each row opens its own order.
								bundle.putSerializable("ORDERINFOR", orderList.get(position));
								Start.start(getActivity(), OrderInforActivity.class, bundle);
							}
						});
					}
				}
			}
		});
	}

	private void initTitle(View view) {
		TextView title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText("我的订单");
		view.findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	private void initFragment() {
		mPager = (RelativeLayout) view.findViewById(R.id.vPager);

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		lay1 = mInflater.inflate(R.layout.lay1, null);
		listViews.add(0, lay1);
		lay2 = mInflater.inflate(R.layout.lay2, null);
		listViews.add(1, lay2);

		// Only the first page is attached at the start, and FragmentChange attaches the other one
		// when asked.
		mPager.addView(listViews.get(0));
	}

	@Override
	public void FragmentChange(int currIndex, int position) {
		// Removing the page before adding the next keeps a single page in mPager.
		mPager.removeView(listViews.get(currIndex));
		mPager.addView(listViews.get(position));
		if (secondListLoaded)
			return;
		else {
			getUserOrderResult(actualListView2);
			secondListLoaded = true;
		}
	}
}

/*
 * Shows two lists of the user's questions on two swappable pages: expert replies (Type "1") and
 * repair/maintenance records (Type "2"). Only one page view is attached to the container at a
 * time, and FragmentTwoView's page-change callback swaps them. The first list loads in onCreate.
 * The second loads the first time the user leaves page 0. Tapping a row opens the question's
 * detail screen with a flag saying which list it came from.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.bean.Question;
import com.caltevik.main.MyRecoderListAdapter;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.webservice.WebServiceUtils.WebServiceCallBack;
import com.caltevik.widget.FragmentTwoView;
import com.caltevik.widget.FragmentTwoView.OnpagerchangeListener;
import com.ixretor.parseXML.ParseOrder;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 车辆档案
 */
public class CarRecordActivity extends Activity implements OnClickListener,OnpagerchangeListener{

	private FragmentTwoView myFragment;
	private RelativeLayout mPager;
	private List<View> listViews;
	private View lay1,lay2;
	private ListView actualListView, actualListView2;
	/**
	 * Set false once the second page's request has been started, so switching back and forth does
	 * not reload it.
	 */
	private boolean secondPageUnloaded=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmenttwo);
		myFragment = (FragmentTwoView) findViewById(R.id.myFragment);
		// myFragment must be found before initTitleView, which sets its tab labels.
		myFragment.setOnFragmentClickListener(this);
		initTitleView();
		initFragment();
		// Must run after initFragment, because lay1 and lay2 are only inflated there.
		actualListView = (ListView) lay1.findViewById(R.id.pull_refresh_serve_list);
		actualListView2 = (ListView) lay2.findViewById(R.id.pull_refresh_serve_list2);
		getRecordResult(false);
	}
 
	/**
	 * The repair flag chooses the request Type, "2" or "1", the list that receives the adapter,
	 * and the ANSWER_RECORD extra passed on a click.
	 */
	private void getRecordResult(final boolean repair) {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(this, "加载中...");
		progressDialog.show();		
		HashMap<String, String> properties = new HashMap<String, String>();
		// With no stored OID an empty user id is sent.
		properties.put("UserID", ConfigWrapper.get("OID", ""));
		properties.put("Type", repair?"2":"1");
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetQuestionList", properties, new WebServiceCallBack() {			
			@Override
			public void callBack(SoapObject result) {
				progressDialog.dismiss();
				if (result!=null) {
					 ParseOrder parseOrder=new ParseOrder();
					 final List<Question> questionList = parseOrder.getQuestionList(result,CarRecordActivity.this);
					 // A null parse result leaves the target list without an adapter, so that page
					 // stays empty.
					 if (questionList!=null) {
						 (repair?actualListView2:actualListView).setAdapter(new MyRecoderListAdapter(CarRecordActivity.this, questionList));						 
						(repair?actualListView2:actualListView).setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								 
								Bundle extra = new Bundle();
								extra.putBoolean("ANSWER_RECORD", repair);
								// Rows map one-to-one to questionList, so the tapped position
								// picks the Question sent to the detail screen.
								extra.putSerializable("Question", questionList.get(position));
								Start.start(CarRecordActivity.this,LookOverMyquestionActivity.class, extra);
								
							}
						});
					}
				}
			}
		});
		
	}

	private void initTitleView(){
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_content)).setText("养车档案");
		myFragment.setText1("专家回复");
		myFragment.setText2("维修保养");
		
	}
	
	/**
	 * Both pages are kept in listViews at index 0 and 1, but only page 0 is attached at start.
	 * FragmentChange swaps them by index.
	 */
	private void initFragment() {
		mPager = (RelativeLayout) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		lay1 = mInflater.inflate(R.layout.lay1, null);
		listViews.add(0, lay1);
		lay2 = mInflater.inflate(R.layout.lay2, null);
		listViews.add(1, lay2);
		mPager.addView(listViews.get(0));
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
	public void FragmentChange(int currIndex, int index) {
		// The page being left is removed before the new one is added, so the container holds a
		// single page.
		mPager.removeView(listViews.get(currIndex));
		mPager.addView(listViews.get(index));
		// the second page is loaded only the first time it is shown
		if (currIndex==0) {
			// The flag is cleared as soon as the request is sent, whatever its outcome, so a
			// failed load is not requested again on later switches.
			if (secondPageUnloaded) {
				getRecordResult(true);
				secondPageUnloaded=false;
			}
		}
	}
}

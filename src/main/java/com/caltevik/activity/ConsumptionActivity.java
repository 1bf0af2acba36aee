/*
 * Shows two tabs of consumption records, labelled points exchange and payment details, each a
 * ListView inside its own inflated layout. Only one of the two layouts is attached to the vPager
 * container at a time. Tapping a header recolors both headers and swaps the attached layout, with
 * currIndex tracking which one is shown. Every finish, including the title's back button, plays a
 * slide-out animation.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.activity.adapter.MyconsumeListAdapter;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费明细
 */
public class ConsumptionActivity extends Activity implements View.OnClickListener {
	private ListView actualListView;
	private ListView actualListView2;
	private RelativeLayout mPager;
	/**
	 * Index 0 holds lay1 and index 1 holds lay2, matching the positions given to each
	 * MyOnClickListener.
	 */
	private List<View> listViews;
	private TextView t1, t2;
	/**
	 * Starts at 0 because InitViewPager attaches lay1 first.
	 */
	private int currIndex = 0;
	private View lay1, lay2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmenttwo);
		initTitle();
		InitTextView();
		InitViewPager();
		// lay1 and lay2 exist only after InitViewPager has run, so these lookups must follow it;
		// each list gets its own adapter instance.
		actualListView = (ListView) lay1.findViewById(R.id.pull_refresh_serve_list);
		actualListView2 = (ListView) lay2.findViewById(R.id.pull_refresh_serve_list2);
		actualListView2.setAdapter(new MyconsumeListAdapter(this));
		actualListView.setAdapter(new MyconsumeListAdapter(this));
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_content))
				.setText(R.string.consume_detail);
		((TextView) findViewById(R.id.text1)).setText("积分兑换");
		((TextView) findViewById(R.id.text2)).setText("支付明细");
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
	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		findViewById(R.id.title_left).setOnClickListener(this);
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (RelativeLayout) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		lay1 = mInflater.inflate(R.layout.lay1, null);
		listViews.add(0, lay1);
		lay2 = mInflater.inflate(R.layout.lay2, null);
		listViews.add(1, lay2);
		// Only the first tab is attached here; lay2 stays detached until its header is tapped.
		mPager.addView(listViews.get(0));
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			Resources res = getResources();
			// The selected header gets a white background with mainclor text, and the other gets
			// the colors swapped. For index 1, t1 turns mainclor with white text and t2 turns
			// white with mainclor text.
			int sel = res.getColor(R.color.white);
			int unsel = res.getColor(R.color.mainclor);
			t1.setBackgroundColor(index == 0 ? sel : unsel);
			t1.setTextColor(index == 0 ? unsel : sel);
			t2.setBackgroundColor(index == 1 ? sel : unsel);
			t2.setTextColor(index == 1 ? unsel : sel);
			// Tapping the tab already shown skips the swap, so a view that already has a parent is
			// never added again.
			if (currIndex != index) {
				mPager.removeView(listViews.get(currIndex));
				mPager.addView(listViews.get(index));
				currIndex = index;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

}

/*
 * Welcome pager built entirely by initView. It inflates the guide layout into this view, creates
 * one full-screen page and one dot per image in guideImages, and connects a ViewPager whose
 * adapter serves those prebuilt pages. Page changes light the matching dot and show the start
 * button only on the last page; pressing that button calls the OnConfirmListener.
 */
package com.caltevik.ui.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltevik.utils.Tools;
import com.ixretor.interfac.OnConfirmListener;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;

/**
 * 首次运行的引导页：几张欢迎图片和圆点，最后一页的开始按钮回调OnConfirmListener
 */
public class GuideView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private int[] guideImages = { R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3, R.drawable.welcome4 };
	private ArrayList<ImageView> pages;
	private ArrayList<ImageView> points;
	private View startBtn;
	private OnConfirmListener mListener;

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before the view is shown; until then pages, points and startBtn are null, and
	 * onPageSelected would throw.
	 */
	public void initView(Context context, OnConfirmListener listener) {
		mListener = listener;
		LayoutInflater.from(context).inflate(R.layout.layout_index_guide, this);
		ViewPager pager = (ViewPager) findViewById(R.id.layout_index_guide_pager);
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		startBtn = findViewById(R.id.layout_index_guide_startBtn);
		startBtn.setOnClickListener(this);
		pages = new ArrayList<ImageView>();
		points = new ArrayList<ImageView>();
		// Each dot gets 5dp on its left and on its right.
		int margin = Tools.dip2px(context, 5);
		for (int i = 0; i < guideImages.length; i++) {
			ImageView page = new ImageView(context);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(guideImages[i]);
			pages.add(page);
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			pointLayout.addView(point, params);
			points.add(point);
		}
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(this);
		// ViewPager reports no selection for its first page, so the first dot and the hidden start
		// button are set here.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// With the four images, position 2 lights the third dot and keeps the button hidden, while
		// position 3 lights the last dot and shows it.
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setImageResource(i == position ? R.drawable.tips_guide_point1 : R.drawable.tips_guide_point2);
		}
		// 最后一页显示开始按钮
		startBtn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.confirmListener();
		}
	}

	/**
	 * Serves the same ImageViews every time. instantiateItem adds the prebuilt page and returns it
	 * as its own key, so isViewFromObject compares identity, and destroyItem removes the page
	 * again.
	 */
	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}
}

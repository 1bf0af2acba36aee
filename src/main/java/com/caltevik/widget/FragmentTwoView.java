/*
 * Two-tab title bar inflated from fragment_title_two. A click on either text repaints both tabs,
 * giving the clicked one a white background with mainclor text and the other the reverse. It
 * reports the old and new index to the listener only when the selection changes, and since
 * currIndex starts at 0, the first tab counts as selected before any click.
 */
package com.caltevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretor.xiaoercar.R;

public class FragmentTwoView extends RelativeLayout {

	private OnpagerchangeListener mPagerchangeListener;
	private TextView t1;
	private TextView t2;
	private int currIndex = 0;

	public interface OnpagerchangeListener {
		void FragmentChange(int oldindex, int newindex);
	}

	public FragmentTwoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rootView = layoutInflater.inflate(R.layout.fragment_title_two,
				this);
		setOnClick(rootView);
	}

	public void setOnFragmentClickListener(
			OnpagerchangeListener mPagerchangeListener) {
		this.mPagerchangeListener = mPagerchangeListener;
	}

	private void setOnClick(View rootView) {
		t1 = (TextView) rootView.findViewById(R.id.text1);
		t2 = (TextView) rootView.findViewById(R.id.text2);
		// Index 0 stands for text1 and 1 for text2, and onClick compares against these to choose
		// each tab's colors.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
	}

	public void setText1(String text1) {
		t1.setText(text1);
	}

	public void setText2(String text2) {
		t2.setText(text2);
	}

	public class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View view) {
			Resources resource = getResources();
			int selcolor = resource.getColor(R.color.white);
			int unselcolor = resource.getColor(R.color.mainclor);

			t1.setBackgroundColor(index == 0 ? selcolor : unselcolor);
			t1.setTextColor(index == 0 ? unselcolor : selcolor);

			t2.setBackgroundColor(index == 1 ? selcolor : unselcolor);
			t2.setTextColor(index == 1 ? unselcolor : selcolor);
			// Clicking the selected tab again only repaints; with no listener set, currIndex still
			// moves, so later reports start from the right index.
			if (currIndex != index) {
				if (mPagerchangeListener != null) {
					mPagerchangeListener.FragmentChange(currIndex, index);
				}
				// Set after the call so the listener receives the previous index as oldindex.
				currIndex = index;
			}
		}

	}
}

/*
 * Lets the user pick a mood from an eight-cell grid and check in for the day with it. Tapping a
 * cell stores its index in position, and the check-in button sends that index plus one, with the
 * saved OID, to the SignUser SOAP operation. The callback shows the first property of
 * SignUserResult as a toast and, when the second property is "-4" or "0", opens
 * IntegrationActivity with an ActivityID of 31. MoodGvAdapter pairs each label in moodArray with
 * the drawable at the same index in its own array.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.utils.Tools;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class MoodActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView mood_gv;
	/**
	 * getView reads this array and moodImage by the same position, so both must keep the same
	 * eight entries in the same order.
	 */
	private String moodArray[] = { "微笑","沮丧", "得意", "开心", "生气", 
			"伤心", "轻松", "恋爱" };
	/**
	 * Starts at -2 until a mood is tapped, so checking in without a tap sends type "-1"; a tap on
	 * the fourth cell stores 3 and sends "4".
	 */
	private int position = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mood);
		initTitle();
		mood_gv = (GridView) findViewById(R.id.mood_gv);
		mood_gv.setAdapter(new MoodGvAdapter());
		mood_gv.setOnItemClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.qiandao_bt).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("今日心情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			// The slide animations run after finish so the screen leaves to the right.
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.qiandao_bt:
			signUser(String.valueOf(position + 1));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		view.setSelected(true);
		this.position = position;
	}

	/*
	 * 签到，type 为所选心情的序号（从 1 开始）
	 */
	private void signUser(String position) {
		HashMap<String, String> properties = new HashMap<String, String>();
		// An empty userID is sent when no OID has been saved.
		properties.put("userID", ConfigWrapper.get("OID", ""));
		properties.put("type", position);
		WebServiceUtils.callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?", "SignUser",
				properties, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// A null result ends the callback with no message to the user.
						if (result != null) {
							SoapObject body = (SoapObject) result
									.getProperty("SignUserResult");
							Toast.makeText(MoodActivity.this,
									body.getProperty(0).toString(),
									Toast.LENGTH_SHORT).show();
							// The second property is the status; only "-4" and "0" lead on to
							// IntegrationActivity, while the first property's message is shown for
							// every non-null result.
							if (body.getProperty(1).toString().equals("-4")
									|| body.getProperty(1).toString().equals("0")) {
								Bundle extra = new Bundle();
								extra.putInt("ActivityID", 31);
								Start.start(MoodActivity.this, IntegrationActivity.class, extra);
							}
						}
					}
				});

	}

	private class MoodGvAdapter extends BaseAdapter {
		private int moodImage[] = { R.drawable.selected_fouced_smile,
				R.drawable.selected_fouced_megrim,
				R.drawable.selected_fouced_pleased,
				R.drawable.selected_fouced_happy,
				R.drawable.selected_fouced_angry,
				R.drawable.selected_fouced_sad,
				R.drawable.selected_fouced_relaxed,
				R.drawable.selected_fouced_love, };

		@Override
		public int getCount() {
			// The grid size comes from the drawable array, eight cells.
			return moodImage.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick uses only its position
			// argument.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell already carries its holder in the tag, so the two child views are
			// looked up only once per inflated cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.mood_item, null);
				holder.mood_tv = (TextView) convertView
						.findViewById(R.id.mood_item_tv);
				holder.mood_iv = (ImageView) convertView
						.findViewById(R.id.mood_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every cell is given a height of 100 dp converted to pixels, with new layout params
			// on each bind.
			int dip = Tools.dip2px(
					getApplicationContext(), 100f);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, dip);
			convertView.setLayoutParams(param);
			holder.mood_tv.setText(moodArray[position]);
			holder.mood_iv.setBackgroundResource(moodImage[position]);

			return convertView;
		}

		class ViewHolder {
			TextView mood_tv;
			ImageView mood_iv;
		}

	}
}

/*
 * Fills the question list's rows: each row shows a question's creation date, its brand and model
 * joined together, and its content. Rows are inflated from record_item only when the list has none
 * to recycle, and a ViewHolder kept in the row's tag saves the view lookups on reuse. The adapter
 * holds the caller's List reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.caltevik.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.Question;
import com.ixretor.xiaoercar.R;

import java.util.List;

/**
 * 养车档案的问题列表：时间、车型、问题内容
 */
public class MyRecoderListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Question> questionList;

	public MyRecoderListAdapter(Activity activity, List<Question> questions) {
		this.activity = activity;
		questionList = questions;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids do not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.record_item, null);
			holder.record_time = (TextView) convertView
					.findViewById(R.id.record_time);
			holder.record_cartype = (TextView) convertView
					.findViewById(R.id.record_cartype);
			holder.record_infor = (TextView) convertView
					.findViewById(R.id.record_infor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question question = questionList.get(position);
		holder.record_time.setText(question.createDate);
		// Plain string concatenation: brand 大众 and model 速腾 give 大众速腾, and a null part shows as
		// "null".
		holder.record_cartype.setText(question.carBrand + question.carModel);
		holder.record_infor.setText(question.questionContent);
		return convertView;
	}

	class ViewHolder {
		TextView record_time;
		TextView record_cartype;
		TextView record_infor;
	}
}

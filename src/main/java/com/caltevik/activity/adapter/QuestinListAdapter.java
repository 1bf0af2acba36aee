/*
 * Binds each Question to a row showing its title and content. Rows are inflated once and reused
 * through the holder stored in the view's tag, so only the two texts are rewritten for each
 * position.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.Question;
import com.ixretor.xiaoercar.R;

import java.util.List;

public class QuestinListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Question> questionList;

	public QuestinListAdapter(Activity activity,
			List<Question> questionList) {
		this.activity = activity;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		// getItem and getItemId return fixed values, so rows can only be bound by position, as
		// getView does.
		return questionList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated with the application context rather than the activity, so the
			// activity's theme is not applied to them.
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.question_item, null);
			holder.question_item_content = (TextView) convertView
					.findViewById(R.id.question_item_content);
			holder.question_item_title = (TextView) convertView
					.findViewById(R.id.question_item_title);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question question = questionList.get(position);
		holder.question_item_content.setText(question.questionContent);
		holder.question_item_title.setText(question.questionTitle);

		return convertView;
	}

	class ViewHolder {
		TextView question_item_title;
		TextView question_item_content;
	}
}

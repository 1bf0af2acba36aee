/*
 * Shows chat messages held as MessageRecord objects in a public list that add() appends to. Each
 * row comes from listsocket_item, which holds six panels, one for each message type. getView hides
 * every panel, then shows the one matching the record's type code and fills its user name and
 * content. Voice rows play the record's URI on tap, codes 22 and 32 load it through ImageLoader,
 * and code 31 decodes a bitmap with BitMapUtil. The time text is set for every record.
 */
package com.caltevik.socket;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.activity.adapter.ImageLoader;
import com.caltevik.utils.BitMapUtil;
import com.ixretor.media.XrMediaPlayer;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * The list is public, so outside code can change it directly; neither that nor add() refreshes
	 * the view until notifyDataSetChanged is called.
	 */
	public List<MessageRecord> messageList = new ArrayList<MessageRecord>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public MessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// One ImageLoader is created per adapter and shared by all rows that load images from a
		// URI.
		imageLoader = new ImageLoader(context);
	}

	public void add(MessageRecord aMessage) {
		messageList.add(aMessage);

	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int location) {
		return messageList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first entry equal to this item, so duplicates share an id; for
		// example, the same record at positions 0 and 3 gives id 0 for position 3.
		return messageList.indexOf(getItem(position));
	}

	class ViewHolder {
		TextView itmMessage;
		TextView itmUserName;
		TextView itmTime;
		TextView itmMessageRT;
		TextView itmUserNameRT;
		ImageView itmMessageRI;
		TextView itmUserNameRI;
		ImageView itmMessageRV;
		TextView itmUserNameRV;
		ImageView itmMessageI;
		TextView itmUserNameI;
		ImageView itmMessageV;
		TextView itmUserNameV;
		View jiazai_socekt;
		View socketV;
		View socketI;
		View socketT;
		View socketRV;
		View socketRI;
		View socketRT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and all its panel views are looked up once, then kept in the
		// holder; recycled rows reuse them through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listsocket_item, null);
			holder.itmMessage = (TextView) convertView
					.findViewById(R.id.itmMessage);
			holder.itmUserName = (TextView) convertView
					.findViewById(R.id.itmUserName);
			holder.itmTime = (TextView) convertView.findViewById(R.id.itmTime);

			holder.itmMessageRT = (TextView) convertView
					.findViewById(R.id.itmMessageRT);
			holder.itmUserNameRT = (TextView) convertView
					.findViewById(R.id.itmUserNameRT);

			holder.itmMessageRI = (ImageView) convertView
					.findViewById(R.id.itmMessageRI);
			holder.itmUserNameRI = (TextView) convertView
					.findViewById(R.id.itmUserNameRI);

			holder.itmMessageRV = (ImageView) convertView
					.findViewById(R.id.itmMessageRV);
			holder.itmUserNameRV = (TextView) convertView
					.findViewById(R.id.itmUserNameRV);

			holder.itmMessageI = (ImageView) convertView
					.findViewById(R.id.itmMessageI);
			holder.itmUserNameI = (TextView) convertView
					.findViewById(R.id.itmUserNameI);

			holder.itmMessageV = (ImageView) convertView
					.findViewById(R.id.itmMessageV);
			holder.itmUserNameV = (TextView) convertView
					.findViewById(R.id.itmUserNameV);

			holder.socketV = convertView
					.findViewById(R.id.socketV);
			holder.socketI = convertView
					.findViewById(R.id.socketI);
			holder.socketT = convertView
					.findViewById(R.id.socketT);

			holder.socketRV = convertView
					.findViewById(R.id.socketRV);
			holder.socketRI = convertView
					.findViewById(R.id.socketRI);
			holder.socketRT = convertView
					.findViewById(R.id.socketRT);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The record is final so the voice click listener below can capture it.
		final MessageRecord record = messageList.get(position);
		// The type code picks the panel: 11 and 12 are text, 21 is voice, 22, 31 and 32 use
		// images. Other codes show only the time. A recycled row first hides its earlier panel.
		holder.socketT.setVisibility(View.GONE);
		holder.socketRT.setVisibility(View.GONE);
		holder.socketV.setVisibility(View.GONE);
		holder.socketRI.setVisibility(View.GONE);
		holder.socketI.setVisibility(View.GONE);
		holder.socketRV.setVisibility(View.GONE);
		switch (record.getMessageType()) {
		case 11:
			holder.socketT.setVisibility(View.VISIBLE);
			holder.itmMessage.setText(record.getMessage());
			holder.itmUserName.setText(record.getUserName());
			break;
		case 12:
			holder.socketRT.setVisibility(View.VISIBLE);
			holder.itmMessageRT.setText(record.getMessage());
			holder.itmUserNameRT.setText(record.getUserName());
			break;

		case 21:
			holder.socketV.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, so a recycled voice row plays the current
			// record's URI and not an earlier one; each tap creates a fresh player.
			holder.itmMessageV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 播放语音
					XrMediaPlayer player = new XrMediaPlayer();
					player.play(record.getUri());
				}
			});
			holder.itmUserNameV.setText(record.getUserName());
			break;

		case 22:
			holder.socketRI.setVisibility(View.VISIBLE);
			// The image is loaded from the record's URI into the image view of this row's panel.
			imageLoader.DisplayImage(record.getUri(), holder.itmMessageRI);
			holder.itmUserNameRI.setText(record.getUserName());
			break;
		case 31:
			holder.socketI.setVisibility(View.VISIBLE);
			BitMapUtil bitMapUtil = new BitMapUtil();
			// The bitmap is produced inside getView on the calling thread, each time the row is
			// bound.
			Bitmap newBitmap = bitMapUtil.initImage(record.getUri(), null);
			holder.itmMessageI.setImageBitmap(newBitmap);
			holder.itmUserNameI.setText(record.getUserName());
			break;

		case 32:
			// Code 32 fills the panel named with V, which uses ImageLoader just like code 22.
			holder.socketRV.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(record.getUri(), holder.itmMessageRV);
			holder.itmUserNameRV.setText(record.getUserName());
			break;
		default:
			break;
		}
		// The time is set after the switch, so it shows even for type codes that match no panel.
		holder.itmTime.setText(record.getDate());
		return convertView;
	}

}

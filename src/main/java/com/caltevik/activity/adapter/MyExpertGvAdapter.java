/*
 * Grid adapter over a list of already decoded bitmaps, one center-cropped cell 80dp high per
 * bitmap. The list is held by reference, so the owner changes it and calls notifyDataSetChanged to
 * refresh.
 */
package com.caltevik.activity.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltevik.utils.Tools;

/**
 * 图片网格：每项一张已解码的图片（添加的照片）
 */
public class MyExpertGvAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> imageList;

	public MyExpertGvAdapter(Context context, List<Bitmap> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled ImageView when given one; new ones get full width, 80dp height and
		// center crop.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 80)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(imageList.get(position));
		return imageView;
	}
}

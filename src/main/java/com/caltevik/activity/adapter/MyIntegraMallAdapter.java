/*
 * Adapter for the points-mall grid. Each cell shows a product's image through one ImageLoader, its
 * name, and its points cost. It keeps the caller's product list by reference.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.bean.Product;
import com.ixretor.xiaoercar.R;

import java.util.List;

/**
 * 积分商城的商品格子：图片、名称和所需积分
 */
public class MyIntegraMallAdapter extends BaseAdapter {
	private Activity activity;
	private List<Product> productList;
	private ImageLoader imageLoader;

	public MyIntegraMallAdapter(Activity activity, List<Product> products) {
		this.activity = activity;
		productList = products;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ViewHolder stored as the view's tag on first inflate is read back on reuse, which
		// saves repeating the findViewById lookups.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.integramall_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.integra_item_iv);
			holder.name = (TextView) convertView.findViewById(R.id.integra_item_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = productList.get(position);
		imageLoader.DisplayImage(product.mainImage, holder.image);
		holder.name.setText(product.productName);
		// For example, an integral of 500 shows "500积分".
		holder.price.setText(product.integral + "积分");
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}

/*
 * Shows one product passed in the "product" extra: its image, name, required points and
 * description. The convert button forwards the same product to ConvertIntegral.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.activity.adapter.ImageLoader;
import com.caltevik.bean.Product;
import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

/**
 * 商品详情
 */
public class ServeInfoActivity extends Activity implements View.OnClickListener {
	private Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinfor);
		// The extra must be present, since each line below reads fields of product.
		product = (Product) getIntent().getSerializableExtra("product");
		((TextView) findViewById(R.id.title_content)).setText(R.string.commodity_infor);
		findViewById(R.id.title_left).setOnClickListener(this);
		ImageView image = (ImageView) findViewById(R.id.serve_item_mstore_iv);
		// Loads asynchronously; a placeholder shows until the image arrives.
		new ImageLoader(this).DisplayImage(product.mainImage, image);
		((TextView) findViewById(R.id.shop_product)).setText(product.productName);
		((TextView) findViewById(R.id.product_integration)).setText("所需积分：" + product.integral);
		((TextView) findViewById(R.id.productinfor)).setText(product.productInfor);
		findViewById(R.id.commodity_convert_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.commodity_convert_btn:// 兑换
			Bundle bundle = new Bundle();
			// Passes on the same Serializable product, so the next screen gets the fields shown
			// here.
			bundle.putSerializable("product", product);
			Start.start(this, ConvertIntegral.class, bundle);
			break;
		}
	}
}

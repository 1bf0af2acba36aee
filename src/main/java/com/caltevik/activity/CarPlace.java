/*
 * Shows one list picked by the "ALPH_BRAND" extra and returns the tapped entry to the caller. The
 * value 1 gives provinces with full names, 2 gives the letters A–Z and 3 gives insurance
 * companies. The chosen array is stored in alphabet, which both the adapter and the click handler
 * read by position. For the province list the click handler returns the index-matching short form
 * from subjection2 instead.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretor.xiaoercar.R;

public class CarPlace extends Activity implements OnItemClickListener,
		OnClickListener {

	/**
	 * Holds whichever list onCreate picked. getCount, getView and onItemClick all index into it.
	 */
	private String[] alphabet;
	/**
	 * Index-aligned with the 31-entry province list built in onCreate. Reordering either array
	 * breaks the mapping from a tapped row to its short form.
	 */
	String[] subjection2 = {
			"京",// 北京
			"津",// 天津

			"沪",// 上海
			"渝",// 重庆
			"冀",// 河北
			"晋",// 山西
			"辽",// 辽宁
			"吉",// 吉林
			"黑",// 黑龙江
			"苏",// 江苏
			"浙",// 浙江
			"皖",// 安徽
			"闽",// 福建
			"赣",// 江西
			"鲁",// 山东
			"豫", // 河南
			"鄂",// 湖北
			"湘",// 湖南
			"粤",// 广东
			"琼",// 海南
			"川",// 四川
			"黔",// 贵州
			"云",// 云南
			"陕",// 陕西
			"甘",// 甘肃
			"青",// 青海
			"藏",// 西藏
			"桂",// 广西
			"内蒙古",// 内蒙古
			"宁",// 宁夏
			"新"// 新疆
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_alphabet);		
		findViewById(R.id.title_left).setOnClickListener(this);
		// Missing extra defaults to 0, which matches no case and leaves alphabet unset.
		int ALPH_BRAND = getIntent().getIntExtra("ALPH_BRAND", 0);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		TextView content= (TextView) findViewById(R.id.title_content);
		switch (ALPH_BRAND) {

		case 1:
			content.setText(R.string.subjection);
			String[] subjection =

			{
					"京（北京）",// 北京
					"津（天津）",// 天津

					"沪（上海）",// 上海
					"渝（重庆）",// 重庆
					"冀（河北）",// 河北
					"晋 （山西）",// 山西
					"辽（辽宁）",// 辽宁
					"吉（吉林）",// 吉林
					"黑（黑龙江）",// 黑龙江
					"苏（江苏）",// 江苏
					"浙（浙江）",// 浙江
					"皖（安徽）",// 安徽
					"闽（福建）",// 福建
					"赣（江西）",// 江西
					"鲁（山东）",// 山东
					"豫（河南）", // 河南
					"鄂（湖北）",// 湖北
					"湘（湖南）",// 湖南
					"粤（广东）",// 广东
					"琼（海南）",// 海南
					"川（四川）",// 四川
					"黔（贵州）",// 贵州
					"云（云南）", // 云南
					"陕（陕西）",// 陕西
					"甘（甘肃）",// 甘肃
					"青（青海）",// 青海
					"藏（西藏）",// 西藏
					"桂（广西）",// 广西
					"内蒙古（内蒙古）",// 内蒙古
					"宁（宁夏）",// 宁夏
					"新（新疆）"// 新疆
			};
			alphabet = subjection;
			break;
		case 2:
			content.setText(R.string.alphabet);
			// This local array shadows the field, hence the explicit this.alphabet assignment
			// below.
			String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
					"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
					"V", "W", "X", "Y", "Z" };
			this.alphabet = alphabet;
			break;
		case 3:
			content.setText(R.string.complete_user_carinfor);
			String[] choose_maintenance_company={
					"安邦保险",
					"安城保险",
					"安联保险集团",
					"平安车险",
					"太平洋保险",
					"中国大地财险",
					"大众财险",
					"都邦保险",
					"渤海财险",
					"华安保险",
					"华泰保险",
					"民安财产保险有限公司",
					"中国平安",
					"中国人保财险",
					"中国太平",
					"天安保险",
					"太平汽车保险",
					"阳光保险",
					"永城保险",
					"中华联合财产保险公司"
			};
			this.alphabet=choose_maintenance_company;
			break;

		default:
			break;
		}
        
		ListView alphabet_lv = (ListView) findViewById(R.id.alphabet_lv);
		// The transparent selector removes the default row highlight.
		alphabet_lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		alphabet_lv.setAdapter(new MyGridViewAdapter());
		alphabet_lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent();
		// the province list shows full names; return only the short form
		if (alphabet.length>26) {
			// Only the province list is longer than 26 entries: 31, against 26 letters and 20
			// companies. Tapping position 0 there returns 京, not 京（北京）.
			i.putExtra("place_alphabet", subjection2[position]);
		}else {
			i.putExtra("place_alphabet", alphabet[position]);
			
		}
		// The pick goes back as the "place_alphabet" extra with result code RESULT_CANCELED, and
		// the screen then closes.
		setResult(Activity.RESULT_CANCELED, i);
		finish();
	}

	private class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alphabet.length;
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
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so only new rows are
			// inflated and looked up.
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView = View.inflate(CarPlace.this,
						R.layout.alphabet_item, null);
				holder.grid_tv = (TextView) convertView
						.findViewById(R.id.alph_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.grid_tv.setText(alphabet[position]);
			return convertView;
		}

		class ViewHolder {
			TextView grid_tv;
		}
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
}

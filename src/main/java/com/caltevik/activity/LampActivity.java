/*
 * Lists dashboard warning lamps in a grid built from two parallel arrays, one of drawable ids and
 * one of names. Tapping a cell opens LampItemInforActivity with that lamp's drawable id as
 * "LAMPID" and its name as "LAMPSTRING".
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.utils.Start;
import com.ixretor.xiaoercar.R;

public class LampActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Entry i must describe the same lamp as entry i in lampText. Both arrays hold 21 entries, and
	 * the grid count comes from this one, so a new lamp has to be added to both at the same
	 * position.
	 */
	private int[] lampImage = { R.drawable.lamp_fog, R.drawable.lamp_brake_hand, R.drawable.lamp_brake,
			R.drawable.lamp_water_temp,R.drawable.lamp_abs, R.drawable.lamp_gas, R.drawable.lamp_battery,//6
			R.drawable.lamp_engine_oil, R.drawable.lamp_gas_bag,R.drawable.lamp_engineslfe, R.drawable.lamp_door,//10
			R.drawable.lamp,R.drawable.lamp_od, R.drawable.lamp_far,R.drawable.lamp_erase,R.drawable.lamp_tcs,//15
			R.drawable.lamp_trun,R.drawable.lamp_safe,R.drawable.lamp_cycle,R.drawable.lamp_vsc,R.drawable.lamp_epc };
	private String[] lampText = { "雾灯指示灯", "手刹指示灯", "刹车指示灯", "水温指示灯", "ABS指示灯", "燃油指示灯",
			"电池指示灯", "机油指示灯", "气囊指示灯","发动机自检灯", "车门指示灯",//10
			"清洗液指示灯", "O/D档指示灯", "远光指示灯", "清洗液指示灯","TCB指示灯",//15
			"转向指示灯", "安全带指示灯","内循环指示灯","VSC指示灯","电子油门灯" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lamp);
		initTitle();
		initView();
	}

	private void initView() {
		GridView lamp_gv = (GridView) findViewById(R.id.lamp_list);
		lamp_gv.setAdapter(new BaseAdapter() {
			
			// One holder field is shared across calls, but it is reassigned before each use,
			// either for a fresh inflate or from the recycled view's tag, so a row never writes
			// into another row's views.
			ViewHolder holder = null;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(LampActivity.this, R.layout.lamp_item, null);
					holder.item_tv = (TextView) convertView.findViewById(R.id.lamp_item_tv);
					holder.item_iv = (ImageView) convertView.findViewById(R.id.lamp_item_iv);
					// The tag lets a recycled row reuse its two child views without calling
					// findViewById again.
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.item_iv.setImageResource(lampImage[position]);
				holder.item_tv.setText(lampText[position]);
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// onItemClick reads the arrays directly by position, so these returns have no
				// effect on which lamp it opens.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return lampImage.length;
			}
		});
		lamp_gv.setOnItemClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("仪表灯解");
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Passes the drawable resource id itself, so the detail screen gets the same image as the
		// tapped cell.
		bundle.putInt("LAMPID", lampImage[position]);
		bundle.putString("LAMPSTRING", lampText[position]);
		Start.start(this, LampItemInforActivity.class, bundle);
	}
	
	private class ViewHolder{
		TextView item_tv;
		ImageView item_iv;
	}

}

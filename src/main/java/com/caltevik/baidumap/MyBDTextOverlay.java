/*
 * Loads the current user's accident records from the SOAP service and shows each one as a marker
 * on the map. Tapping a marker fills and anchors a pop bubble; tapping the bubble opens
 * AccidentInforOverlay with the matching Accident. acciRecord, filled by the service callback, and
 * position, set in onTap, link the marker tap to the bubble click. initPop must run before draw so
 * the bubble views exist when onTap fills them.
 */
package com.caltevik.baidumap;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.bean.Accident;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.parseXML.ParseOrder;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 地图加载文字
 */
public class MyBDTextOverlay extends BaseMapActivity implements View.OnClickListener {
	
	private TextView titleTextView;
	private TextView snippetTv;
	private View pop;
	private List<Accident> acciRecord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// controller is set up in the base class onCreate, so super must run first.
		controller.setZoom(13);
		initTitle();
		initPop();
		draw();
		setListener();
	}
	
	/**
	 * 设置标题
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText("事故记录");
	}
	
	/**
	 * 为控件设置监听器
	 */
	private void setListener() {
		findViewById(R.id.title_right).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.mapView).setOnClickListener(this);
	}
	
	/**
	 * 地图覆盖气泡
	 */
	private void initPop() {
		pop = View.inflate(this, R.layout.pop, null);
		titleTextView = (TextView) pop.findViewById(R.id.title);
		snippetTv = (TextView) pop.findViewById(R.id.snippet);
		pop.findViewById(R.id.pop).setOnClickListener(this);
		// Created with no geo point and then hidden; onTap supplies a point before showing it.
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mapView.addView(pop, layoutParams);
		pop.setVisibility(View.INVISIBLE);
	}
	
	private void setData(TextOverlay textOverlay) {
		TextItem item = new TextItem();
		item.align = 0;
		item.fontColor = getColor();
		item.fontSize = 20;
		item.pt = chuangYeGu;
		item.text = "示例公司";
		item.typeface = Typeface.DEFAULT_BOLD;
		textOverlay.addText(item);
	}
	//设置文字的颜色
	private Symbol.Color getColor() {
		Symbol symbol = new Symbol();
		Symbol.Color color = symbol.new Color();
		color.red = 255;
		color.green = 0;
		color.blue = 0;
		// Channels use a 0 to 255 scale, so this is red at alpha 100, which is partly transparent.
		color.alpha = 100;
		return color;
	}
	
	/**
	 * Index of the last tapped marker; items are added in acciRecord order, so the same index
	 * selects the record.
	 */
	int position = 0;
	
	/**
	 * 加载标注地图
	 */
	private void draw() {
		final List<Overlay> overlays = mapView.getOverlays();
		final ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.eat), mapView) {
			@Override
			protected boolean onTap(int index) {
				OverlayItem item = getItem(index);
				position = index;
				String title = item.getTitle();
				titleTextView.setText(title);
				String snippet = item.getSnippet();
				snippetTv.setText(snippet);
				pop.setVisibility(View.VISIBLE);
				// Re-anchors the bubble at the tapped point with bottom-centre gravity, so it sits
				// above the marker.
				MapView.LayoutParams layoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				mapView.updateViewLayout(pop, layoutParams);
				return super.onTap(index);
			}
		};
		HashMap<String, String> properties = new HashMap<String, String>();
		// Falls back to user ID "0" if none is stored.
		properties.put("UserID", ConfigWrapper.get("OID", "0"));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserAcci_Record", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					ParseOrder parseOrder = new ParseOrder();
					acciRecord = parseOrder.getAcciRecord(result, MyBDTextOverlay.this);
					for (int i=0; i < acciRecord.size(); i++) {
						Accident accident = acciRecord.get(i);
						GeoPoint geoPoint = new GeoPoint(accident.X, accident.Y);
						// The item title is the address and the snippet is the name, so the bubble
						// shows the address as its heading.
						OverlayItem overlayItem = new OverlayItem(geoPoint, accident.accidentAddress, accident.accidentName);
						overlay.addItem(overlayItem);
					}
				}
				// The overlay is added even when the result is null, so the map refreshes with an
				// empty layer.
				overlays.add(overlay);
				mapView.refresh();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//map覆盖气泡事件
		case R.id.pop:
			pop.setVisibility(View.INVISIBLE);
			Bundle bundle = new Bundle();
			// Relies on acciRecord having loaded and on position set by the last onTap.
			Accident accident = acciRecord.get(position);
			bundle.putSerializable("accident", accident);
			Start.start(this, AccidentInforOverlay.class, bundle);
			break;
		case R.id.mapView:
			// A tap on the map itself only hides the bubble.
			pop.setVisibility(View.INVISIBLE);
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			intent.putExtra("number", 111);
			intent.putExtra("ActivityID", 37);
			intent.setClass(this, DialogActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}
	
}

/*
 * Records an accident: it takes a description passed in the starting intent, finds the current
 * position with the Baidu location client, marks it on the map and reverse-geocodes it into the
 * place field, lets the user attach pictures, then posts everything to a SOAP web service.
 * Location flows from onResume starting the client, through MyLocationListener storing the fix in
 * geoPoint and GlobalParams, to search(), whose answer arrives in MyAdapter.onGetAddrResult.
 * Pictures are kept twice: imageList holds grid thumbnails with the add tile always last, and
 * imageBase64List holds the encoded strings that addAccident sends.
 */
package com.caltevik.baidumap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.activity.adapter.MyExpertGvAdapter;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.utils.BitMapUtil;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.webservice.UploadUtil;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.widget.MyGridView;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 上传事故信息
 */
public class CYTAddAccident extends BaseMapActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Created in location(), started on every onResume, and stopped after each fix and in
	 * onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener mListener = null;
	/**
	 * Latest fix in microdegrees; it stays null until the first location arrives, and search() and
	 * searchPath() both read it.
	 */
	private GeoPoint geoPoint;
	/**
	 * True only until the first reverse geocode is issued, so later fixes do not rewrite the place
	 * field.
	 */
	private boolean needSearch;
	private String accidentinfor;
	private EditText accident_place,accident_infor;
	private MyGridView accident_image_gv;//存放图片的GridView
	/**
	 * The add-picture tile, kept as the last element of imageList.
	 */
	private Bitmap bitmap;
	private ArrayList<Bitmap> imageList;
	private String uploadBase64;
	/**
	 * Encoded pictures in the order they were picked; addAccident sends at most the first four.
	 */
	private ArrayList<String> imageBase64List;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident);
		initTitle();
		findViewById(R.id.accident_ll).setVisibility(View.VISIBLE);
		// initTitle must already have run, because it is what assigns accident_infor; a missing
		// extra sets null text.
		accidentinfor = getIntent().getStringExtra("accidentinfor");
		accident_infor.setText(accidentinfor);
		// Must run before onResume, which calls mLocationClient.start() without a null check.
		location();
		needSearch = true;
		initMap();
		imageBase64List = new ArrayList<String>();
	}
	
	private void initMap() {
		// mapView and controller are fields inherited from BaseMapActivity and are filled here.
		mapView = (MapView) findViewById(R.id.mapView);
		controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(16);
		mapView.setBuiltInZoomControls(false);
	}
	
	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView)findViewById(R.id.title_content)).setText("事故记录");
		accident_place = (EditText) findViewById(R.id.accident_place_tv);
		accident_infor = (EditText) findViewById(R.id.accident_infor);
		findViewById(R.id.save_theaccident).setOnClickListener(this);
		initGridView();
	}
	
	/**
	 * 初始化GridView
	 */
	private void initGridView() {
		accident_image_gv = (MyGridView) findViewById(R.id.accident_image_gv);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addfile);
		imageList = new ArrayList<Bitmap>();
		imageList.add(bitmap);
		MyExpertGvAdapter gridViewAdapter = new MyExpertGvAdapter(this, imageList);
		accident_image_gv.setAdapter(gridViewAdapter);
		accident_image_gv.setOnItemClickListener(this);
	}
	
	/**
	 * 地址反馈
	 */
	private void search() {
		// search, manager and listener are inherited fields; the address result is delivered to
		// MyAdapter.onGetAddrResult.
		listener = new MyAdapter();
		search.init(manager, listener);
		search.reverseGeocode(geoPoint);
	}
	
	/**
	 * 设置路线
	 */
	private void searchPath(){
		MKPlanNode start = new MKPlanNode();
		start.pt = geoPoint;
		MKPlanNode end = new MKPlanNode();
		// Decimal strings are scaled to integer microdegrees, so 39.962511 becomes about 39962511
		// after float rounding and the int cast.
		end.pt = new GeoPoint((int)(Float.valueOf("116.351377")*1E6),(int)(Float.valueOf("39.962511")*1e6));
		search.setDrivingPolicy(1);
	}
	
	/**
	 * 获取当前位置
	 */
	private void location() {
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// GPS on, bd09ll coordinates, full address info, a 5000 ms scan interval and no cached
		// fixes.
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		mLocationClient.setLocOption(option);
		mListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			// Request 1 opens DialogActivity; onActivityResult has no branch for request 1, so its
			// result is ignored.
			intent.putExtra("number", 111);
			intent.putExtra("ActivityID", 37);
			intent.setClass(this, DialogActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.save_theaccident:
			//提交事故信息
			addAccident();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2, the picture picker started from onItemClick, is handled; with null data
		// it falls through to default and nothing changes.
		switch (requestCode) {
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				BitMapUtil mapUtil = new BitMapUtil();
				// The resolved file path feeds both the thumbnail and the Base64 encoding.
				String nativePath = UploadUtil.getRealPathFromURI(CYTAddAccident.this, uri);
				Bitmap initImage = mapUtil.initImage(nativePath, null);
				UploadUtil uploadUtil = new UploadUtil();
				uploadUtil.encodeBase64(nativePath, new UploadUtil.Base64CoderCallback() {
					@Override
					public void callBack(String result) {
						// The string is appended whenever the callback runs, so the list follows
						// the order in which encoding finishes.
						uploadBase64 = result;
						imageBase64List.add(uploadBase64);
					}
				});
				// Removing and re-adding the tile keeps it last, for example [add] becomes [pic1,
				// add].
				imageList.remove(bitmap);
				imageList.add(initImage);
				imageList.add(bitmap);
				accident_image_gv.setVisibility(View.VISIBLE);
				accident_image_gv.setAdapter(new MyExpertGvAdapter(CYTAddAccident.this, imageList));
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The add tile's index equals the number of encoded pictures, so with two pictures a tap
		// at position 2 opens the picker; taps on thumbnails do nothing.
		if (imageBase64List.size() == position) {
			Intent intentImage = new Intent();
			intentImage.setType("image/*");
			intentImage.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentImage, 2);
		}
	}
	
	/**
	 * 上传当前地址
	 */
	private void addAccident() {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(this,"提交中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		// An empty user ID is sent if "OID" was never stored.
		properties.put("UserID", ConfigWrapper.get("OID", ""));
		properties.put("Accident_name", accident_infor.getText().toString());
		// Sends the coordinates of the latest fix as "lat:lon" in microdegrees, for example
		// 39962511:116351377.
		properties.put("Accident_Desc", GlobalParams.lat + ":" + GlobalParams.lon);
		properties.put("Accident_Address", accident_place.getText().toString());
		int size = imageBase64List.size();
		// At most four images are sent even if more were attached: image1..imageN take list
		// entries 0..N-1.
		for (int i = 1; i <= (size > 4 ? 4 : size); i++) {
			properties.put("image" + i, imageBase64List.get(i - 1));
		}
		// Fills the missing keys with empty strings so image1 to image4 are always sent; with two
		// pictures, image3 and image4 are blank.
		if (size < 4 ) {
			switch (size) {
			case 0:
				properties.put("image1","");
				properties.put("image2","");
				properties.put("image3","");
				properties.put("image4","");
				break;
			case 1:
				properties.put("image2","");
				properties.put("image3","");
				properties.put("image4","");
				break;
			case 2:
				properties.put("image3","");
				properties.put("image4","");
				break;
			case 3:
				properties.put("image4","");
				break;
			default:
				break;
			}
		}
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?","AddAccidentRecode", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				// The dialog is dismissed on both success and failure.
				progressDialog.dismiss();
				if (result != null) {
					// The first property of AddAccidentRecodeResult is shown to the user as the
					// server's reply.
					SoapObject accidentRecodeResult = (SoapObject) result.getProperty("AddAccidentRecodeResult");
					Toast.makeText(CYTAddAccident.this, accidentRecodeResult.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(CYTAddAccident.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private class MyLocationListener implements BDLocationListener {
		/**
		 * Counts non-null fixes, so the centring branch runs only for the first one.
		 */
		int i = 0;
		MyLocationOverlay locationOverlay;

		@Override
		public void onReceiveLocation(BDLocation result) {
			if (result != null) {
				i++;
				// Removes the previous marker so only one is shown; on the first fix
				// locationOverlay is still null.
				mapView.getOverlays().remove(locationOverlay);
				locationOverlay = new MyLocationOverlay(mapView);
				LocationData data = new LocationData();
				data.latitude = result.getLatitude();
				data.longitude = result.getLongitude();
				locationOverlay.setData(data);
				mapView.getOverlays().add(locationOverlay);
				mapView.refresh();
				// Converts degrees to microdegrees by truncation, for example 39.9625118 becomes
				// 39962511.
				GlobalParams.lat = (int) (data.latitude * 1E6);
				GlobalParams.lon = (int) (data.longitude * 1E6);
				
				geoPoint = new GeoPoint(GlobalParams.lat, GlobalParams.lon);
				// The client is stopped after each fix, so the 5000 ms periodic scan does not keep
				// running; onResume starts it again for a new fix, which replaces the location
				// overlay. Centring and the route happen on the first fix only.
				if (i==1) {
					controller.animateTo(geoPoint);
					searchPath();
				}
				mLocationClient.stop();
				if (needSearch) {
					search();
					needSearch = false;
				}
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation result) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLocationClient.start();
		
	}
	
	@Override
	protected void onDestroy() {
		// Guards against onDestroy running before location() created the client.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	private class MyAdapter extends MKSearchListenerAdapter {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			super.onGetAddrResult(result, iError);
			// A failed reverse geocode leaves the place as it is.
			if (result == null || iError != 0) {
				return;
			}
			// The city is stored in GlobalParams, outside this activity.
			GlobalParams.CITY = result.addressComponents.city;
			String strAddr = result.strAddr;
			accident_place.setText(strAddr);
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// Draws only route 0 of plan 0; a result with zero plans draws nothing and shows no
			// message.
			if((result != null)&&(iError==0)){
				if(result.getNumPlan() > 0){
				MKRoutePlan plan =result.getPlan(0);
				MKRoute data = plan.getRoute(0);
				RouteOverlay overlay = new RouteOverlay(CYTAddAccident.this, mapView);
				overlay.setData(data);
				mapView.getOverlays().add(overlay);
				mapView.refresh();
				}
			}else{
				Toast.makeText(CYTAddAccident.this, "未查询到结果", Toast.LENGTH_LONG).show();
			}
			super.onGetDrivingRouteResult(result, iError);
		}
	}
	
}

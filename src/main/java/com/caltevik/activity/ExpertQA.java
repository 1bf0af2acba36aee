/*
 * Builds and submits a car question, sent as an expert question when the ActivityID extra is 30
 * and as the other type otherwise. The user binds a car (found by default through GetUserCarList
 * or picked from UserCarList) and chooses the usercar_k and service-type rows from
 * ParkAreaActivity. The user can also add camera or gallery pictures, record a voice clip and
 * confirm text. Picks come back through onActivityResult keyed by request codes 1, 2, 4, 5 and 6,
 * and addQuestion sends the collected fields to the AddQuestion SOAP method. The steps share state
 * through the car, oID, imageBase64Str, addAble and textMode fields.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.activity.adapter.MyExpertGvAdapter;
import com.caltevik.bean.Car;
import com.caltevik.utils.BitMapUtil;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.UploadUtil;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.media.XrMediaPlayer;
import com.ixretor.parseXML.ParseUserCar;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 检修建议和咨询专家
 */
public class ExpertQA extends Activity implements View.OnClickListener,
		TextWatcher, View.OnTouchListener {

	/**
	 * At most one recorder exists: it is released before a new one is made, when the finger lifts
	 * and in onDestroy.
	 */
	private MediaRecorder recorder;  //录音
	private ImageView add_image_takepicture, voice_cart; // 输入图标
	private GridView expert_image_gv;
	private TextView positive_edit, usercar_k, serve_type, user_name;
	private TextView bindcar; // 车信息
	private EditText question_et; // 编辑输入提问
	private Bitmap mBitmap;
	private View  expert_send_voice,voice;
	private View albumAndtakep;
	/**
	 * Set on each press to a new timestamped .3gp path; tapping the voice view plays the path set
	 * last.
	 */
	private String voicePath;
	/**
	 * Starts empty, so a question without a gallery picture sends an empty QuestImage; each
	 * gallery pick overwrites it, so only the latest one is sent.
	 */
	private String imageBase64Str = "";
	/**
	 * Service-type id returned with request code 5; it stays null until a type is chosen.
	 */
	private String oID;
	/**
	 * Set by the default-car lookup or by request code 6; addQuestion reads its OID.
	 */
	private Car car;
	/**
	 * textMode true means the text editor is shown, albumToggle true means the photo panel is
	 * hidden, and addAble is false while a gallery image is still being Base64-encoded.
	 */
	private boolean textMode = true, albumToggle = true,addAble= true;

	/**
	 * Holds every picture added, camera or gallery, in pick order; after each addition the grid
	 * adapter is rebuilt from the whole list.
	 */
	ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_q_a_weixin);
		int activityID = getIntent().getIntExtra("ActivityID", 0);
		// Any other ActivityID leaves the title as set in the layout.
		switch (activityID) {
		case 30:
			initTitle(R.string.expert_question_answer);
			break;
		case 301:
			initTitle(R.string.fix_car);
			break;
		}
		startAnimation();
		setListener();
		// The lookup answers through a callback, so until it returns the bound-car row keeps its
		// initial text.
		getDefultUserCar();
	}

	// 开始动画
	private void startAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_ch);
		operatingAnim.setInterpolator(new LinearInterpolator());
		findViewById(R.id.router_car).startAnimation(operatingAnim);

	}

	// 各项写上监听
	private void setListener() {
		findViewById(R.id.title_left).setOnClickListener(this);

		bindcar = (TextView) findViewById(R.id.the_bindcar_infor);
		bindcar.setOnClickListener(this);

		serve_type = (TextView) findViewById(R.id.the_serve_type);
		serve_type.setOnClickListener(this);

		usercar_k = (TextView) findViewById(R.id.the_usercar_k);
		usercar_k.setOnClickListener(this);
		
		ImageView  add_image= (ImageView) findViewById(R.id.add_image);
		add_image.setOnClickListener(this);
		
		add_image_takepicture = (ImageView) findViewById(R.id.add_image_takepicture);
		add_image_takepicture.setOnClickListener(this);

		positive_edit = (TextView) findViewById(R.id.positive_edit);
		positive_edit.setOnClickListener(this);

		findViewById(R.id.submit_carproblem).setOnClickListener(this);

		question_et = (EditText) findViewById(R.id.expert_question_et);
		question_et.addTextChangedListener(this);

		voice = findViewById(R.id.voice);
		voice.setOnClickListener(this);

		
		expert_send_voice = findViewById(R.id.expert_send_voice);
		expert_send_voice.setOnClickListener(this);
		
		findViewById(R.id.send_takepicture).setOnClickListener(this);
		
		albumAndtakep = findViewById(R.id.album_takepictrure);

		expert_send_voice.setOnTouchListener(this);

		voice_cart = (ImageView) findViewById(R.id.voice_cart);
		voice_cart.setOnClickListener(this);

		expert_image_gv = (GridView) findViewById(R.id.expert_image_gv);

		user_name = (TextView) findViewById(R.id.user_name);

	}

	private void initTitle(int id) {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(id);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//切换状态按钮
		case R.id.voice_cart:
			voice_message_text();
			break;
		case R.id.positive_edit:
			// Confirmed text moves into user_name, which addQuestion sends as Content; clearing
			// the editor then hides this button again through afterTextChanged.
			user_name.setText(question_et.getText().toString());
			question_et.setText("");
			break;
		
			//展开 拍照 相机 界面
		case R.id.add_image_takepicture:
				// The first tap fades the photo panel in, and the next one hides it without
				// animation.
				if(albumToggle == true){
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.delete_fadein);
					albumAndtakep.setAnimation(animation);
					albumAndtakep.setVisibility(View.VISIBLE);
					albumToggle = false;
				}else{
					albumAndtakep.setVisibility(View.GONE);
					albumToggle = true;
				}
			break;
			//绑定车辆
		case R.id.the_bindcar_infor:
			Intent bindCarIntent = new Intent();
			bindCarIntent.putExtra("adrress_route", 2);
			bindCarIntent.setClass(this, UserCarList.class);
			startActivityForResult(bindCarIntent, 6);
			break;
			// 年检时间
		case R.id.the_usercar_k:
			Intent parkIntent = new Intent();
			parkIntent.putExtra("PARK_CAR", 4);
			parkIntent.setClass(this, ParkAreaActivity.class);
			startActivityForResult(parkIntent, 4);
			break;
			//服务类型 
		case R.id.the_serve_type:
			Intent serveIntent = new Intent();
			serveIntent.putExtra("PARK_CAR", 5);
			serveIntent.setClass(this, ParkAreaActivity.class);
			startActivityForResult(serveIntent, 5);
			break;
		case R.id.voice:
			// Plays the clip named by voicePath, which is the most recent recording.
			XrMediaPlayer.getMedia().play(voicePath);
			break;
			//打开相册
		case R.id.add_image:
			Intent intentImage = new Intent();
			intentImage.setType("image/*");
			intentImage.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentImage, 2);
			break;
			//相机
		case R.id.send_takepicture:
			Intent intent = new Intent();
			intent.setClass(this, CameraNullActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.submit_carproblem:
			addQuestion();
			break;
		case R.id.title_left:
			finish();
		default:
			break;
		}
	}

	/**
	 * Records microphone audio as 3GP with AMR-NB into a file named with the current time in
	 * milliseconds, so each press writes a new file. If prepare fails, the recorder is released
	 * and set to null, so start is skipped and the ACTION_UP handler finds nothing to release.
	 */
	private void voiceRecording() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		voicePath = "/mnt/sdcard/cheyatu" + System.currentTimeMillis() + ".3gp";
		recorder.setOutputFile(voicePath);
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();
	}
	
	//通过textMode 切换语音文本 按钮状态
	private void voice_message_text() {
		Resources resources = getResources();
		Drawable draVoice = resources.getDrawable(R.drawable.voice_cart);
		Drawable draEdit = resources.getDrawable(R.drawable.edit);
		if (textMode) {
			expert_send_voice.setVisibility(View.VISIBLE);
			question_et.setVisibility(View.GONE);
			voice_cart.setImageDrawable(draEdit);
			textMode = false;
		} else {
			question_et.setVisibility(View.VISIBLE);
			question_et.setFocusable(true);
			expert_send_voice.setVisibility(View.GONE);
			voice_cart.setImageDrawable(draVoice);
			textMode = true;
		}
	}
	/**
	 * Any non-null service result swaps router_car_ll for thebind_car, even when no default car is
	 * parsed; only a parsed car replaces the bound-car text with brand plus model.
	 */
	private void getDefultUserCar() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserCarList",
				properties, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							ParseUserCar parseUserCar = new ParseUserCar();
							car = parseUserCar.parseDefultCar(result);
							if (car != null) {
								bindcar.setText(car.CarBrand + car.CarModel);
							}
							findViewById(R.id.router_car_ll).setVisibility(View.GONE);
							findViewById(R.id.thebind_car).setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 提交问题
	private void addQuestion() {
		
		//不能立即上传
		if(addAble == false){
			// Submission is refused while a gallery image is still being encoded.
			Toast.makeText(this, "图片处理中", Toast.LENGTH_SHORT).show();
		}
		else if (bindcar.getText().toString().equals("选择绑定车辆信息")) {
			// The row keeps this text until a car is set, because both code paths that assign car
			// also change the text; reading car.OID below depends on that.
			Toast.makeText(this, "请绑定车辆信息", Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog progressDialog = DialogFactory2
					.createLoadingDialog(this, "提交中...");
			progressDialog.show();
			int activityID = getIntent().getIntExtra("ActivityID", 0);
			
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("UserID", ConfigWrapper.get("OID", ""));
			properties.put("Content", user_name.getText().toString());
			properties.put("CarID", car.OID);

			// TypeID is 1 for ActivityID 30 and 2 for any other value, including 301 and a missing
			// extra.
			if (activityID == 30) {
				properties.put("TypeID", "1");
			} else {
				properties.put("TypeID", "2");
			}

			// oID is still null here if no service type was picked.
			properties.put("ServiceTypeID", oID);
			properties.put("QuestImage", imageBase64Str);

			WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "AddQuestion",
					properties, new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(SoapObject result) {
							progressDialog.dismiss();
							if (result != null) {
								Bundle extra = new Bundle();
								extra.putInt("number", 16);
								Start.start(ExpertQA.this, DialogActivity.class,
										extra);
							} else {
								Toast.makeText(ExpertQA.this, "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!textMode) {
			voice_message_text(); //防止点击过程中 语音显示  切换回文本编辑状态
		}
		// Every branch reads from data; resultCode is not checked, so any returned intent is used.
		if(data!=null){
			BitMapUtil mapUtil = new BitMapUtil();
			String imagePath="";
			switch (requestCode) {
			case 1:
				// 照相的图片
				imagePath = data.getStringExtra("UserImage");
				// Camera pictures are decoded for the grid only and do not change imageBase64Str.
				Bitmap initImageCamera = mapUtil.initImage(imagePath, mBitmap);
				imageList.add(initImageCamera);
				expert_image_gv.setVisibility(View.VISIBLE);
				expert_image_gv.setAdapter(new MyExpertGvAdapter(this, imageList));
				break;
			case 2:
				// 相册
				Uri uri = data.getData();
				// The URI is resolved to a file path that feeds both the preview bitmap and the
				// Base64 encoding.
				imagePath= UploadUtil.getRealPathFromURI(this,
						uri);
				//设置上传图片为false
				addAble = false;
				
				Bitmap initImage = mapUtil.initImage(imagePath, mBitmap);
				//上传图片
				UploadUtil uploadUtil = new UploadUtil();
				// addAble was cleared just above and is set again only in this callback, so
				// addQuestion refuses to submit until the encoded string has been stored.
				uploadUtil.encodeBase64(imagePath, new UploadUtil.Base64CoderCallback() {
					
					@Override
					public void callBack(String result) {
						imageBase64Str=result;
						addAble = true;
					}
				});
				imageList.add(initImage);
				expert_image_gv.setVisibility(View.VISIBLE);
				expert_image_gv.setAdapter(new MyExpertGvAdapter(this, imageList));
				break;
			case 4:
				// 咨询 年检
				String kilometre = data.getStringExtra("place_time");
				usercar_k.setText(kilometre);
				break;
			case 5:
				// 咨询 服务类型
				String serveType = data.getStringExtra("place_time");
				// The display text and the id come from the same result; the id is what
				// addQuestion sends as ServiceTypeID.
				oID = data.getStringExtra("place_time_oid");
				serve_type.setText(serveType);
				break;
			case 6:
				// Replaces any default car found by getDefultUserCar.
				car = (Car) data.getSerializableExtra("CARINFOR");
				bindcar.setText(car.CarBrand + car.CarModel);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The confirm button shows only while the editor has text and the photo button only while
		// it is empty, so after any edit exactly one of them is visible.
		positive_edit.setVisibility((s.length() == 0 ? View.GONE
				: View.VISIBLE));
		add_image_takepicture.setVisibility((s.length() != 0 ? View.GONE
				: View.VISIBLE));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press starts a new recording, and a lift releases it and reveals the voice view for
		// playback. Returning false leaves the event unconsumed, so the view's own touch handling,
		// including its click listener, still runs.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			voiceRecording();
			break;
		case MotionEvent.ACTION_UP:
			voice.setVisibility(View.VISIBLE);
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases any recording still in progress and stops the shared player, so neither
		// outlives the screen.
		super.onDestroy();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		XrMediaPlayer.getMedia().stop();
		
	}

}

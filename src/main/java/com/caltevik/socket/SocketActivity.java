/*
 * Runs a chat screen with one technician, who is passed in the launching Intent, over the shared
 * SocketClient. onCreate binds the views, starts connecting and logging in, and registers a
 * "Receive" handler that turns incoming JSON into MessageRecord rows in the MessageAdapter. Text,
 * pictures from the album or camera, and held-to-record voice clips are each added to the list at
 * once. Each is then sent by first setting the message kind and role on the ChartInfo singleton
 * and then calling SocketClient.sendMessage, which reads those settings. Pictures and voice are
 * Base64-encoded through UploadUtil callbacks before they are sent.
 */
package com.caltevik.socket;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.bean.Technician;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.UploadUtil;
import com.ixretor.media.XrMediaRecord;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketActivity extends Activity implements TextWatcher,View.OnClickListener{

	/**
	 * Request codes that onActivityResult uses to tell an album pick from a camera capture.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;

	private MessageAdapter adapter;
	private EditText edtMessage; 	//发送文字
	private TextView btnSend;
	/**
	 * True while the album/camera panel is hidden; changeView flips it each time it shows or hides
	 * the panel.
	 */
	private boolean albumHidden = true;
	private View albumAndtakep;
	/**
	 * The file the camera is told to write to; it is kept in a field because onActivityResult
	 * learns of the capture only through the request code.
	 */
	private String cameraPicPath;
	private String txtMessage;
	private ListView ltvMessage;
	private Technician socketUser;
	private View repeat;
	private ImageView add_image_takepicture,voice_cart;
	private String picPath;
	private TextView mBtnVoice;
	private String voicePath;
	private String picloadBase64;
	private String uploadCameraBase64;
	private View socket_progressBar;
	private TextView orange_remind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init binds the progress bar, reminder text and retry view that loginSocket's callback
		// later changes. The adapter must exist before findThisViews attaches it to the list and
		// before any received message is added. btnSend is found only in findThisViews, so
		// setOnClick comes after it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsocket);
		init();
		loginSocket(); 
		Log.d("initSocket","MessageAdapter");
		adapter = new MessageAdapter(this);
		Log.d("initSocket","adapter is ok");
		findThisViews();
		initHandler();
		setOnClick();
		Log.d("initSocket","onCreate");
	}

	private void init() {
		// The technician being chatted with; its name labels incoming rows and its uniqueID
		// addresses the login and every outgoing message.
		socketUser = (Technician) getIntent().getSerializableExtra("socketUser");
		add_image_takepicture = (ImageView) findViewById(R.id.add_image_takepicture);
		add_image_takepicture.setOnClickListener(this);
		albumAndtakep = findViewById(R.id.album_takepictrure);
		findViewById(R.id.add_image).setOnClickListener(this);
		findViewById(R.id.send_takepicture).setOnClickListener(this);
		voice_cart = (ImageView) findViewById(R.id.voice_cart);
		voice_cart.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		TextView right = (TextView) findViewById(R.id.title_right);
		right.setText("预定");
		right.setOnClickListener(this);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("在线沟通");
		orange_remind = (TextView) findViewById(R.id.orange_remind_ll);
		repeat = findViewById(R.id.repeat);
		repeat.setOnClickListener(this);
		socket_progressBar = findViewById(R.id.socket_progressBar);
	}

	private void findThisViews() {
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		edtMessage.addTextChangedListener(this);
		btnSend = (TextView) findViewById(R.id.btnSend);
		ltvMessage = (ListView) findViewById(R.id.ltvMessage);
		ltvMessage.setAdapter(adapter);
		mBtnVoice = (TextView) findViewById(R.id.expert_send_voice);
		mBtnVoice.setText("按住说话");
		mBtnVoice.setOnClickListener(this);
		// A press starts recording and keeps the returned file path, a release sends that clip,
		// and a cancelled gesture closes the recorder without sending. Returning false leaves the
		// event unconsumed, so the view's click handling still receives it.
		mBtnVoice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					XrMediaRecord meRecord = XrMediaRecord.getMediaRecord();
					voicePath = meRecord.startVoice();
					break;
				case MotionEvent.ACTION_UP:
					if (voicePath != null) {
						sendVoice();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					XrMediaRecord.getMediaRecord().close();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void initHandler() {
		Handler sendHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj == null){
					Log.d("initSocket", "handleMessage is null");
				}else{
					String dateTime = (String)msg.obj;
				}
				return;
			}
		};
		// Registered under "Send"; SocketClient's reader thread posts the server's CurrentTime
		// here when a reply has State "1".
		SocketClient.getInstance().putHandler("Send", sendHandler);
		// 技师发来的消息：1文字，2图片，3语音（图片、语音为地址）
		SocketClient.getInstance().putHandler("Receive", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				// The row type puts the server's kind in the tens digit and 2 in the units digit
				// to mark an incoming row, so MessageType 3 becomes 32; a missing MessageType
				// counts as 1. Own rows in this class end in 1 instead (11, 21, 31). Kind 1
				// carries the text itself; other kinds carry a location, which is stored as the
				// row's URI.
				int type = json.optInt("MessageType", 1);
				MessageRecord message = new MessageRecord();
				message.setUserName(socketUser.name);
				message.setMessageType(type * 10 + 2);
				message.setDate(json.optString("DateTime"));
				if (type == 1) {
					message.setMessage(json.optString("MessageInfo"));
				} else {
					message.setUri(json.optString("MessageInfo"));
				}
				adapter.add(message);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setOnClick() {
		btnSend.setOnClickListener(this);
	}
	//录音
	private void sendVoice() {
		// The row is added with the local file path without waiting for the encoding callback, so
		// the clip shows at once; only the callback sets kind "3" and sends the Base64 text.
		MessageRecord message = new MessageRecord();
		message.setUserName("我");
		message.setMessageType(21);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = sdf.format(new Date());
		message.setDate(dateTime);
		message.setUri(voicePath);
		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.encodeBase64(voicePath,new UploadUtil.Base64CoderCallback() {
			@Override
			public void callBack(String base64Str) {
				// ChartInfo's kind and role must be set before sendMessage, because sendMessage
				// copies them into the JSON it builds.
				voiceBase64Str = base64Str;
				ChartInfo chartInfo = ChartInfo.getInstance();
				chartInfo.setMessageType("3");
				chartInfo.setRole("1");
				SocketClient client = SocketClient.getInstance();
				client.sendMessage(voiceBase64Str,socketUser.uniqueID);
			}
		});
		XrMediaRecord.getMediaRecord().close();
		adapter.add(message);
		adapter.notifyDataSetChanged();
	}

	String voiceBase64Str;
	
	//图片
	private void sendPicture(String imageBase64Str) {
		// Kind "2" and role "1" go on the shared ChartInfo first, since sendMessage reads them
		// when it builds the outgoing JSON.
		ChartInfo chartInfo = ChartInfo.getInstance();
		chartInfo.setMessageType("2");
		chartInfo.setRole("1");
		SocketClient client = SocketClient.getInstance();
		client.sendMessage(imageBase64Str, socketUser.uniqueID);
	}
	//文字
	private void sendTxt() {
		// The button stays disabled while the text is sent. An empty field re-enables it and
		// returns without adding a row or sending anything.
		btnSend.setEnabled(false);
		txtMessage = edtMessage.getText().toString();
		if (txtMessage.equals("")) {
			btnSend.setEnabled(true);
			return;
		}
		MessageRecord message = new MessageRecord();
		message.setUserName("我");
		message.setMessage(txtMessage);
		message.setMessageType(11);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = sdf.format(new Date());
		message.setDate(dateTime);
		ChartInfo chartInfo = ChartInfo.getInstance();
		chartInfo.setMessageType("1");
		chartInfo.setRole("1");
		SocketClient client = SocketClient.getInstance();
		client.sendMessage(txtMessage,socketUser.uniqueID);
		// Clearing the field fires afterTextChanged, which hides the send button again and shows
		// the attach button.
		edtMessage.setText("");
		btnSend.setEnabled(true);
		adapter.add(message);
		adapter.notifyDataSetChanged();
	}

	private void loginSocket() {
		ChartInfo chartInfo = ChartInfo.getInstance();
		// Host and port must be on ChartInfo before connect runs, because connect reads them on
		// its worker thread to open the socket.
		chartInfo.setIp("203.0.113.10");
		chartInfo.setPort(1234);
		final SocketClient client = SocketClient.getInstance();
		if(client != null){
			client.connect(new SocketClient.CalInterface() {
				@Override
				public void netCallBack() {
					// This callback runs on the main thread after the connect attempt, whether or
					// not that attempt succeeded. The "Login" handler removes itself on its first
					// message, logs the server's UserName and stores the technician's name in
					// ChartInfo.
					client.putHandler("Login", new Handler(){
						@Override
						public void handleMessage(Message msg) {
							SocketClient.getInstance().removeHandler("Login");
							Log.d("initSocket", "handleMessage");
							if(msg == null || msg.obj == null){
								return;
							}
							JSONObject result = (JSONObject)msg.obj;
							try {
								String userName = result.getString("UserName");
								Log.d("initSocket", "userName:" + userName);
								ChartInfo.getInstance().setUserName(socketUser.name);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// The sender ID comes from ConfigWrapper and is "0" when unset. login returns
					// false when there is no connected socket or the write fails. The spinner is
					// hidden either way; failure shows the error text and the retry view, whose
					// click runs loginSocket again.
					boolean loggedIn = client.login(ConfigWrapper.get("UniqueID", "0"),socketUser.uniqueID);
					socket_progressBar.setVisibility(View.GONE);
					if(loggedIn){
						orange_remind.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
					}else{
						orange_remind.setText("连接服务器失败");
						repeat.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	protected void getImageFromAlbum() {
		//打开相册
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	private void getImageFromCamera() {
		//打开相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, so a capture at 1234567 ms is saved
		// as 1234567.jpg. Parent directories are created first so the camera app can write to the
		// file given as EXTRA_OUTPUT.
		String cameraPicName = System.currentTimeMillis() + ".jpg";
		cameraPicPath = "/sdcard/cheyatu/" + cameraPicName;
		File picFile = new File(cameraPicPath);
		picFile.getParentFile().mkdirs();
		Uri uri = Uri.fromFile(picFile);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent,
				REQUEST_CODE_CAPTURE_CAMERA);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The panel was open when album or camera was chosen, so this toggles it back to hidden.
		changeView();
		// The album branch checks only for returned data, while the camera branch needs RESULT_OK
		// because its image goes to cameraPicPath rather than into the Intent. In both branches
		// the row shows the local path at once, and the picture is sent only if encoding gives a
		// non-null string.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				Uri uri = data.getData();
				UploadUtil uploadUtil = new UploadUtil();
				picPath = UploadUtil.getRealPathFromURI(SocketActivity.this, uri);
				MessageRecord message = new MessageRecord();
				message.setUserName("我");
				message.setUri(picPath);
				message.setMessageType(31);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				message.setDate(dateTime);
				adapter.add(message);
				adapter.notifyDataSetChanged();
				uploadUtil.encodeBase64(picPath,new UploadUtil.Base64CoderCallback() {
					@Override
					public void callBack(String base64Str) {
						picloadBase64 = base64Str;
						if(picloadBase64 != null){
							sendPicture(picloadBase64);
						}
					}
				});
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA && resultCode == RESULT_OK) {
			MessageRecord message = new MessageRecord();
			message.setUserName("我");
			message.setUri(cameraPicPath);
			message.setMessageType(31);
			message.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			adapter.add(message);
			adapter.notifyDataSetChanged();
			UploadUtil uploadUtil = new UploadUtil();
			uploadUtil.encodeBase64(cameraPicPath,new UploadUtil.Base64CoderCallback() {
				@Override
				public void callBack(String base64Str) {
					uploadCameraBase64 = base64Str;
					if(uploadCameraBase64 != null){
						sendPicture(uploadCameraBase64);
					}
				}
			});
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text shows the attach button and hides send, and non-empty text does the opposite,
		// so only one of the two is visible at a time.
		btnSend.setVisibility(s.length()==0 ? View.GONE : View.VISIBLE);
		add_image_takepicture.setVisibility(s.length()==0 ? View.VISIBLE :View.GONE);
	}
	/**
	 * True while the text field is shown; voice_message_text swaps the field with the
	 * press-to-talk button and swaps the toggle's icon.
	 */
	boolean textMode = true;
	private void voice_message_text() {
		Resources resources = getResources();
		Drawable draCart = resources.getDrawable(R.drawable.voice_cart);
		Drawable draEdit = resources.getDrawable(R.drawable.edit);
		if(textMode){
			mBtnVoice.setVisibility(View.VISIBLE);
			edtMessage.setVisibility(View.GONE);
			voice_cart.setImageDrawable(draEdit);
			textMode = false;
		}else{
			edtMessage.setVisibility(View.VISIBLE);
			mBtnVoice.setVisibility(View.GONE);
			voice_cart.setImageDrawable(draCart);
			textMode = true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_cart:
			voice_message_text();
			break;
		case R.id.add_image_takepicture:
			changeView();
			break;
		case R.id.add_image:
			getImageFromAlbum();
			break;
		case R.id.send_takepicture:
			getImageFromCamera();
			break;
		case R.id.btnSend:
			sendTxt();
			break;
		case R.id.repeat:
			// Retry hides itself and shows the spinner until loginSocket's callback hides the
			// spinner again.
			repeat.setVisibility(View.GONE);
			socket_progressBar.setVisibility(View.VISIBLE);
			loginSocket();
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}
	private void changeView() {
		// The fade-in is used only when showing the panel; hiding is immediate.
		if (albumHidden) {
			Animation anim = AnimationUtils.loadAnimation(SocketActivity.this,R.anim.delete_fadein);
			albumAndtakep.setAnimation(anim);
			albumAndtakep.setVisibility(View.VISIBLE);
			albumHidden = false;
		} else {
			albumAndtakep.setVisibility(View.GONE);
			albumHidden = true;
		}
	}
}

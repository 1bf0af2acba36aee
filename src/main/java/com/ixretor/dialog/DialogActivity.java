/*
 * Shows one dialog-style screen whose visible panel is picked by the integer "number" extra, then
 * routes each button press to sharing, navigation or a profile-image update. onCreate inflates the
 * layout, findView attaches this activity as the click listener, and processLogic hides or reveals
 * sections and caches the launch intent. onClick dispatches on the view id, and the confirm button
 * branches again on the "ActivityID" extra read from that cached intent. Choosing a gallery image
 * flows through onActivityResult, which decodes it with mapUtil, stores its path, Base64-encodes
 * it and hands the result to submitNewName for upload.
 */
package com.ixretor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.activity.AddressActivity;
import com.caltevik.activity.CameraNullActivity;
import com.caltevik.activity.ImportCarInfor;
import com.caltevik.activity.LoginActivity;
import com.caltevik.activity.NewUsername;
import com.caltevik.activity.QuestionResponse;
import com.caltevik.activity.SettingActivity;
import com.caltevik.activity.WebViewActivity;
import com.caltevik.baidumap.CYTAddAccident;
import com.caltevik.baidumap.PoiSearchNearByDemo;
import com.caltevik.main.FirstActivity;
import com.caltevik.utils.BitMapUtil;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.caltevik.webservice.UploadUtil;
import com.caltevik.webservice.WebServiceUtils;
import com.caltevik.wxapi.WXEntryActivity;
import com.ixretor.WBshare.WeiboManager;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class DialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by the encodeBase64 callback just before it is passed to submitNewName.
	 */
	private String					uploadBase64;
	TextView						user_portrait,user_address,portrait_album,portrait_camera;
	/**
	 * Created only for number 40, numbers 11 and 15, or a user_portrait click; onActivityResult
	 * depends on it having been created by one of these.
	 */
	private BitMapUtil	mapUtil;
	/**
	 * Value of the "number" extra, 0 when absent; 0 and any unlisted value leave the inflated
	 * layout unchanged.
	 */
	private int						mKey;
	/**
	 * Cached by processLogic; the confirm button later reads "ActivityID" from it, so processLogic
	 * must run before any click.
	 */
	private Intent					mIntent;
	/**
	 * Assigned only when number is 111 and ActivityID is 37, the same pairing in which the confirm
	 * button reads it.
	 */
	private EditText accidentinfor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		findView();
		processLogic();
	}

	/**
	 * Registers listeners on views common to the layout; controls that exist only in certain
	 * panels get their listener in processLogic or onClick instead.
	 */
	private void findView() {
		user_portrait = (TextView) findViewById(R.id.user_portrait);
		user_portrait.setOnClickListener(this);
		user_address = (TextView) findViewById(R.id.user_address);
		user_address.setOnClickListener(this);

		portrait_album = (TextView) findViewById(R.id.portrait_album);
		portrait_album.setOnClickListener(this);
		portrait_camera = (TextView) findViewById(R.id.portrait_camera);
		portrait_camera.setOnClickListener(this);

		findViewById(R.id.share_sms).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);

		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.positive_PN).setOnClickListener(this);
		findViewById(R.id.negative_PN).setOnClickListener(this);
		findViewById(R.id.user_change_name).setOnClickListener(this);
		findViewById(R.id.positive_gratitude).setOnClickListener(this);
		
	}

	private void processLogic() {
		// 获取需要显示对话框的页面
		mIntent = getIntent();
		// Example: number 13 hides "first", shows the gratitude panel and swaps reporter_thank to
		// the petrol prompt in dark gray.
		mKey = mIntent.getIntExtra("number", 0);
		switch (mKey) {
		// The image path comes from the stored "im" setting, and the view is turned 90 degrees;
		// tapping the image closes the dialog.
		case 40:// 显示旋转后的大图
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			ImageView big_image = (ImageView) findViewById(R.id.big_image);
			big_image.setVisibility(View.VISIBLE);
			big_image.setOnClickListener(this);
			try {
				big_image.setRotation(90);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String imagePath = ConfigWrapper.get("im", "");
			mapUtil = new BitMapUtil();
			big_image.setImageBitmap(mapUtil.initOriginalImage(imagePath, null));
			break;
		case 22: // 停车信息未填写完整提示
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.second).setVisibility(View.VISIBLE);
			TextView dialog_title_content = (TextView) findViewById(R.id.dialog_title_content);
			dialog_title_content.setText("请填写完整您的停车信息");
			break;
		// Both keys show the same portrait panel and create mapUtil so a gallery result can be
		// decoded later.
		case 11: // 弹出更换头像界面
		case 15:
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.user_change_portrait).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_cancel_portrait).setOnClickListener(this);
			mapUtil = new BitMapUtil();
			break;
		case 12: // 感谢提示
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.gratitude).setVisibility(View.VISIBLE);
			break;
		case 13: // 加油提示
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.gratitude).setVisibility(View.VISIBLE);
			TextView reporter_thank = (TextView) findViewById(R.id.reporter_thank);
			reporter_thank.setText(R.string.petrol_prompt);
			reporter_thank.setTextColor(getResources().getColor(R.color.darkgray));
			break;
		case 16: // 发布提示
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.gratitude).setVisibility(View.VISIBLE);
			TextView reporter_thank_add = (TextView) findViewById(R.id.reporter_thank);
			reporter_thank_add.setTextColor(getResources().getColor(R.color.darkgray));
			reporter_thank_add.setText(R.string.publish);
			reporter_thank_add.setTextSize(14);
			break;
		case 18: // 从个人信息弹出更换头像界面
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.user_information).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_cancel_user_information).setOnClickListener(this);
			break;
		case 14: // 注销用户提示窗口
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.second).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.dialog_title_content);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			tv.setText("您将退出当前账号");
			break;
		// Same panel and cancel wiring as number 18.
		case 121:
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.user_information).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_cancel_user_information).setOnClickListener(this);
			break;
		case 17: // 违章处理窗口
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.violate_regulations).setVisibility(View.VISIBLE);
			findViewById(R.id.regulations_notice).setOnClickListener(this);
			findViewById(R.id.regulations_handled_place).setOnClickListener(this);
			findViewById(R.id.regulations_cancel).setOnClickListener(this);
			break;
		case 23: // 技师窗口
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.technica_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.technican_attion_cancel).setOnClickListener(this);
			findViewById(R.id.technican_attion_add).setOnClickListener(this);
			findViewById(R.id.technican_tip).setOnClickListener(this);
			findViewById(R.id.technican_cancel).setOnClickListener(this);
			break;
		case 119: // 提示窗口
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.promot).setVisibility(View.VISIBLE);
			break;
		case 111: // 完善车辆信息提示窗口及事故报案提示
			// Defaults to -1 here; the confirm button reads the same extra with default 0, yet
			// both fall into default branches, so with no ActivityID the button reads 完善 and leads
			// to ImportCarInfor.
			int id = mIntent.getIntExtra("ActivityID", -1);
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.second).setVisibility(View.VISIBLE);
			TextView positive_PN = (TextView) findViewById(R.id.positive_PN);
			switch (id) {
			case 37://添加事故联系单
				// dialog_title_content is shown and then hidden a few lines below, so it ends
				// hidden while the accident text field and its title are shown.
				accidentinfor = (EditText) findViewById(R.id.accidentinfor);
				findViewById(R.id.dialog_title_content).setVisibility(View.VISIBLE);
				accidentinfor.setVisibility(View.VISIBLE);
				findViewById(R.id.accident_title).setVisibility(View.VISIBLE);
				findViewById(R.id.dialog_title_content).setVisibility(View.GONE);
				positive_PN.setText("确定");
				break;
			default:
				positive_PN.setText("完善");
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Most branches finish the dialog after starting their target; the gallery, tip,
	 * handling-place and user_portrait branches keep it open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_sms:// 分享到短信
			// An empty smsto address opens the messaging app with no recipient, leaving the choice
			// to the user.
			Intent intent_sms = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
			String smsBody = "亲，可以出手了哟！\r\n安卓版下载地址： http://www.download.example/app.apk";
			intent_sms.putExtra("sms_body", smsBody);
			startActivity(intent_sms);
			finish();
			break;
		case R.id.share_weixin:// 分享到微信
			String title = "亲，可以出手了哟！\r\n安卓版下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.ixretor.xiaoercar.R&sid=ASGABPZxSJh4QaDu2Isf7_cm";
			String targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixretor.xiaoercar.R&sid=ASGABPZxSJh4QaDu2Isf7_cm";
			String description = getResources().getString(R.string.share_weixi_description);
			Intent weixinIntent = new Intent();
			// WeChat sharing is handed to WXEntryActivity through the title, description and
			// pageUrl extras.
			weixinIntent.setClass(this, WXEntryActivity.class);
			weixinIntent.putExtra("title", title);
			weixinIntent.putExtra("description", description);
			weixinIntent.putExtra("pageUrl", targetUrl);
			startActivity(weixinIntent);
			finish();
			break;
		case R.id.share_weibo:// 分享到微博
			// Shares the share_content string to the Weibo app, or shows a toast when that app
			// cannot be resolved.
			new WeiboManager(this).bindAndShare2weibo(getResources().getString(R.string.share_content), null);
			finish();
			break;
		case R.id.tv_cancel_portrait: // 退出更换头像对话框
		case R.id.tv_cancel_user_information:// 退出从个人信息更换头像窗口
		case R.id.tv_cancel: // 退出
		case R.id.technican_cancel:
		case R.id.positive_gratitude:
			finish();
			break;
		case R.id.user_portrait: // 更换个人信息
			// Switches panels inside this same dialog rather than closing it, so a later gallery
			// pick still returns here.
			findViewById(R.id.user_information).setVisibility(View.GONE);
			findViewById(R.id.user_change_portrait).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_cancel_portrait).setOnClickListener(this);
			mapUtil = new BitMapUtil();
			break;
		case R.id.user_change_name: // 更换个人昵称
			Start.start(this, NewUsername.class, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			finish();
			break;
		case R.id.user_address:// 更换地址
			Start.start(this, AddressActivity.class, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			finish();
			break;
		case R.id.portrait_album: // 使用相册
			Intent intentImage = new Intent();
			intentImage.setType("image/*");
			intentImage.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 0 is never checked; onActivityResult reacts to any RESULT_OK.
			startActivityForResult(intentImage, 0);
			break;
		case R.id.portrait_camera: // 使用相机
			Bundle cameraExtra = new Bundle();
			// ActivityID 36 is passed along so the camera screen knows it was opened from here.
			cameraExtra.putInt("ActivityID", 36);
			Start.start(this, CameraNullActivity.class, cameraExtra);
			finish();
			break;
		case R.id.technican_attion_add: // 关注技师
			HashMap<String,String> map = new HashMap<String, String>();
			// The stored OID falls back to "0"; AttentionID comes from the TechnicanID extra of
			// the launch intent.
			map.put("UserID",ConfigWrapper.get("OID", "0"));
			map.put("AttentionID",getIntent().getStringExtra("TechnicanID"));
			WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "AttentionTech", map, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack( SoapObject result) {
					if(result!=null){
						// The first property of AttentionTechResult is shown as the message;
						// nothing is shown when the result is null.
						SoapObject attentionTechResult = (SoapObject) result.getProperty("AttentionTechResult");
						Toast.makeText(DialogActivity.this, attentionTechResult.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
					}
					
				}
			});			
			// Runs right after the call is issued, without waiting for its callback.
			finish();
			break;
		case R.id.technican_tip:
			Bundle tipExtra = new Bundle();
			tipExtra.putInt("TIP", 1);
			Start.start(this, QuestionResponse.class, tipExtra);
			break;
		case R.id.regulations_handled_place:
			Bundle poiExtra = new Bundle();
			poiExtra.putInt("PoiSearch", 3);
			Start.start(this, PoiSearchNearByDemo.class, poiExtra);
			break;
		case R.id.regulations_notice: // 违章须知
			Start.start(this, WebViewActivity.class);
			finish();
			break;
		case R.id.regulations_cancel: // 取消对话框
			finish();
			break;
		case R.id.big_image:
			finish();
			break;
		case R.id.negative_PN: // 返回结果1并关闭
			// Result code 1 lets the caller tell this button apart from the confirm button, which
			// returns 2 for ActivityID 5.
			setResult(1);
			finish();
			break;
		case R.id.positive_PN: // 对话框的确定按钮
			// Example: an absent ActivityID gives 0, which hits the default branch and opens
			// ImportCarInfor.
			int id = mIntent.getIntExtra("ActivityID", 0);
			switch (id) {
			case 4:
				// Closes the main and settings screens, where still open, through their static
				// references before opening login.
				if (FirstActivity.instance != null) {
					FirstActivity.instance.finish();
				}
				if (SettingActivity.instance != null) {
					SettingActivity.instance.finish();
				}
				Start.start(this, LoginActivity.class);
				break;
			case 3:
			case 1:// 提醒填写车辆信息
				Start.start(this, ImportCarInfor.class);
				break;
			case 5:
				// Reaches the caller because the finish below follows in every branch.
				setResult(2); // 将信息返回
				break;
			case 37://返回事故联系单页面
				Bundle extra = new Bundle();
				// Passes the typed accident text on to CYTAddAccident under the "accidentinfor"
				// key.
				extra.putString("accidentinfor", accidentinfor.getText().toString());
				Start.start(this, CYTAddAccident.class, extra);
				break;
			default:// 默认跳转到导入车辆信息界面
				Start.start(this, ImportCarInfor.class);
				break;
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any other result code skips the update and only reaches the superclass call.
		if(resultCode==RESULT_OK){
			try {
				// Expects the gallery intent to carry a data Uri; any exception in this block ends
				// in the same toast.
				Uri uri = data.getData(); // 获取系统返回的照片的Uri
				String pic = UploadUtil.getRealPathFromURI(this, uri);
				Bitmap initImage = mapUtil.initImage(pic, null);
				// Returns without finishing, so the dialog stays open for another try.
				if(initImage==null){
					Toast.makeText(getApplication(), "图片不符合要求，请重试", Toast.LENGTH_SHORT).show();
					return;
				}	
				// Saving the album path and blanking the camera image makes the album choice the
				// current portrait.
				ConfigWrapper.put("UserImage", pic); // 更换头像
				ConfigWrapper.put("UserImageCamera", "");// 清空相机获取的图片
				ConfigWrapper.commit();
				UploadUtil uploadUtil = new UploadUtil();
				// The upload starts only inside the encoding callback, while finish below runs
				// without waiting for it.
				uploadUtil.encodeBase64(pic,new UploadUtil.Base64CoderCallback() {
					
					@Override
					public void callBack(String result) {
						uploadBase64=result;
						submitNewName(uploadBase64);
					}
				});			
				finish();
				
			} catch (Exception e) {
				
				Toast.makeText(getApplication(), "图片不符合要求，请重试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} 
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends OID, the stored NickName and the Base64 image to UpdateUserNameOrImg; the nickname is
	 * cleared locally only when the reply's second property equals "0".
	 */
	private void submitNewName(String uploadBase64) {
		HashMap<String, String> map = new HashMap<>();
		map.put("OID", ConfigWrapper.get("OID", "0"));
		map.put("NickName", ConfigWrapper.get("NickName", ""));
		map.put("UserImage",uploadBase64);
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?",
				"UpdateUserNameOrImg", map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							SoapObject updateResult = (SoapObject) result
									.getProperty("UpdateUserNameOrImgResult");
							// Property 1 of UpdateUserNameOrImgResult is "0" on success; other
							// values produce no message.
							if (updateResult.getProperty(1).toString()
									.equals("0")) {
								Toast.makeText(
										DialogActivity.this,
										"头像上传成功",
										Toast.LENGTH_SHORT)
										.show();
								ConfigWrapper.put(
										"NickName", "");
								ConfigWrapper.commit();
							} 
						}
					}
				});
	}
}

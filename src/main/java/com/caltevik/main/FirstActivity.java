/*
 * Main screen: the three bottom tabs switch among fragments placed in R.id.homeframe. Each
 * fragment is created on its first visit and afterwards only hidden or shown, so its state
 * survives tab changes. The home fragment reports its user button to onButtonClick, which fills
 * the side menu with nickname and portrait and slides it in. It reports its own clicks to
 * onFragmentClick, which slides an open menu out. Menu items open other screens through Start, and
 * the static instance refers to the running screen from onCreate until onDestroy.
 */
package com.caltevik.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.activity.ConsumptionActivity;
import com.caltevik.activity.IntegrationActivity;
import com.caltevik.activity.MoodActivity;
import com.caltevik.activity.QuestionResponse;
import com.caltevik.activity.SettingActivity;
import com.caltevik.activity.UserCarList;
import com.caltevik.activity.adapter.ImageLoader;
import com.caltevik.utils.BitMapUtil;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.Start;
import com.ixretor.dialog.DialogActivity;
import com.ixretor.xiaoercar.R;

/**
 * 主界面：底部标签切换首页、订单、技师，首页的用户按钮打开侧边的用户菜单
 */
public class FirstActivity extends FragmentActivity implements View.OnClickListener, FragmentMain.OnButtonClickListener,
		FragmentMain.OnFragmentClickListener {
	/**
	 * Cleared in onDestroy only while it still refers to that activity, so an older instance being
	 * destroyed does not wipe a newer one.
	 */
	public static FirstActivity instance = null;
	/**
	 * Same order as tabs; an entry stays null until its tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[3];
	private int[] tabs = { R.id.gd_home_tabhome_div, R.id.gd_home_tabnews_div, R.id.gd_home_tabperson_div };
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;
	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		menu = findViewById(R.id.menu_frame_two);
		for (int tab : tabs) {
			findViewById(tab).setOnClickListener(this);
		}
		int[] items = { R.id.menu_user_information_setting, R.id.menu_user_car, R.id.menu_user_attention, R.id.menu_user_integral,
				R.id.menu_user_consumption, R.id.menu_qiandao, R.id.menu_problem_response, R.id.menu_setting };
		for (int item : items) {
			findViewById(item).setOnClickListener(this);
		}
		showTab(0);
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			findViewById(tabs[current]).setSelected(false);
		}
		// Index 0 builds the home fragment with both callbacks wired to this activity; 1 builds
		// FragmentOrder, and 2 or any other index builds FragmentTechnique.
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				FragmentMain fragmentMain = new FragmentMain();
				fragmentMain.setOnButtonClickListener(this);
				fragmentMain.setOnFragmentClickListener(this);
				fragments[index] = fragmentMain;
				break;
			case 1:
				fragments[index] = new FragmentOrder();
				break;
			default:
				fragments[index] = new FragmentTechnique();
				break;
			}
			transaction.add(R.id.homeframe, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// The tab highlight and current change right away, while the fragment manager applies the
		// committed transaction afterwards.
		transaction.commit();
		findViewById(tabs[index]).setSelected(true);
		current = index;
	}

	/** 首页的用户按钮：打开用户菜单 */
	@Override
	public boolean onButtonClick() {
		((TextView) findViewById(R.id.user_nikename)).setText(ConfigWrapper.get("NickName", ""));
		// 头像：相机拍的优先，其次相册选的，再次登录返回的地址
		ImageView portrait = (ImageView) findViewById(R.id.menu_user_portrait);
		// Example: with UserImageCamera empty and UserImage naming an existing picture file, that
		// file is decoded. If neither yields a bitmap, the UserImage1 address is loaded through
		// ImageLoader unless it is empty or the literal "anyType{}".
		String camera = ConfigWrapper.get("UserImageCamera", "");
		Bitmap picture = new BitMapUtil().initImage(camera.length() > 0 ? camera : ConfigWrapper.get("UserImage", ""), null);
		String url = ConfigWrapper.get("UserImage1", "");
		if (picture != null) {
			portrait.setImageBitmap(picture);
		} else if (url.length() > 0 && !url.equals("anyType{}")) {
			new ImageLoader(this).DisplayImage(url, portrait);
		}
		menu.setVisibility(View.VISIBLE);
		menu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left));
		return true;
	}

	/** 首页被点击：菜单打开时关闭菜单并拦下这次点击 */
	@Override
	public boolean onFragmentClick() {
		// Returning true tells the fragment the click was spent closing the menu; with the menu
		// hidden it returns false and leaves the click alone.
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
			menu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The two menu entries that pass extras send fixed values: number 18 to DialogActivity and
		// ActivityID 32 to IntegrationActivity. The others start their screen with no extras.
		switch (v.getId()) {
		case R.id.gd_home_tabhome_div:
			showTab(0);
			break;
		case R.id.gd_home_tabnews_div:
			showTab(1);
			break;
		case R.id.gd_home_tabperson_div:
			showTab(2);
			break;
		case R.id.menu_user_information_setting:
			Bundle information = new Bundle();
			information.putInt("number", 18);
			Start.start(this, DialogActivity.class, information);
			break;
		case R.id.menu_user_car:
			Start.start(this, UserCarList.class);
			break;
		case R.id.menu_user_attention:
			Start.start(this, MyAttentionActivity.class);
			break;
		case R.id.menu_user_integral:
			Bundle integral = new Bundle();
			integral.putInt("ActivityID", 32);
			Start.start(this, IntegrationActivity.class, integral);
			break;
		case R.id.menu_user_consumption:
			Start.start(this, ConsumptionActivity.class);
			break;
		case R.id.menu_qiandao:
			Start.start(this, MoodActivity.class);
			break;
		case R.id.menu_problem_response:
			Start.start(this, QuestionResponse.class);
			break;
		case R.id.menu_setting:
			Start.start(this, SettingActivity.class);
			break;
		default:
			break;
		}
	}
}

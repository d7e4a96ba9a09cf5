/*
 * Shows the users linked to the saved account as head buttons and plays an opening animation on
 * two ring layouts. onCreate reads Phone and Pwd from "Spreferences_Users", shows a loading dialog
 * and starts LoadDevicesListThread, which calls ahome_userList and copies ahomedb.arrayUserInfos
 * into arrayuserInfo before messaging mUIHandler on the main thread. On "1" the handler reveals
 * one button per user, each with an ImageBtnOnClick that opens ChoiceDeviceActy, then initAnim
 * animates the small ring, whose end callback animates the big ring. Any other result is toasted;
 * the bottom entries open AUserAddActy or show not-yet-available toasts.
 */
package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mitalio.ahome.adpter.UserAdapter;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.UserInfo;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class AUserActy extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,Animation.AnimationListener{
	private Context mContext;
	private MyApplication m_app;
	/**
	 * Written by the worker thread and read by the handler only after its message arrives.
	 */
	private ArrayList<UserInfo> arrayuserInfo = new ArrayList<UserInfo>();
	private UserAdapter adapter = null;
	private String strPhone;
	private String strPW;
	RotateAnimation rotateAnim;
	AlphaAnimation alphaAnim;
	ScaleAnimation scaleAnim;
	ScaleAnimation bigScaleAnim;
	RelativeLayout bigLayout;
	RelativeLayout smallLayout;
	
	/**
	 * The i-th loaded user is bound to the i-th button id in this order.
	 */
	int[] idArray = { R.id.head_btn_one, R.id.head_btn_two, R.id.head_btn_three, R.id.head_btn_four,R.id.head_btn_five,
			R.id.head_btn_six, R.id.head_btn_seven, R.id.head_btn_eight, R.id.head_btn_nine, R.id.head_btn_ten, 
			R.id.head_btn_eleven, R.id.head_btn_twelve, R.id.head_btn_thirteen, R.id.head_btn_fourteen};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_auser);
		init();
		// Empty strings are used when no credentials have been saved.
		SharedPreferences sharedPreferences = getSharedPreferences("Spreferences_Users", Activity.MODE_PRIVATE);
		strPhone = sharedPreferences.getString("Phone", "");
		strPW = sharedPreferences.getString("Pwd", "");
		LoadingDialog.showLoadingDlg(mContext, true);
		new LoadDevicesListThread().start();
	}

	private void init() {
		mContext = this;
		m_app=(MyApplication) getApplicationContext();
		findViewById(R.id.stote_layout).setOnClickListener(this);
		findViewById(R.id.wallet_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);
		findViewById(R.id.add_user_image).setOnClickListener(this);
		bigLayout = (RelativeLayout)findViewById(R.id.big_loop_layout);
		smallLayout = (RelativeLayout)findViewById(R.id.small_loop_layout);
        
	}
	
	/**
	 * The small ring plays scale 0 to 1, alpha 0 to 1 and rotation -180 to 0 degrees about its
	 * centre together, each lasting 1000 ms.
	 */
	private void initAnim() {
		alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setRepeatCount(0);
		alphaAnim.setDuration(1000);
		alphaAnim.setRepeatMode(AlphaAnimation.REVERSE);

		/**
		 * First value is the start degree, second value is the end degree,
		 * then the pivot X type, pivot X value, pivot Y type and pivot Y value;
		 * the pivot values are relative to the view itself
		 */
		rotateAnim = new RotateAnimation(-180.0f, 0, Animation.RELATIVE_TO_SELF,
				.50f, Animation.RELATIVE_TO_SELF, .50f);
		rotateAnim.setDuration(1000);
		rotateAnim.setRepeatCount(0);
		rotateAnim.setRepeatMode(RotateAnimation.REVERSE);

		scaleAnim = new ScaleAnimation(0.0f, 1.00f, 0.0f, 1.00f,
				Animation.RELATIVE_TO_SELF, .50f, Animation.RELATIVE_TO_SELF,
				.50f);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setDuration(1000);
		scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
		scaleAnim.setFillAfter(true);
		
		// The big ring grows from half size rather than from zero.
		bigScaleAnim = new ScaleAnimation(0.5f, 1.00f, 0.5f, 1.00f,
				Animation.RELATIVE_TO_SELF, .50f, Animation.RELATIVE_TO_SELF,
				.50f);
		bigScaleAnim.setRepeatCount(0);
		bigScaleAnim.setDuration(1000);
		bigScaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
		bigScaleAnim.setFillAfter(true);
		
		smallLayout.setVisibility(View.VISIBLE);
		// Passing true makes all three child animations share the set's interpolator.
		AnimationSet aSet = new AnimationSet(true);
		aSet.addAnimation(scaleAnim);
		aSet.addAnimation(alphaAnim);
		aSet.addAnimation(rotateAnim);
		aSet.setFillAfter(true);
		// This activity is the listener, so onAnimationEnd chains the big ring animation.
		aSet.setAnimationListener(this);
		smallLayout.startAnimation(aSet);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_user_image:
			startActivity(new Intent(this,AUserAddActy.class));
			break;
		case R.id.stote_layout:
			ToastUtils.makeShortToast(mContext, "商城功能暂未开通");
			break;
		case R.id.wallet_layout:
			ToastUtils.makeShortToast(mContext, "钱包功能暂未开通");
			break;
		case R.id.setting_layout:
			ToastUtils.makeShortToast(mContext, "设置功能暂未开通");
			break;
		default:
			break;
		}
	}

	/**
	 * Each button captures one UserInfo; a click passes its ID and Name as "id" and "name" extras
	 * and finishes this screen so it is not left behind.
	 */
	class ImageBtnOnClick implements View.OnClickListener
	{
		UserInfo userInfo = null;
		public ImageBtnOnClick(UserInfo userInfo)
		{
			this.userInfo = userInfo;
		}
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(AUserActy.this, ChoiceDeviceActy.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", userInfo.ID);
			bundle.putString("name", userInfo.Name);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Clearing drops the fill-after state, but the end values (scale 1, alpha 1, rotation 0)
		// match the untransformed view, so the ring does not visibly jump.
		smallLayout.clearAnimation();
		
		bigLayout.setVisibility(View.VISIBLE);
		// With false each child keeps its own interpolator; alphaAnim and rotateAnim are the same
		// objects used for the small ring.
		AnimationSet aSet = new AnimationSet(false);
		aSet.addAnimation(bigScaleAnim);
		aSet.addAnimation(alphaAnim);
		aSet.addAnimation(rotateAnim);
		aSet.setFillAfter(true);
		bigLayout.startAnimation(aSet);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	class LoadDevicesListThread extends Thread
	{
		@Override
		public void run() 
		{
			// Cleared first so a repeated load does not append duplicate users.
			arrayuserInfo.clear();
			String MSG=m_app.ahomedb.ahome_userList(strPhone,strPW);
			// Users are copied only on "1"; on any other result the list stays empty.
			if(MSG.equals("1"))
			{
				for (int i = 0; i < m_app.ahomedb.arrayUserInfos.size(); i++) {
					UserInfo userInfo = m_app.ahomedb.arrayUserInfos.get(i);
					arrayuserInfo.add(userInfo);
				}
			}
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			if(msg.obj.equals("1"))
			{
				// Buttons beyond the loaded count keep the visibility set in the layout.
				if (arrayuserInfo.size() > 0) {
					for (int i = 0; i < arrayuserInfo.size(); i++) {
						ImageButton imageView = (ImageButton) findViewById(idArray[i]);
						imageView.setOnClickListener(new ImageBtnOnClick(arrayuserInfo.get(i)));
						imageView.setVisibility(View.VISIBLE);
					}
				}
				// The ring animations start only after a successful load.
				initAnim();
			}
			else
				ToastUtils.makeShortToast(mContext, msg.obj.toString());
		}
	};
}

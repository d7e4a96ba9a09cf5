/*
 * Full-screen splash that fades its image in over 1.5 seconds and, when the fade ends, chooses the
 * next screen and finishes itself. The first launch is tracked by a flag in this activity's own
 * preferences. On that launch it creates the LitePal database and seeds default local rows before
 * opening GuideActivity. Later launches read a separate preference file to pick GuideActivity or
 * ALoginActy.
 */
package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.R;

import org.litepal.tablemanager.Connector;

public class WelcomeActivity extends Activity implements Animation.AnimationListener {

	private Intent intent;
	private MyApplication m_app;
	private Context mContext;
	/** 
	 * 欢迎动画界面
	 */
	private ImageView imgView;
	// 判断是否是第一次启动
	private SharedPreferences sp = null;

	private static final String IS_FIRST = "first";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ahome_acty_welcome);

		init();
		imgView = (ImageView) findViewById(R.id.ahome_acty_welcome_img);
		// getPreferences is private to this activity, so this first-run flag is separate from the
		// "first" file read in onAnimationEnd.
		sp = this.getPreferences(MODE_PRIVATE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1.00f);
		animation.setDuration(1500);
		animation.setAnimationListener(this);
		imgView.startAnimation(animation);
	}

	private void init() {
		mContext = this;
		m_app = (MyApplication)mContext.getApplicationContext();
		intent = new Intent();
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		boolean isFirst = sp.getBoolean(IS_FIRST, true);
		// 如果是第一次启动，则先进入功能引导页
		if (isFirst) {
			// Opens the LitePal database, creating it if needed, so the seeding calls below have
			// tables to write into.
			Connector.getDatabase();
			m_app.sqlitedb.addRegObjectInfo();
			m_app.sqlitedb.addDevicesInfo();
			m_app.sqlitedb.addConfigsInfo();
			m_app.sqlitedb.addClientBaseGetInfo("", "", "", "", "");

			SharedPreferences.Editor editor = sp.edit();
			// Clearing the flag with a synchronous commit stops the seeding from running again on
			// later launches.
			editor.putBoolean(IS_FIRST, false);
			editor.commit();
			intent.setClass(getApplicationContext(), GuideActivity.class);
			intent.putExtra("isLogin", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// 第一次打开这个apk
			SharedPreferences first = getSharedPreferences("first", Context.MODE_PRIVATE);
			//取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		    boolean isfirst = first.getBoolean("firststart", true);
			// The read defaults to true, so a missing firststart key sends the user to the guide.
			if (isfirst) {
				startActivity(new Intent(getApplicationContext(),GuideActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),ALoginActy.class));
			}
		}
		// Finishing here removes the splash from the back stack on every path.
		WelcomeActivity.this.finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
}

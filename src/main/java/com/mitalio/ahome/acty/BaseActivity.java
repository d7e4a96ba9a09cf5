package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mitalio.watch.hb.ScreenManagers;

/**
 * 所有页面的基类：context 指向本页面；打开的页面记在 ScreenManagers 中，退出程序时 closeOther 关闭其它页面
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Registered after super.onCreate so that closeOther can find this page. onDestroy removes
		// it again before the base teardown runs.
		ScreenManagers.getScreenManager1().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ScreenManagers.getScreenManager1().popActivity(this);
		super.onDestroy();
	}

	/**
	 * 关闭除 activity 以外的所有页面
	 */
	public void closeOther(Activity activity) {
		ScreenManagers.getScreenManager1().popAllActivityExceptOne(activity);
	}
}

/*
 * Shows the installed version name and opens UpdateManager's automatic check when the update
 * button is pressed. A worker thread fetches the server's version name, and the result is shown
 * once it returns.
 */
package com.mitalio.ahome.acty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitalio.watch.R;
import com.mitalio.watch.child.view.UpdateManager;

public class AboutUsActy extends BaseActivity {
	
	private Context mContext;
	private TextView txtVersion;//版本号
	private TextView txtNum;	//本地版本号
	private String versionName = "";	//本地版本号
	/**
	 * Written by the worker thread and read in the Runnable it posts.
	 */
	private String versionNum = "";		//业务版本号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_aboutus);
		init();
		//获取本地版号
		versionName=UpdateManager.getVersionName(mContext);
		txtNum.setText("V"+versionName);
		// The server's version is asked for on a worker thread and shown when it comes back.
		new Thread() {
			@Override
			public void run() {
				//获取业务版号
				versionNum = UpdateManager.getNetVersionName(mContext);
				// TextViews may only be changed on the UI thread, so the fetched value is posted
				// back.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtVersion.setText("最新版本"+versionNum);
					}
				});
			}
		}.start();
	}

	private void init() {
		mContext=this;
		TextView titleName = (TextView) findViewById(R.id.title_name_text);
		titleName.setText("关于我们");
		txtVersion=(TextView) findViewById(R.id.ahome_acty_aboutus_txtversion);
		txtNum=(TextView) findViewById(R.id.ahome_acty_aboutus_txtnum);
	}

	public void onclick_update(View view){
		UpdateManager uManager=new UpdateManager(this);
		uManager.autoCheckUpdate();
	}
	
	public void OnBtClick_GoBack(View view) {
		finish();
	}
}

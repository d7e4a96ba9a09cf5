/*
 * Shows a menu of three record categories, internet, chat and screen, and opens the matching list
 * activity when one is tapped; the back icon closes the menu.
 */
package com.mitalio.guard.pc.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

/**
 * 违规记录查询类型
 */
public class NetRecordActy extends BaseActivity{

	private LinearLayout inter,chat,scre;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_net_activity_net_record);
		init();
	}
	private void init(){
		inter = (LinearLayout) findViewById(R.id.Log_laouy_Internet);
		chat = (LinearLayout) findViewById(R.id.Log_laouy_chat);
		scre = (LinearLayout) findViewById(R.id.Log_laouy_screen);
		inter.setOnClickListener(listener);
		chat.setOnClickListener(listener);
		scre.setOnClickListener(listener);
		back = (ImageView) findViewById(R.id.guard_pc_record_back);
		back.setOnClickListener(listener);
	}
	/**
	 * One listener serves all four views and picks the action by view id. Opening a category uses
	 * a plain startActivity with no extras and no result, so this menu stays underneath and shows
	 * again when the category screen closes.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {	
				// 返回
				case R.id.guard_pc_record_back:
					finish();
					break;
					// 网络
				case R.id.Log_laouy_Internet:
					Intent intent = new Intent(NetRecordActy.this,NewsInternetActy.class);
					startActivity(intent);
					break;
					// 聊天
				case R.id.Log_laouy_chat:
					Intent intent_tow = new Intent(NetRecordActy.this,NewsChatActy.class);
					startActivity(intent_tow);
					break;
					// 屏幕
				case R.id.Log_laouy_screen:
					Intent intent_one = new Intent(NetRecordActy.this,NewsScreenActy.class);
					startActivity(intent_one);
					break;
			}
		}
	};
}

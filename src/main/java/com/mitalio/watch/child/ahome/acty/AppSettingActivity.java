/*
 * Shows the basic settings screen for the signed-in user. onCreate reads the phone and user name
 * saved under "Spreferences_Users", and initView shows them as the title, a masked phone and the
 * nickname. initView also makes this activity the click listener for three rows. onClick routes
 * each row: the phone row opens the registration screen with a "state" extra of 0, the password
 * row opens the reset screen, and the exit row returns to the login screen.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitalio.ahome.acty.ALoginActy;
import com.mitalio.ahome.acty.ARegistActy;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

/**
 * 
 * @类描述:APP系统设置界面
 * 
 */
public class AppSettingActivity extends BaseActivity implements View.OnClickListener {
	
	String strPhone,strUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);
		// Both fields must be read before initView, which displays them. A missing key yields the
		// empty string, so getPhone and setText never receive null from here.
		SharedPreferences sp = getSharedPreferences("Spreferences_Users", MODE_PRIVATE);	
		strPhone = sp.getString("Phone", "");
		strUserName = sp.getString("UserName", "");		
		initView();
	}

	private void initView() {
		TextView title_text = (TextView)findViewById(R.id.title_name_text);
		title_text.setText("基本设置");
		TextView phone = (TextView) findViewById(R.id.phone_text);
		phone.setText(getPhone(strPhone));
		TextView username = (TextView) findViewById(R.id.nickname_text);
		username.setText(strUserName);
		View phone_layout = findViewById(R.id.phone_edit_layout);
		phone_layout.setOnClickListener(this);
		View password_layout = findViewById(R.id.password_edit_layout);
		password_layout.setOnClickListener(this);
		View exit_layout = findViewById(R.id.exit_layout);
		exit_layout.setOnClickListener(this);
	}

	// 返回
	public void OnBtClick_GoBack(View view) {
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.phone_edit_layout:
			intent.setClass(this, ARegistActy.class);
			intent.putExtra("state", 0);
			startActivity(intent);
			break;
		case R.id.password_edit_layout:
			intent.setClass(this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_layout:
			intent.setClass(this, ALoginActy.class);
			intent.putExtra("exit", true);
			// With FLAG_ACTIVITY_CLEAR_TOP, a login screen already running in this task is brought
			// back and the activities above it are finished, instead of a new one being stacked on
			// top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private String getPhone(String phone){		
		// Keeps the first three and the last length-7 characters and masks the middle, e.g.
		// "13812345678" becomes "138****5678"; a stored phone shorter than 7 characters, including
		// the empty default, is shown as stored.
		if (phone.length() < 7) return phone;
		String re = phone.substring(0, 3)+"****"+phone.substring(7, phone.length());	
		return re;		
	}
	
}

/*
 * Lets the user confirm a change of the bound phone number: the old number is read from the
 * "Spreferences_Users" preferences, the new one comes from the launching intent, and both are
 * shown read-only. The user retypes the new number to confirm it. A valid confirmation starts a
 * background thread that calls the app database's reset method and posts the returned string to a
 * main-thread handler. That handler either sends the user back to the login screen or shows the
 * returned text as a toast.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.ALoginActy;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

/**
 * 修改绑定手机页
 * @类名 ResetPhoneActivity
 */
public class ResetPhoneActivity extends BaseActivity {
    private EditText oldPhoneEdit, newPhoneEdit, againPhoneEdit;
    String strMobile, phoneStr;
    String oldPhone;
    MyApplication m_app;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_reset_phone);

	SharedPreferences sPreferences = getSharedPreferences("Spreferences_Users", MODE_PRIVATE);
	// Defaults to an empty string when no phone is stored; this value is both displayed and sent
	// as the old number.
	oldPhone = sPreferences.getString("Phone", "");
	initView();
    }

    /**
     * InitView
     */
    private void initView() {
	m_app = (MyApplication) getApplicationContext();
        TextView titlename = (TextView) findViewById(R.id.title_name_text);
        titlename.setText("修改绑定手机");

	// phoneStr is the value the thread actually sends; the disabled text field only mirrors it.
	phoneStr = getIntent().getStringExtra("phone");
	oldPhoneEdit = (EditText) findViewById(R.id.old_phone_edit);
	newPhoneEdit = (EditText) findViewById(R.id.new_phone_edit);
	againPhoneEdit = (EditText) findViewById(R.id.phone_input_again);

	oldPhoneEdit.setText(oldPhone);
	oldPhoneEdit.setEnabled(false);
	newPhoneEdit.setText(phoneStr);
	newPhoneEdit.setEnabled(false);
    }

    public void OnBtClick_GoBack(View view) {
	finish();
    }

    /**
     * Checks run in this order: length, then a non-empty retype, then equality. Only the length is
     * checked, so a 10-character input such as "1380013800" gives "新手机号不合法", and any 11 characters
     * pass.
     */
    public void overClickBtn(View view) {
	strMobile = newPhoneEdit.getText().toString().trim();
	String strAgainMobile = againPhoneEdit.getText().toString().trim();
	if (strMobile.length() == 11) {
	    if (strAgainMobile.length() == 0) {
		ToastUtils.makeShortToast(ResetPhoneActivity.this, "请再次输入新手机号");

	    } else {
		if (strMobile.equals(strAgainMobile)) {
		    LoadingDialog.showLoadingDlg(ResetPhoneActivity.this, true);
		    // The database call runs off the main thread, and its result comes back through
		    // mUIHandler.
		    new RegistPhoneThread().start();

		} else {
		    ToastUtils.makeShortToast(ResetPhoneActivity.this, "两次输入的手机号不一致");
		}
	    }
	} else {

	    if (strMobile.length() == 0) {
		ToastUtils.makeShortToast(ResetPhoneActivity.this, "请输入新手机号");

	    } else {
		ToastUtils.makeShortToast(ResetPhoneActivity.this, "新手机号不合法");
	    }
	}

    }

    class RegistPhoneThread extends Thread {

	@Override
	public void run() {
	    // Sends the untrimmed intent value phoneStr, not the trimmed strMobile that was validated.
	    String MSG = m_app.ahomedb.ahome_Reset_Phone(oldPhone, phoneStr);
	    Message uiMsg = mUIHandler.obtainMessage();
	    uiMsg.obj = MSG;
	    mUIHandler.sendMessage(uiMsg);
	}

    }

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so
     * handleMessage runs on the main thread and may touch the UI.
     */
    private Handler mUIHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    LoadingDialog.showLoadingDlg(ResetPhoneActivity.this, false);
	    // The string "1" means success; any other returned string is shown as the message.
	    if (msg.obj.equals("1")) {
		ToastUtils.makeShortToast(ResetPhoneActivity.this, "修改成功");
                Intent intent = new Intent();
                intent.setClass(ResetPhoneActivity.this, ALoginActy.class);
                intent.putExtra("exit", true);
                // CLEAR_TOP removes the activities stacked above an existing login activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
	    } else {
		ToastUtils.makeShortToast(ResetPhoneActivity.this, msg.obj + "");
	    }

	}
    };

}

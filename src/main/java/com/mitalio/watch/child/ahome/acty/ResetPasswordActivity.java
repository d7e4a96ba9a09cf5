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
 * 修改密码页: the old password must match the stored one; the new one (6 to 16 characters, typed
 * twice) is sent with PwdReset, then the login screen opens.
 */
public class ResetPasswordActivity extends BaseActivity {
	private EditText oldPwdEdit, newPwdEdit, againPwdEdit;
	private String strPhone, strOldPwd, strNewPwd;
	private MyApplication m_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		// Both values are read once here; the old password is checked against this stored copy,
		// not against the server.
		SharedPreferences sPreferences = getSharedPreferences("Spreferences_Users", MODE_PRIVATE);
		strPhone = sPreferences.getString("Phone", "");
		strOldPwd = sPreferences.getString("Pwd", "");
		initView();
	}

	private void initView() {
		m_app = (MyApplication) getApplicationContext();
		TextView titlename = (TextView) findViewById(R.id.title_name_text);
		titlename.setText("修改密码");
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		againPwdEdit = (EditText) findViewById(R.id.pwd_input_again);
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	public void overClickBtn(View view) {
		String strOld = oldPwdEdit.getText().toString().trim();
		strNewPwd = newPwdEdit.getText().toString().trim();
		String strAgain = againPwdEdit.getText().toString().trim();
		// Checks run in this order and only the first failing one is shown. All three fields are
		// trimmed, so the 6 to 16 limit counts characters without leading or trailing spaces.
		if (strOld.length() == 0) {
			ToastUtils.makeShortToast(this, "请输入原密码");
		} else if (!strOld.equals(strOldPwd)) {
			ToastUtils.makeShortToast(this, "原密码不正确");
		} else if (strNewPwd.length() < 6 || strNewPwd.length() > 16) {
			ToastUtils.makeShortToast(this, "新密码长度为6-16位");
		} else if (!strNewPwd.equals(strAgain)) {
			ToastUtils.makeShortToast(this, "两次输入的密码不一致");
		} else {
			// The dialog is closed by the handler whatever the result.
			LoadingDialog.showLoadingDlg(this, true);
			new ResetPwdThread().start();
		}
	}

	class ResetPwdThread extends Thread {
		@Override
		public void run() {
			// Blocking call, kept off the UI thread; "1" means success, and any other text is
			// shown as the error.
			String MSG = m_app.ahomedb.ahome_Reset(strPhone, "modify", strNewPwd);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(ResetPasswordActivity.this, false);
			if ("1".equals(msg.obj)) {
				ToastUtils.makeShortToast(ResetPasswordActivity.this, "修改成功");
				Intent intent = new Intent();
				intent.setClass(ResetPasswordActivity.this, ALoginActy.class);
				intent.putExtra("exit", true);
				// CLEAR_TOP removes the screens above an existing login screen, so Back cannot
				// return here after the password has changed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				ToastUtils.makeShortToast(ResetPasswordActivity.this, msg.obj + "");
			}
		}
	};
}

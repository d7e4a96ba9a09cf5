/*
 * Lets the user type a phone number and a name and adds them as a family or non-family contact. In
 * parent mode the add runs on a worker thread through the application's contacts manager.
 * Otherwise the code writes straight to the launcher's contacts provider and closes the screen.
 * Typing a number looks it up in the device address book and fills in the name field. Worker
 * threads send a result code to mUIHandler, which closes the loading dialog and then either
 * finishes the activity or shows an error.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.ContactsInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

public class AddNumByInput extends BaseActivity implements View.OnClickListener {
	/**
	 * This arg1 tag marks result messages from both worker threads. The handler ignores any other
	 * arg1 value.
	 */
	private final static int MSG_RET_P_ADD_FAMILY_NUM = 1;
	private EditText m_EditNum = null;
	private EditText m_EditName = null;
	private TextView exefamily_queding;
	private ImageView left;
	private TextView middle;
	/**
	 * When true, adding and editing go through the contacts manager on a background thread. When
	 * false, the local provider is written directly.
	 */
	private boolean mbIsParent = true;
	/**
	 * This holds a trimmed copy of the input taken in OnBtClick_Ok. The worker threads and
	 * modifyNum read this copy, not the EditText.
	 */
	private String m_strNum = null;
	private String m_strName = null;
	/**
	 * True stores type 2 and false stores type 1 in every record built here.
	 */
	private boolean m_bIsFamily = true;// 是否作为亲情号添加
	private Dialog mLoadingDlg;
	private Handler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guard_phone_activity_phonefamily_exe_main);
		// The handler must exist before init wires up the click listeners, because a click can
		// start a thread that posts to mUIHandler.
		handler();
		init();
	}

	public void init() {
		// An absent boolean extra reads as false, which picks direct local writes and the
		// non-family type.
		Bundle bundle = this.getIntent().getExtras();
		mbIsParent = bundle.getBoolean("isPraent");
		m_bIsFamily = bundle.getBoolean("isFamily");
		exefamily_queding = (TextView) findViewById(R.id.exefamily_queding);
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView)findViewById(R.id.middle);
		m_EditNum = (EditText) findViewById(R.id.family_number_edittext);
		m_EditName = (EditText) findViewById(R.id.family_name_edittext);
		m_EditNum.addTextChangedListener(new TextNumWatcher());
		middle.setText("添加亲情号");

		m_EditNum.addTextChangedListener(new TextNumWatcher());
		exefamily_queding.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	public void OnBtClick_Ok(View v) {
		// Because of the trim, input made only of spaces counts as empty and is rejected below.
		m_strNum = m_EditNum.getText().toString().trim();
		m_strName = m_EditName.getText().toString().trim();
		if (m_strNum == null || 0 == m_strNum.length()) {
			Toast.makeText(AddNumByInput.this, "号码不能为空,请输入一个有效号码！",
					Toast.LENGTH_LONG).show();
			return;
		}
		checkNum();
	}

	public void checkNum() {
		// A result of 0 goes on to add the number, 1 or 2 shows a refusal dialog, and any other
		// value does nothing.
		int iType = getNumType(m_strNum);
		switch (iType) {
		case 0:
			addNum();
			break;
		case 1:
			new AlertDialog.Builder(AddNumByInput.this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("添加失败，该号码已经在黑名单中！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		case 2:
			new AlertDialog.Builder(AddNumByInput.this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("添加失败，该号码已经在亲情号中！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		default:
			break;
		}
	}

	public void addNum() {
		// The loading dialog shown here is closed only by mUIHandler once the thread reports back.
		if (mbIsParent) {
			LoadingDialog.showLoadingDlg(this, true);
			new AddContactsThread().start();
		} else {
			ContentResolver contentResolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("name", m_strName);
			values.put("number", m_strNum);
			values.put("type", m_bIsFamily ? 2 : 1); // 分家里人和同事，2是家人
			// Each local insert gets a fresh UUID as its guid.
			values.put("guid", StringUtil.CreateUUID());
			values.put("upload", 1);
			contentResolver.insert(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
					values);
			setResult(RESULT_OK);
			finish();
		}
	}

	public void modifyNum() {
		if (mbIsParent) {
			LoadingDialog.showLoadingDlg(this, true);
			new ModifyContactsThread().start();
		} else {
			ContentResolver contentResolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("name", m_strName);
			values.put("number", m_strNum);
			values.put("type", m_bIsFamily ? 2 : 1); // 分家里人和同事，2是家人
			values.put("upload", 2);
			// The where clause matches every row with this number, so if there are duplicates they
			// are all updated. Because number is also the match key, only name and type actually
			// change.
			contentResolver.update(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
					values, "number=?", new String[] { m_strNum });
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * In parent mode this returns 0 without a query, so duplicate checks happen in p_checkContacts
	 * instead. Otherwise it returns the type of the last matching row, or 0 if none match. For
	 * example, rows of type 1 then 2 give 2.
	 */
	public int getNumType(String strNum) {
		int iRet = 0;
		if (mbIsParent) {

		} else {
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(
					LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, new String[] {
							"_id", "name", "number",
							"guid", "type" }, "number=?", new String[] { strNum }, null);
			int iTypeIndex = cursor.getColumnIndexOrThrow("type");// 索引
			try {
				while (cursor.moveToNext()) {
					iRet = cursor.getInt(iTypeIndex);
				}
			} finally {
				cursor.close();
			}
		}
		return iRet;
	}

	/** 返回和确定按钮 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.exefamily_queding:
			// OnBtClick_Ok does not use its View argument.
			OnBtClick_Ok(exefamily_queding);
		default:
			break;
		}
	}

	class AddContactsThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Any nonzero code skips the add and goes to the handler as arg2. The handler shows a
			// dialog for 2 or 3 and a toast for 0 and -1 to -4.
			int iRet = app.m_ContactsInfoManager.p_checkContacts(
					AddNumByInput.this, m_strNum, null);
			if (iRet != 0) {
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_ADD_FAMILY_NUM;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
				return;
			}

			ContactsInfo contactsInfo = new ContactsInfo(m_strNum, m_strName,
					StringUtil.CreateUUID(), m_bIsFamily ? 2 : 1, 0);
			iRet = app.m_ContactsInfoManager.p_addContacts(AddNumByInput.this,
					contactsInfo);
			// Only code 1 reloads the contacts list, and it does so on this thread before the UI
			// is told. So the list is already updated when the activity finishes.
			if (iRet == 1) {
				// 添加成功后重新获取号码列表
				app.m_ContactsInfoManager.p_getContactsList(AddNumByInput.this,
						true);
			}

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_ADD_FAMILY_NUM;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class ModifyContactsThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Every edit builds its record with a new UUID.
			ContactsInfo contactsInfo = new ContactsInfo(m_strNum, m_strName,
					StringUtil.CreateUUID(), m_bIsFamily ? 2 : 1, 0);
			int iRet = app.m_ContactsInfoManager.p_modifyContacts(
					AddNumByInput.this, contactsInfo);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_ADD_FAMILY_NUM;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class TextNumWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit runs an exact-number query against the address book on the UI thread. The
			// last matching contact's name wins, and no match sets the name field to an empty
			// string, replacing anything the user typed.
			String strNum = s.toString();
			String strName = "";
			ContentResolver cr = getContentResolver();
			Cursor c = cr.query(Phone.CONTENT_URI, new String[] {
					Phone.DISPLAY_NAME, Phone.NUMBER },
					Phone.NUMBER + "=?", new String[] { strNum }, null);
			try {
				int iNameIndex = c
						.getColumnIndexOrThrow(Phone.DISPLAY_NAME);// 索引
				// The returned index is not used. The call only makes sure the number column
				// exists, and throws if it does not.
				c.getColumnIndexOrThrow(Phone.NUMBER);// 联系人号码列须存在
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					strName = c.getString(iNameIndex);
				}
			} finally {
				c.close();
			}
			m_EditName.setText(strName);
		}
	}

	public void handler() {
		// The no-argument Handler binds to the current thread's looper. Since this runs from
		// onCreate, handleMessage runs on the UI thread and can safely touch views.
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading dialog is dismissed first, whatever the outcome, so a failure does
				// not leave the screen blocked.
				LoadingDialog.showLoadingDlg(AddNumByInput.this, false);
				switch (msg.arg1) {
				case MSG_RET_P_ADD_FAMILY_NUM:
					switch (msg.arg2) {
					// Only code 1 closes the screen with RESULT_OK. Every other code keeps the
					// input on screen so the user can retry.
					case 1:
						setResult(RESULT_OK);
						finish();
						break;
					case 0:
						Toast.makeText(AddNumByInput.this, "添加号码失败，参数错误！",
								Toast.LENGTH_LONG).show();
						break;
					case -1:
						Toast.makeText(AddNumByInput.this, "文件解析失败！",
								Toast.LENGTH_LONG).show();
						break;
					case -2:
						Toast.makeText(AddNumByInput.this, "添加号码失败，文件解析出错！",
								Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(AddNumByInput.this, "服务器连接失败，请检查网络",
								Toast.LENGTH_LONG).show();
						break;
					case -4:
						Toast.makeText(AddNumByInput.this, "参数构建失败!",
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						new AlertDialog.Builder(AddNumByInput.this)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("添加失败，该号码已经在亲情号中！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
						break;
					case 3:
						new AlertDialog.Builder(AddNumByInput.this)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("添加失败，该号码已经在黑名单中！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This hides the loading dialog in case the activity is destroyed while a worker thread is
		// still running.
		LoadingDialog.showLoadingDlg(AddNumByInput.this, false);
	}
}

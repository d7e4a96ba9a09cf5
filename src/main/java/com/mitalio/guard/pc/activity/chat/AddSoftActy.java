/*
 * Lets a user enter or edit a software name and executable name for a chat or game entry, with an
 * on/off switch. init reads the existing entry, the list of current entries, the add type and the
 * modify flag from the launching intent, then fills the form. On OK, the input is validated and
 * checked for duplicates, and a new ExeInfo is built. A worker thread sends it through the
 * application's account object. The result comes back through a main-thread Handler, which hides
 * the loading dialog, shows a toast, and may finish with RESULT_OK.
 */
package com.mitalio.guard.pc.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

public class AddSoftActy extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private EditText m_EditSoftName;
	private EditText m_EditExeName;
	private SwitchButton m_TextEnable;
	private TextView m_btOk;

	/**
	 * Entries already present, used only for the duplicate check; it must be non-null before OK is
	 * pressed.
	 */
	private ArrayList<ExeInfo> m_ArrayExeInfo;
	/**
	 * Entry passed in by the caller; it must be non-null because its names fill the form and its
	 * GUID is reused for the new entry.
	 */
	private ExeInfo m_ExeInfo;
	private ExeInfo m_NewExeInfo;
	/**
	 * Matched against ADD_EXE_TYPE_CHAT; any other value, including the default 0, takes the game
	 * path in AddExeThread.
	 */
	private int m_iAddType = 0;
	private boolean m_bIsModify = false;
	private Dialog mLoadingDlg;

	private Handler mUIHandler;
	
	
	private ImageView left;
	private TextView middle;
	private TextView right ,queding;
	private TextView set_islimit;
	private int islimit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_chat_acty_addsoft_acty_main);
		init();
		
	}
	/**
	 * Requires intent extras to be present, since getBoolean and getInt are called on them without
	 * a null check.
	 */
	public void init() {
		Bundle extras = getIntent().getExtras();
		m_bIsModify = extras.getBoolean("Modify");
		m_iAddType = extras.getInt("type");

		m_ExeInfo = getIntent().getParcelableExtra("com.mitalio.ExeInfo");
		m_ArrayExeInfo = getIntent().getParcelableArrayListExtra(
				"com.mitalio.ExeInfoArray");
		
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);

		middle.setText("添加软件");
		middle.setTextSize(20);
		
		left.setOnClickListener(this);
		
		m_EditSoftName = (EditText) findViewById(R.id.goods_name_edittext);
		m_EditExeName = (EditText) findViewById(R.id.file_name_edittext);
		m_TextEnable = (SwitchButton) findViewById(R.id.dialog_exe_switch_button);
		m_btOk = (TextView)findViewById(R.id.addgods_queding);
		
		m_EditSoftName.setText(m_ExeInfo.m_strSoftName);
		
		m_EditExeName.setText(m_ExeInfo.m_strExeName);

		m_TextEnable.setChecked(true);
		m_TextEnable.setOnCheckedChangeListener(this);
		
		m_btOk.setOnClickListener(this);
		
		// Must run here, before any OK press, because AddExeThread posts to mUIHandler; creating
		// it on the main thread binds it to the main looper.
		handler();
	}

	@Override
	protected void onResume() {
		// Re-enables the OK button each time the screen returns to the foreground.
		setLayoutClickable(true);
		super.onResume();
	}

	public void OnBtClick_GoBack(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Only the OK button is affected; the other fields stay editable.
	 */
	public void setLayoutClickable(boolean bClickable) {
		m_btOk.setEnabled(bClickable);
	}

	/**
	 * Request codes carried in Message.arg1; the server result goes in arg2.
	 */
	public final static int MSG_RET_ADD_CHAT_EXE = 0;
	public final static int MSG_RET_MODIFY_CHAT_EXE = 1;
	public final static int MSG_RET_ADD_GAME_EXE = 2;
	public final static int MSG_RET_MODIFY_GAME_EXE = 3;

	/**
	 * Values expected in the "type" extra.
	 */
	public final static int ADD_EXE_TYPE_CHAT = 1;
	public final static int ADD_EXE_TYPE_GAME = 2;
	public void OnBtClick_OK(View view) {
		String strSoftName = m_EditSoftName.getText().toString().trim();
		String strExeName = m_EditExeName.getText().toString().trim();
		// trim() never returns null, so only the length test can fire; the button is re-enabled
		// when the alert is acknowledged.
		if (strSoftName == null || strSoftName.length() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("软件名不能为空！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setLayoutClickable(true);

								}
							}).show();
			return;
		}
		if (strExeName == null || strExeName.length() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("文件名不能为空！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setLayoutClickable(true);

								}
							}).show();

			return;
		}

		// When modifying, the entry being edited is not counted as a duplicate
		boolean bExist = false;
		// Exe names are compared exactly, so case differences are not treated as duplicates. For
		// example, when modifying entry G1 named "a.exe", G1 itself is skipped, but another entry
		// named "a.exe" with GUID G2 blocks the save.
		for (int i = 0; i < m_ArrayExeInfo.size(); ++i) {
			ExeInfo ExeInfo = m_ArrayExeInfo.get(i);
			if (m_bIsModify && ExeInfo.m_strGUID.equals(m_ExeInfo.m_strGUID))
				continue;

			if (ExeInfo.m_strExeName.equals(strExeName)) {
				bExist = true;
				break;
			}
		}
		if (bExist) {
			Toast.makeText(this, "此软件已经存在，请不要重复添加！",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// A checked switch maps to 1 and an unchecked one to 0.
		if (m_TextEnable.isChecked()) {
			islimit = 1;
		}else {
			islimit = 0;
		}
		
		// The enable flag comes from the switch state computed above;
		// the GUID is reused so an edited entry keeps its identity.
		m_NewExeInfo = new ExeInfo(m_ExeInfo.m_strGUID, strSoftName, strExeName,islimit);

		// The dialog is not cancelable, so it stays up until handleMessage hides it.
		showLoadingDlg(true);
		new AddExeThread().start();
	}

	public void OnClick_Enable(View view) {
		// Flips between 1 and 0; any other starting value becomes 1.
		m_ExeInfo.m_iEnable = m_ExeInfo.m_iEnable == 1 ? 0 : 1;
	}

	private void showLoadingDlg(boolean bShow) {
		// Created lazily, so each show after a hide builds a fresh dialog.
		if (mLoadingDlg == null) {
			mLoadingDlg = LoadingDialog.createLoadingDialog(this, "加载数据，请稍候...");
			mLoadingDlg.setCancelable(false);
			mLoadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mLoadingDlg = null;
				}
			});
		}

		if (bShow) {
			mLoadingDlg.show();
		} else {
			// The field is cleared so the next show recreates the dialog. The cancel listener also
			// clears it.
			mLoadingDlg.cancel();
			mLoadingDlg = null;
		}
	}

	class AddExeThread extends Thread {
		/**
		 * Runs off the UI thread, so the account call can block without freezing the screen; only
		 * the result code crosses back, through a Message.
		 */
		public void run() {
			MyApplication application = (MyApplication) AddSoftActy.this
					.getApplicationContext();
			// The thread posts only the two add codes, whether the form is adding or modifying.
			if (m_iAddType == ADD_EXE_TYPE_CHAT) {
				int iRet = application.m_PCAccountInfo
						.addChatExe(m_NewExeInfo);
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_ADD_CHAT_EXE;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			}else {
				int iRet = application.m_PCAccountInfo
						.addGameExe(m_NewExeInfo);
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_ADD_GAME_EXE;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);	
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Finishes without calling setResult, so the caller receives Activity's default
			// RESULT_CANCELED.
			finish();
			break;
		case R.id.addgods_queding:
			OnBtClick_OK(m_btOk);
			break;

		default:
			break;
		}
	}
	@Override
	 public void onCheckedChanged(CompoundButton v, boolean arg1) {
		 
			switch (v.getId()) {
			
			case R.id.dialog_exe_switch_button:
				// Copies the switch state into the passed-in entry's enable flag, which is
				// separate from the islimit value read on OK.
				if (!m_TextEnable.isChecked()) {
					m_ExeInfo.m_iEnable = 0;
					m_TextEnable.setChecked(m_TextEnable.isChecked());
				}else {
					m_ExeInfo.m_iEnable = 1;
					m_TextEnable.setChecked(m_TextEnable.isChecked());
				}
				
				break;

			default:
				break;
			}
	 }
	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The dialog is hidden before the result is inspected, so every reply code clears
				// it.
				showLoadingDlg(false);
				switch (msg.arg1) {
				case MSG_RET_ADD_CHAT_EXE:// 聊天添加
					// Negative codes and codes 2 and 3 leave the form open for another try. Codes
					// 0 and 1 both return RESULT_OK and close the screen. For example, arg2 = 3
					// only shows a toast, while arg2 = 1 finishes the activity.
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeShortToast(AddSoftActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeShortToast(AddSoftActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加聊天软件失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeShortToast(AddSoftActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeShortToast(AddSoftActy.this, "客户端正在操作或不在线，请稍后重试！");
						setResult(RESULT_OK);
						finish();
						break;
					case 1:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加聊天软件成功！");
						setResult(RESULT_OK);
						finish();
						break;
					case 2:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加失败，该程序已在游戏程序中！");
						break;
					case 3:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加失败，该程序已在聊天程序中！");
						break;
					default:
						break;
					}
					break;
				case MSG_RET_ADD_GAME_EXE:// 游戏添加
					// Mirrors the chat branch, except that success uses a long Toast directly
					// instead of ToastUtils.
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeShortToast(AddSoftActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeShortToast(AddSoftActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加游戏软件失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeShortToast(AddSoftActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeShortToast(AddSoftActy.this, "客户端正在操作或不在线，请稍后重试！");
						setResult(RESULT_OK);
						finish();
						break;
					case 1:
						Toast.makeText(AddSoftActy.this, "添加游戏软件成功！",
								Toast.LENGTH_LONG).show();
						setResult(RESULT_OK);
						finish();
						break;
					case 2:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加失败，该程序已在游戏程序中！");
						break;
					case 3:
						ToastUtils.makeShortToast(AddSoftActy.this, "添加失败，该程序已在聊天程序中！");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
}

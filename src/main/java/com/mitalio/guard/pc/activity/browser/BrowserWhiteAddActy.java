/*
 * Lets the user enter a URL and a note, choose whether the entry is enabled, and add it to the
 * blacklist or whitelist chosen by the launching intent's "type" extra. Pressing confirm disables
 * the button and checks that the URL is not blank. It then shows a loading dialog and starts a
 * background thread that calls the application's browser manager, reloading the matching list on
 * success. The thread posts the result to a UI-thread handler. The handler hides the dialog,
 * re-enables the button, shows a toast and finishes with RESULT_OK on success.
 */
package com.mitalio.guard.pc.activity.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

// ~: 添加网址黑白名单页面，只能手动添加网址
public class BrowserWhiteAddActy extends BaseActivity
{
	private Handler mUIHandler;

	private EditText addUrl;
	private EditText browser_inputnotes;
	private Button btn_determine;
	private SwitchButton add_swhich;
	// ~: 网址名称和备注
	private String url;
	private String remark;
	// ~: 网址类型，1代表黑名单，其他代表白名单
	private int m_iType = 0;
	// ~: 0代表不可用，1代表可用
	private int m_iUsable = 1;
	/**
	 * Values put in Message.arg1 to say which list the result in arg2 belongs to.
	 */
	private static final int MSG_RET_ADD_BLACK_URL = 1;
	private static final int MSG_RET_ADD_WHITE_URL = 2;
	private DialogActivity dialog;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ~: 布局
		setContentView(R.layout.guard_pc_activity_browser_browserwhiteadd);
		// ~: 获取类型信息
		Bundle extras = getIntent().getExtras();
		// A missing "type" key gives 0, which sends the entry down the whitelist path.
		m_iType = extras.getInt("type");
		// ~: 初始化控件
		init();
		mUIHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Runs for every result, failures included, so the user can retry after an error
				// toast.
				LoadingDialog.showLoadingDlg(BrowserWhiteAddActy.this, false);
				setLayoutClickable(true);
				switch (msg.arg1)
				{
					case MSG_RET_ADD_BLACK_URL:
					switch (msg.arg2)
					{
						// On the blacklist path, -1 also closes the page with RESULT_OK, while the
						// whitelist path below only shows a toast for -1.
						case -1:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "客户端正在操作或不在线，请稍后重试！");
						setResult(RESULT_OK);
						finish();
						break;

						case -4:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "服务器连接失败，请检查网络");
						break;

						case -5:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "参数构建失败!");
						break;

						case -6:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加网址黑名单失败，文件解析出错！");
						break;

						case -7:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "文件解析失败！");
						break;

						case 1:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加成功！");
						setResult(RESULT_OK);
						finish();
						break;

						// Codes 2 and 3 mean a duplicate in the blacklist or the whitelist; they
						// are handled the same way in both branches.
						case 2:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加失败，该网址已在黑名单中！");
						break;

						case 3:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加失败，该网址已在白名单中！");
						break;
					}
					break;

					case MSG_RET_ADD_WHITE_URL:
					switch (msg.arg2)
					{
						case -1:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加网址白名单失败，参数错误！");
						break;

						case -4:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "服务器连接失败，请检查网络");
						break;

						case -5:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "参数构建失败!");
						break;

						case -6:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加网址白名单失败，文件解析出错！");
						break;

						case -7:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "文件解析失败！");
						break;

						case 1:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加成功！");
						setResult(RESULT_OK);
						finish();
						break;

						case 2:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加失败，该网址已在黑名单中！");
						break;

						case 3:
						ToastUtils.makeLongToast(BrowserWhiteAddActy.this, "添加失败，该网址已在白名单中！");
						break;
					}
					break;
				}
			}
		};
		add_swhich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Flips the flag instead of reading isChecked, so the flag matches the switch only
				// because both start enabled (field 1, switch checked in init).
				if (m_iUsable == 1)
				{
					m_iUsable = 0;
				}
				else
				{
					m_iUsable = 1;
				}
			}
		});
	}

	private void init()
	{
		addUrl = (EditText) findViewById(R.id.whiteurl_edittext);
		browser_inputnotes = (EditText) findViewById(R.id.addwhite_inputnote_edittext);
		btn_determine = (Button) findViewById(R.id.White_determine);
		add_swhich = (SwitchButton) findViewById(R.id.browser_add_switch_button);
		// init runs before the listener is attached in onCreate, so setting the switch checked
		// here does not flip m_iUsable.
		add_swhich.setChecked(true);
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText(R.string.browser_addwhite);
	}

	public void startOnclick(View v)
	{
		switch (v.getId())
		{
		// 是否可用
			case R.id.add_start:
			// Same toggle as the switch listener, acting on the same field.
			if (m_iUsable == 1)
			{
				m_iUsable = 0;
			}
			else
			{
				m_iUsable = 1;
			}
			break;

			// 点击“确定”后的操作
			case R.id.White_determine:
			// Disabled before validation so repeated taps cannot start a second thread; the
			// empty-URL dialog buttons or the result handler enable it again.
			setLayoutClickable(false);
			// 获取到输入的网址和备注
			url = addUrl.getText().toString().trim();
			remark = browser_inputnotes.getText().toString().trim();
			// Because of trim, a URL made only of spaces counts as empty, e.g. "   " becomes ""
			// with length 0.
			if (url == null || url.length() == 0)
			{
				dialog = new DialogActivity(this, R.layout.dialog_identifyandcancel, "网址不能为空！", new DialogActivity.LeaveMyDialogListener()
				{

					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
							case R.id.pop_isok:
							setLayoutClickable(true);
							dialog.dismiss();
							break;

							case R.id.pop_cancel:
							dialog.dismiss();
							setLayoutClickable(true);
							break;
						}
					}
				});
				dialog.show();
			}
			else
			{
				LoadingDialog.showLoadingDlg(this, true);
				new AddbrowserlThread().start();
			}
			break;
		}
	}

	public void setLayoutClickable(boolean bClickable)
	{
		btn_determine.setEnabled(bClickable);
	}

	@Override
	protected void onResume()
	{
		// Re-enables confirm whenever the page comes back to the foreground.
		setLayoutClickable(true);
		super.onResume();
	}

	public void OnBtClick_GoBack(View view)
	{
		finish();
	}

	// ~: 添加线程
	class AddbrowserlThread extends Thread
	{
		@Override
		public void run()
		{
			// The manager is reached through the application object, so every screen shares one
			// instance.
			MyApplication app = (MyApplication) getApplicationContext();
			if (m_iType == 1) // 黑名单
			{
				// Each entry gets a fresh UUID and the "B" tag; iRet is the code the handler
				// switches on, with 1 meaning success.
				int iRet = app.m_PCBrowserManager.addWebUrlBlack(new PCBrowserInfo(StringUtil.CreateUUID(), url, "B", remark, m_iUsable));
				if (iRet == 1) // 添加成功后，更新黑名单列表
				{
					ArrayList<PCBrowserInfo> arrayWebSiteBlackInfo = new ArrayList<PCBrowserInfo>();
					// The filled list is not used here; only the call's reload of the blacklist
					// matters.
					app.m_PCBrowserManager.getWebUrlBlack(BrowserWhiteAddActy.this, true, arrayWebSiteBlackInfo);
				}
				// The result goes back through the handler because toasts and finish must run on
				// the UI thread.
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_ADD_BLACK_URL;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			}
			else
			// ~: 白名单
			{
				// Same flow as the blacklist branch, with the "W" tag and the whitelist calls.
				int iRet = app.m_PCBrowserManager.addBrowserlWhite(new PCBrowserInfo(StringUtil.CreateUUID(), url, "W", remark, m_iUsable));
				if (iRet == 1) // 添加成功后，更新白名单列表
				{
					ArrayList<PCBrowserInfo> arrayWebSiteBlackInfo = new ArrayList<PCBrowserInfo>();
					// The list is again discarded; only the call's reload of the whitelist
					// matters.
					app.m_PCBrowserManager.getBrowserWhite(BrowserWhiteAddActy.this, true, arrayWebSiteBlackInfo);
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_ADD_WHITE_URL;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}
}

/*
 * Edits one existing browser URL entry on either the whitelist or the blacklist, as chosen by the
 * "type" extra. onCreate fills the URL, memo and enabled switch from the launching Intent's extras
 * and builds a UI-thread Handler. OnBtClick_Ok checks the URL, shows a loading dialog and starts
 * ModifyBrowserlThread. That thread sends the edited entry through the application's
 * m_PCBrowserManager and posts the result code back to the Handler. The Handler hides the loading
 * dialog, shows a toast and, only on result 1, returns RESULT_OK and closes the screen.
 */
package com.mitalio.guard.pc.activity.browser;

import android.app.Dialog;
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
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

public class BrowserModify extends BaseActivity
{
	private EditText url_edittext;
	private EditText medo_eidttext;
	private SwitchButton start_button;
	private Button isOK_button;
	private TextView title;
	private DialogActivity dialog;
	/**
	 * GUID of the entry being edited, taken from the "guid" extra and passed unchanged into the
	 * PCBrowserInfo the worker thread sends.
	 */
	private String m_strGUID;
	private String m_strUrl;
	private String m_strMemo;
	/**
	 * 1 means enabled. It is set from the "usable" extra, flipped by the switch listener and sent
	 * with the edit.
	 */
	private int m_iUsable = 1;
	private int m_iType = 0;    // 0-白名单，1-黑名单
	
	private Handler mUIHandler;
	/**
	 * Stored in Message.arg1 to tell the handler which list the result belongs to; arg2 carries
	 * the manager's result code.
	 */
	private static final int MSG_RET_MODIFY_BLACK_URL = 1;
	private static final int MSG_RET_MODIFY_WHITE_URL = 2;
	private Dialog mLoadingDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browsermodify);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing "type" falls through to the
		// whitelist branch and a missing "usable" leaves the switch off.
		m_iType = bundle.getInt("type");
		m_strGUID = bundle.getString("guid");
		m_strUrl = bundle.getString("url");
		m_strMemo = bundle.getString("memo");
		m_iUsable = bundle.getInt("usable");
		url_edittext = (EditText) findViewById(R.id.browser_modify_edittext);
		medo_eidttext = (EditText) findViewById(R.id.browser_modify_remark_edittext);
		start_button = (SwitchButton) findViewById(R.id.browser_modify_switch_button);
		isOK_button= (Button) findViewById(R.id.browser_modify_isOK_button);
		title = (TextView)findViewById(R.id.title_name_text);
		title.setText(R.string.browser_modify);
		url_edittext.setText(m_strUrl);
		medo_eidttext.setText(m_strMemo);
		if(m_iUsable == 1)
		{
			start_button.setChecked(true);
		}else {
			start_button.setChecked(false);
		}
		
		// Built here on the UI thread, so handleMessage runs there and may show toasts and finish
		// the activity even though results come from the worker thread.
		mUIHandler = new Handler() 
        {
            @Override
            public void handleMessage(android.os.Message msg) 
            {
            	// Hides the loading dialog shown by OnBtClick_Ok for every result, including codes
            	// with no case below, which end with no toast at all.
            	LoadingDialog.showLoadingDlg(BrowserModify.this, false);

                switch (msg.arg1)
                {
                case MSG_RET_MODIFY_BLACK_URL:
                	switch (msg.arg2)
                	{
                	// Only code 1 counts as success: the caller gets RESULT_OK and this screen
                	// closes, while every other code keeps it open so the user can correct the
                	// entry and retry.
                	case 1:
                		ToastUtils.makeLongToast(BrowserModify.this, "修改成功！");
                		setResult(RESULT_OK);
                		finish();
                		break;
                	case 2:
                		ToastUtils.makeLongToast(BrowserModify.this, "添加失败，该网址已在黑名单中！");
                		break;
                	case 3:
                		ToastUtils.makeLongToast(BrowserModify.this, "添加失败，该网址已在白名单中！");
                		break;
                	case -1:
                		ToastUtils.makeLongToast(BrowserModify.this, "客户端正在操作或不在线，请稍后重试！");
                		break;
                	case -4:
                		ToastUtils.makeLongToast(BrowserModify.this, "服务器连接失败，请检查网络");
                		break;
                	case -5:
                		ToastUtils.makeLongToast(BrowserModify.this, "参数构建失败!");
                		break;
                	case -6:
                		ToastUtils.makeLongToast(BrowserModify.this, "修改网址黑名单失败，文件解析出错！");
                		break;
                	case -7:
                		ToastUtils.makeLongToast(BrowserModify.this, "文件解析失败！");
                		break;
                	}
                	break;
                case MSG_RET_MODIFY_WHITE_URL:
                	switch (msg.arg2)
                	{
                	case 1:
                		ToastUtils.makeLongToast(BrowserModify.this, "修改成功！");
                		setResult(RESULT_OK);
                		finish();
                		break;
                	case 2:
                		ToastUtils.makeLongToast(BrowserModify.this, "添加失败，该网址已在黑名单中！");
                		break;
                	case 3:
                		ToastUtils.makeLongToast(BrowserModify.this, "添加失败，该网址已在白名单中！");
                		break;
                	case -1:
                		ToastUtils.makeLongToast(BrowserModify.this, "修改网址白名单失败，参数错误！");
                		break;
                	case -4:
                		ToastUtils.makeLongToast(BrowserModify.this, "服务器连接失败，请检查网络");
                		break;
                	case -5:
                		ToastUtils.makeLongToast(BrowserModify.this, "参数构建失败!");
                		break;
                	case -6:
                		ToastUtils.makeLongToast(BrowserModify.this, "修改网址白名单失败，文件解析出错！");
                		break;
                	case -7:
                		ToastUtils.makeLongToast(BrowserModify.this, "文件解析失败！");
                		break;
                	}
                	break;
                }
            }
        };
        
        // Flips m_iUsable on each change instead of reading isChecked. The switch was set from
        // m_iUsable before this listener was attached, so the two start in step: usable 1 shows
        // checked, and one toggle makes it 0.
        start_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(m_iUsable == 1)
				{
					m_iUsable = 0;
				}else {
					m_iUsable = 1;
				}				
			}
		});
	}
	
	/**
	 * Enables or disables the OK button; onResume and the empty-URL path both enable it.
	 */
	public void setLayoutClickable(boolean isOK)
	{
		isOK_button.setEnabled(isOK);
	}
	
	@Override
	protected void onResume()
	{
		setLayoutClickable(true);
		super.onResume();
	}
	
	public void OnBtClick_GoBack(View v)
	{
		// Reports RESULT_CANCELED, so a caller that reloads only on RESULT_OK does nothing.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void OnBtClick_Ok(View v)
	{
		// Trims both inputs into the members the worker thread reads. A URL made only of spaces
		// trims to empty and is rejected below.
		m_strUrl = url_edittext.getText().toString().trim();
		m_strMemo = medo_eidttext.getText().toString().trim();
		if (m_strUrl == null || m_strUrl.length() == 0)
        {
			// Either dialog button only dismisses the dialog and enables the OK button; no request
			// is sent.
			dialog = new DialogActivity(this, R.layout.dialog_identifyandcancel, "网址不能为空！", new DialogActivity.LeaveMyDialogListener() 
    		{
    			@Override
    			public void onClick(View view) 
    			{
    				switch (view.getId()) 
    				{
    				case R.id.pop_isok:
    					setLayoutClickable(true);
    					dialog.dismiss();
    					break;
    				case R.id.pop_cancel:
    					dialog.dismiss();
    					setLayoutClickable(true);
    					break;
    				default:
    					break;
    				}
    			}
    		});
    		dialog.show();
    		setLayoutClickable(true);
    		return;
        }
		// The fields are assigned before start, and Thread.start's happens-before rule makes sure
		// the worker sees the trimmed URL and memo.
		LoadingDialog.showLoadingDlg(this, true);
		new ModifyBrowserlThread().start();
	}
	
	class ModifyBrowserlThread extends Thread
	{
		@Override
		public void run()
		{
			MyApplication app = (MyApplication)getApplicationContext();
			Message uiMsg;
			int iRet;
			
			// m_iType 1 selects the blacklist call with list tag "B". Any other value, including
			// the default 0, takes the whitelist path with "W".
			if (m_iType == 1)	// 黑名单
			{
				PCBrowserInfo browserBlackInfo = new PCBrowserInfo(m_strGUID, m_strUrl, "B", m_strMemo, m_iUsable);
				iRet = app.m_PCBrowserManager.modifyWebUrlBlack(browserBlackInfo);
				// After a successful modify, the blacklist is fetched again through
				// getWebUrlBlack, so the result is posted only after that call returns.
				if (iRet == 1)
				{
					ArrayList<PCBrowserInfo> arrayWebSiteBlackInfo = new ArrayList<PCBrowserInfo>();
					app.m_PCBrowserManager.getWebUrlBlack(BrowserModify.this, true, arrayWebSiteBlackInfo);
				}
				
				// arg1 names the operation and arg2 holds the raw result code, which the handler
				// maps to a toast.
				uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_MODIFY_BLACK_URL;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			}
			else
			{
				PCBrowserInfo browserWhiteInfo = new PCBrowserInfo(m_strGUID, m_strUrl, "W", m_strMemo, m_iUsable);
				iRet = app.m_PCBrowserManager.modifybrowserlWhite(browserWhiteInfo);
				// Same as the blacklist path: on success the whitelist is fetched again through
				// getBrowserWhite before the result is posted.
				if (iRet == 1)
				{
					ArrayList<PCBrowserInfo> arrayWebSiteWhiteInfo = new ArrayList<PCBrowserInfo>();
					app.m_PCBrowserManager.getBrowserWhite(BrowserModify.this, true, arrayWebSiteWhiteInfo);
				}
				
				uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_MODIFY_WHITE_URL;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}
}

/*
 * Lets the user enter a new browser keyword with a memo and a switch, then adds it through the
 * application's browser manager on a background thread. Onclick_addWebKey disables submit, checks
 * the keyword and either shows an error dialog or shows a loading dialog and starts
 * AddWebKeyThread. The thread passes the manager's integer result to mUIHandler on the main
 * thread, which hides the loading dialog and then toasts, finishes or re-enables submit depending
 * on the code. The keyword, memo and usable flag are fields written on the UI thread before the
 * thread starts and read by it.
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
import com.mitalio.guard.pc.bean.PCWebKeyInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

public class BrowserWebKeyAddActy extends BaseActivity {

	/**
	 * 本地使用的返回码
	 */
	private static final int MSG_RET_ADD_KEY = 1;		// 添加关键字
	
	private EditText addwebkey;			// 添加的关键字
	private EditText remark;			// 备注信息
	private Button isok;				// 提交
	private TextView title;				// 标题
	private SwitchButton disable;
	/**
	 * Usable flag sent with the keyword; starts at 0 and flips on each switch change without
	 * reading isChecked, so with the switch initially checked, one tap unchecks it and sets 1.
	 */
	private int m_iUsable = 0;
	
	private DialogActivity dialog;		// 提示信息
	private Handler mUIHandler;			// 异步返回处理类
	private String m_strKey = null;		// 获取的关键字信息
	private String m_strMemo = null;	// 获取的备注信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwebkeyadd);
		addwebkey = (EditText) findViewById(R.id.browser_addwebkey_edittext);
		remark = (EditText) findViewById(R.id.browser_addwebkey_remark_edittext);
		disable = (SwitchButton) findViewById(R.id.browser_addwebkey_Disable_button);
		isok = (Button) findViewById(R.id.browser_addwebkey_determine);
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText(R.string.browser_addwebkey);
		// Set before the listener is registered, so this initial check does not flip m_iUsable.
		disable.setChecked(true);
		// Created on the main thread in onCreate, so handleMessage runs there and may touch views
		// and finish the activity.
		mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Each result hides the loading dialog that was shown before the worker thread
				// started.
				LoadingDialog.showLoadingDlg(BrowserWebKeyAddActy.this, false);
				
				switch (msg.arg1) {
					case MSG_RET_ADD_KEY:	// 添加关键字操作
					{
						switch (msg.arg2) {
							// Only success and the offline code (-1) close the screen with
							// RESULT_OK. The error codes -4 to -7 toast and re-enable the submit
							// button; unlisted codes only toast.
							case 1:	// 添加成功
								
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "添加成功！");
								setResult(RESULT_OK);
								finish();

								break;
							case 2:	// 该关键字已经存在
								
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "该关键字已经存在！");
								setLayoutClickable(true);
							
								break;	
							case -1:  // 不在线
								
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "客户端正在操作或不在线，请稍后重试！");
								setResult(RESULT_OK);
								finish();
								
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "服务器连接失败，请检查网络");
								setLayoutClickable(true);
								break;
							case -5:	// 构链失败
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "参数构建失败!");
								setLayoutClickable(true);
								break;
							case -6:
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "添加关键词失败，文件解析出错！");
								setLayoutClickable(true);
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWebKeyAddActy.this, "文件解析失败！");
								setLayoutClickable(true);
								break;
						}
						break;
					}
					default:
						break;
				}
			}
		};
		// 每次切换开关都翻转可用状态
		disable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(m_iUsable == 1)
					m_iUsable = 0;
				else
					m_iUsable = 1;
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Re-enables submit each time the screen comes back to the foreground.
		setLayoutClickable(true);
		super.onResume();
	}
	/**
	 * 功能:设置是否可以点击
	 * 
	 * @param	bClickable	是否可以点击
	 * 
	 */
	public void setLayoutClickable(boolean bClickable){
		isok.setEnabled(bClickable);
	}
	
	/**
	 * 功能:按钮添加关键字操作
	 * 
	 * @param	view	按钮控件
	 * 
	 */
	public void Onclick_addWebKey( View view){
		
		// Disabled before validation so repeated taps cannot start a second add thread; the dialog
		// buttons and the error result codes turn it back on.
		setLayoutClickable(false);
		m_strKey = addwebkey.getText().toString().trim();
		m_strMemo = remark.getText().toString().trim();
		if((m_strKey == null) || (m_strKey.length() == 0)){
			
			// An empty or all-blank keyword is rejected here, and no thread is started.
			dialog = new DialogActivity(this,R.layout.dialog_identifyandcancel,
					"关键词不能为空！",new DialogActivity.LeaveMyDialogListener(){

				@Override
				public void onClick(View view1) {
					
					switch(view1.getId()){
					case R.id.pop_isok:		// 按钮选择为是
						
						setLayoutClickable(true);
						dialog.dismiss();
						break;
					case R.id.pop_cancel:	// 按钮选择为否
						
						dialog.dismiss();
						setLayoutClickable(true);
						break;
					default:
						break;
					}
				}
			});
			
			dialog.show();
		}else{
			LoadingDialog.showLoadingDlg(this, true);
			new AddWebKeyThread().start();
		}
	}
	/**
	 * 功能:添加关键字消息处理异步线程
	 * 
	 */
	class AddWebKeyThread extends Thread{
		
		@Override
		public void run() {
			
			MyApplication app = (MyApplication)getApplicationContext();
			// Each add gets a fresh GUID from StringUtil.CreateUUID, so adding the same text twice
			// produces two different GUIDs; a duplicate keyword is reported by the manager as code
			// 2.
			int iRet = app.m_PCBrowserManager.addWebKey(new PCWebKeyInfo(StringUtil.CreateUUID(),m_strKey,m_strMemo,m_iUsable));
			if(iRet == 1) {
				
				ArrayList<PCWebKeyInfo> arrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
				// Only on success, the keyword list is requested again before the result message
				// is posted.
				app.m_PCBrowserManager.getWebKey(BrowserWebKeyAddActy.this, true, arrayWebKeyInfo);
			}
			// arg1 selects the operation in handleMessage and arg2 carries the manager's return
			// code unchanged.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_ADD_KEY;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * 功能:返回按钮处理操作
	 * 
	 * @param	view	按钮控件
	 * 
	 */
	public void OnBtClick_GoBack( View view){
		finish();
	}

}

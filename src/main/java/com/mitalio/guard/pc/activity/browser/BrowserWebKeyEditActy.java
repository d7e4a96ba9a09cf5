/*
 * Edits an existing browser keyword whose GUID, text, memo and usable flag arrive as intent
 * extras, then saves it through the application's browser manager on a background thread.
 * OnBtClick_Ok reads the edited fields, rejects an empty keyword with a dialog, and otherwise
 * shows a loading dialog and starts ModifyWebKeyThread. The thread sends the manager's return code
 * to mUIHandler on the main thread, which hides the loading dialog and toasts or finishes. The
 * GUID stays fixed while key, memo and usable are overwritten from the form before the thread
 * reads them.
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
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.PCWebKeyInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

public class BrowserWebKeyEditActy extends BaseActivity {

	private static final int MSG_RET_MODIFY_KEY = 1;	// 修改关键字
	
	private DialogActivity dialog;						// 提示信息
	private Button isok;								// 提交
	private TextView title;								// 标题	
	private Handler mUIHandler;							// 异步返回处理类
	private String m_strGUID = null;					// 关键字的GUID
	private String m_strKey = null;						// 获取的关键字信息
	private String m_strMemo = null;					// 获取的备注信息
	/**
	 * Replaced by the "usable" extra in onCreate; Bundle.getInt yields 0 when that extra is
	 * absent.
	 */
	private int m_iUsable = 1;
	private EditText url_edt;
	private EditText remark_edt;
	private SwitchButton switch_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwebkeymodify);
		url_edt = (EditText) findViewById(R.id.browser_webkeymodify_edittext);
		remark_edt = (EditText) findViewById(R.id.browser_webkeymodify_remark_edittext);
		switch_btn = (SwitchButton) findViewById(R.id.browser_webkeymodify_switch_button);
		isok = (Button) findViewById(R.id.browser_modify_isOK_button);
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText(R.string.browser_webkey_modify);
		
		// The caller must start this screen with extras; without them getExtras returns null and
		// the following getString calls throw.
		Bundle bundle = getIntent().getExtras();
		m_strGUID = bundle.getString("guid");
		m_strKey = bundle.getString("key");
		m_strMemo = bundle.getString("memo");
		m_iUsable = bundle.getInt("usable");
		url_edt.setText(m_strKey);
		remark_edt.setText(m_strMemo);
		
		// 开关选中表示禁用
		if(m_iUsable == 1)
			switch_btn.setChecked(false);
		else
			switch_btn.setChecked(true);
		// Registered after the initial setChecked, so loading the stored state does not flip
		// m_iUsable; with usable 1 the switch starts unchecked, and one tap checks it and sets 0.
		switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
				if(m_iUsable == 1)
					m_iUsable = 0;
				else
					m_iUsable = 1;
			}
		});
		// Built on the main thread, so its results are handled where views can be changed.
		mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Each result hides the loading dialog shown in OnBtClick_Ok.
				LoadingDialog.showLoadingDlg(BrowserWebKeyEditActy.this, false);
				
				switch (msg.arg1) {
					case MSG_RET_MODIFY_KEY:	// 修改关键字操作
					{
						// Codes 1 and -1 close with RESULT_OK, 2 toasts and re-enables submit, and
						// -4 to -7 only toast.
						switch (msg.arg2) {
							case 1:	// 修改成功
								
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "修改成功！");
								setResult(RESULT_OK);
								finish();
								
								break;
							case 2:	// 该关键字已经存在
								
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "该关键字已经存在！");
								setLayoutClickable(true);
							
								break;	
							case -1:  // 不在线
								
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "客户端正在操作或不在线，请稍后重试！");
								setResult(RESULT_OK);
								finish();
								
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "服务器连接失败，请检查网络");
								break;
							case -5:	// 构链失败
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "参数构建失败!");
								break;		
							case -6:
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "修改关键词失败，文件解析出错！");
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWebKeyEditActy.this, "文件解析失败！");
								break;
						}
						break;
					}
					default:
						break;
				}
			}
		};
		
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
	 * 功能:返回按钮处理操作
	 * 
	 * @param	view	按钮控件
	 * 
	 */
	public void OnBtClick_GoBack( View view){
		// RESULT_CANCELED lets the caller tell a back press apart from a saved change.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		
		// Re-enables submit whenever the screen returns to the foreground.
		setLayoutClickable(true);
		
		super.onResume();
	}
	
	/**
	 * 功能:实现选项按钮操作
	 * 
	 * @param	view	按钮控件
	 * 
	 */
	public void OnBtClick_Ok( View view){
		
		// Overwrites the values loaded from the extras, so the thread saves the edited text under
		// the original GUID.
		m_strKey = url_edt.getText().toString().trim();
		m_strMemo = remark_edt.getText().toString().trim();
		
		if((m_strKey == null) || (m_strKey.length() == 0)){
			
			dialog = new DialogActivity(this,R.layout.dialog_identifyandcancel,
					"关键字不能为空！",new DialogActivity.LeaveMyDialogListener(){

				@Override
				public void onClick(View view1) {
					
					switch(view1.getId()){
					case R.id.pop_isok:		// 按钮选择为是
						
						setLayoutClickable(true);
						dialog.dismiss();
						break;
					case R.id.pop_cancel:	// 按钮选择为否
						
						setLayoutClickable(true);
						dialog.dismiss();
						break;
					// Any other view in the dialog that reports a click also re-enables submit,
					// without dismissing.
					default:
						
						setLayoutClickable(true);
						break;
					}
				}
			});
			
			dialog.show();
		}else{
			
			LoadingDialog.showLoadingDlg(this, true);
			new ModifyWebKeyThread().start();
		}
	}

	/**
	 * 功能:修改关键字消息处理异步线程
	 * 
	 */
	class ModifyWebKeyThread extends Thread{
		@Override
		public void run() {
			
			MyApplication app = (MyApplication)getApplicationContext();
			// Reuses m_strGUID so the manager updates that existing entry instead of creating a
			// new one.
			int iRet = app.m_PCBrowserManager.modifyWebKey(new PCWebKeyInfo(m_strGUID,m_strKey,m_strMemo,m_iUsable));
			// Only a successful change requests the keyword list again before posting the result.
			if(iRet == 1) {
				
				ArrayList<PCWebKeyInfo> arrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
				app.m_PCBrowserManager.getWebKey(BrowserWebKeyEditActy.this, true, arrayWebKeyInfo);
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_MODIFY_KEY;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

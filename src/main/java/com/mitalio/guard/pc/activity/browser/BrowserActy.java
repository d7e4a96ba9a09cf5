/*
 * Lets the user switch between blacklist and whitelist mode through m_PCBrowserManager and open
 * the list and keyword editors. onCreate shows a loading dialog and starts LoadBlackOrWhiteThread;
 * it and ModifyBlackOrWhiteThread call the manager off the main thread, store the mode in
 * m_iBlackOrWhite and post a Message with the operation in arg1 and the return code in arg2.
 * mUIHandler restores the rows and shows a toast or updates the two status labels. Tapping the
 * white or black row toggles an inline menu whose buttons open an editor screen or a confirmation
 * dialog.
 */
package com.mitalio.guard.pc.activity.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.watch.R;

public class BrowserActy extends BaseActivity 
{
	private RelativeLayout browser_white_layout ,browser_black_layout, browser_keyword_layout;
	private TextView browser_white_tv, browser_black_tv,title ;
	private ImageView browser_mune_btn, browser_mune_black_imageview; 
	private LinearLayout miscellaneous ,black_miscellaneous;
	private View view ;
	LinearLayout.LayoutParams lp ;
	/**
	 * One open/closed flag serves both the white and black rows, so a tap on either row reads the
	 * value left by the other.
	 */
	boolean IsClick ;
	LayoutInflater inflater ;
	PhoneInfo phoneInfo = new PhoneInfo();
	
	/**
	 * Built in onCreate on the main thread, so handleMessage runs there and may touch views; the
	 * worker threads reach the UI only by sending it messages.
	 */
	private Handler mUIHandler;
	private static final int	MSG_RET_LOAD_BLACK_OR_WHITE	= 1;
	private static final int	MSG_RET_SET_BLACK_OR_WHITE	= 2;
	// 0 = blacklist, 1 = whitelist
	private int		m_iBlackOrWhite	= 0;
	/**
	 * Holds the latest confirmation dialog; each listener dismisses through this field, so it is
	 * assigned before show() and replaced by the next dialog.
	 */
	private DialogActivity dialog ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browser);
		browser_white_tv=(TextView)findViewById(R.id.browser_white_switch_textview);
		browser_black_tv=(TextView)findViewById(R.id.browser_black_switch_textview);
		browser_white_layout=(RelativeLayout)findViewById(R.id.browser_white_layout);
		browser_black_layout=(RelativeLayout)findViewById(R.id.browser_black_layout);
		browser_keyword_layout=(RelativeLayout)findViewById(R.id.browser_keyword_layout);
		browser_mune_btn=(ImageView)findViewById(R.id.browser_mune_white_imageview);
		browser_mune_black_imageview=(ImageView)findViewById(R.id.browser_mune_black_imageview);
		title=(TextView)findViewById(R.id.title_name_text);
		title.setText(R.string.browser_title_text);
		
		inflater = getLayoutInflater();
		miscellaneous =(LinearLayout) findViewById(R.id.browser_miscellaneous);
		black_miscellaneous =(LinearLayout) findViewById(R.id.browser_miscellaneous1);
		// Applied to the menu views, which are inflated with a null root and so carry no layout
		// params from their XML.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Every result, success or error, ends the loading state, so the dialog is hidden
				// and the rows made clickable before the code is examined.
				LoadingDialog.showLoadingDlg(BrowserActy.this, false);
				setLayoutClickable(true);
				
				// arg1 names the operation; arg2 is the manager's return code, where 1 is success
				// and the negative codes map to error toasts.
				switch (msg.arg1)
				{
	    			case MSG_RET_LOAD_BLACK_OR_WHITE:
	    			{
	    				switch(msg.arg2)
	    				{
	    				case -1:
	    					ToastUtils.makeLongToast(BrowserActy.this,"获取设置失败，账号、密码或验证码错误！");
	    					break;
	    				case -4:
	    					ToastUtils.makeLongToast(BrowserActy.this,"服务器连接失败，请检查网络");
	    					break;
	    				case -5:
	    					ToastUtils.makeLongToast(BrowserActy.this,"参数构建失败");
	    					break;
	    				case -6:
	    					ToastUtils.makeLongToast(BrowserActy.this,"获取设置失败，文件解析出错！");
	    					break;
	    				case -7:
	    					ToastUtils.makeLongToast(BrowserActy.this,"文件解析失败！");
	    					break;
	        				// Success: labels follow the loaded mode, e.g. m_iBlackOrWhite = 1
	        				// shows "已启用" (enabled) on white and "未启用" (not enabled) on black, and
	        				// 0 gives the reverse.
	        				case 1:
	        				{
								if (m_iBlackOrWhite == 0)
								{
									browser_white_tv.setText("未启用");
									browser_black_tv.setText("已启用");
								}
								else
								{
									browser_white_tv.setText("已启用");
									browser_black_tv.setText("未启用");
								}
	        				}
	        				break;
	    				default:
	    					break;
	    				}
	    				break;
	    			}
	    			case MSG_RET_SET_BLACK_OR_WHITE:
	    			{
	    				switch (msg.arg2)
	    				{
	    				// Code 2 on a set only raises the busy-or-offline toast; no label changes.
	    				case 2:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "客户机端正在进行操作或不在线！");
	        				}
	        				break;
	        				case -1:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "登录失败，账号、密码或验证码错误！");
	        				}
	        				break;
	        				case -4:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "服务器连接失败，请检查网络");
	        				}
	        				break;
	        				case -5:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "参数构建失败");
	        				}
	        				break;
	        				case -6:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "登录失败，文件解析出错！");
	        				}
	        				break;
	        				case -7:
	        				{
	        					ToastUtils.makeLongToast(BrowserActy.this, "文件解析失败！");
	        				}
	        				break;
	        				// After a successful set only the chosen mode's label becomes "已启用";
	        				// the other label keeps whatever text it had.
	        				case 1:
	        				{
								if (m_iBlackOrWhite == 0)
								{
									browser_black_tv.setText("已启用");
								}
								else
								{
									browser_white_tv.setText("已启用");
								}
	        				}
	        				break;
	    				default:
	    					break;
	    				}
	    				break;
	    			}
	    		}
			}
		};
		
		// The dialog stays up until the handler receives the load result.
		LoadingDialog.showLoadingDlg(BrowserActy.this, true);
		LoadBlackOrWhiteThread thrd = new LoadBlackOrWhiteThread();
		thrd.start();
	}
	
	/**
	 * Routes taps on the three rows by view ID: white and black toggle the menu under them,
	 * keyword opens BrowserWebKeyActy.
	 */
	public void clickevent(View v)
	{
		switch (v.getId()) 
		{
		case R.id.browser_white_layout:
			// When open, clear the container and turn the arrow right; when closed, inflate a
			// fresh menu, wire its edit, start and delete buttons to whiteOnclick and add it to
			// miscellaneous.
			if (IsClick) {
				IsClick=false;
				miscellaneous.removeAllViews();
				browser_mune_btn.setBackgroundResource(R.drawable.activity_arrows_right);
			}else{
				IsClick=true;
				browser_mune_btn.setBackgroundResource(R.drawable.activity_arrows_down);
				view = inflater.inflate(R.layout.guard_pc_activity_browser_miscellaneous, null);
				view.setLayoutParams(lp);
				TextView browser_ml_edit = (TextView)view.findViewById(R.id.browser_ml_edit);
				TextView browser_ml_start = (TextView)view.findViewById(R.id.browser_ml_start);
				TextView browser_ml_del = (TextView)view.findViewById(R.id.browser_ml_del);
				browser_ml_edit.setOnClickListener(new whiteOnclick());
				browser_ml_start.setOnClickListener(new whiteOnclick());
				browser_ml_del.setOnClickListener(new whiteOnclick());
				miscellaneous.addView(view);
			}
			break;

		// Same toggle for the black row, using black_miscellaneous and blackOnclick.
		case R.id.browser_black_layout:
			if (IsClick) {
				IsClick=false;
				black_miscellaneous.removeAllViews();
				browser_mune_black_imageview.setBackgroundResource(R.drawable.activity_arrows_right);
			}else{
				IsClick=true;
				browser_mune_black_imageview.setBackgroundResource(R.drawable.activity_arrows_down);
				view = inflater.inflate(R.layout.guard_pc_activity_browser_miscellaneous, null);
				view.setLayoutParams(lp);
				TextView browser_ml_edit = (TextView)view.findViewById(R.id.browser_ml_edit);
				TextView browser_ml_start = (TextView)view.findViewById(R.id.browser_ml_start);
				TextView browser_ml_del = (TextView)view.findViewById(R.id.browser_ml_del);
				browser_ml_edit.setOnClickListener(new blackOnclick());
				browser_ml_start.setOnClickListener(new blackOnclick());
				browser_ml_del.setOnClickListener(new blackOnclick());
				black_miscellaneous.addView(view);
			}
			break;
		case R.id.browser_keyword_layout:
			Intent key_intent  = new Intent(this,BrowserWebKeyActy.class);
			startActivity(key_intent);
			break;
		}
	}
	/**
	 * Handles the white menu's buttons. Any tap first closes the menu and resets IsClick; then
	 * edit opens BrowserWhiteActy, start asks to enable whitelist mode and delete asks to disable
	 * it.
	 */
	class whiteOnclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			IsClick=false;
			miscellaneous.removeAllViews();
			browser_mune_btn.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) 
			{
			case R.id.browser_ml_edit:
				Intent intent = new Intent(BrowserActy.this,BrowserWhiteActy.class);
				startActivity(intent);
				break;
			case R.id.browser_ml_start:
				// The modes exclude each other, and the label text is what is checked: enabling
				// white is refused while the black label reads "已启用", so changing those label
				// strings changes this check.
				if (browser_black_tv.getText().toString().equals("已启用")) {
					ToastUtils.makeShortToast(BrowserActy.this, "开启失败，请关闭黑名单在重试！");
					return;
				}else {
					dialog = new DialogActivity(BrowserActy.this,R.layout.dialog_identifyandcancel, "确定要开启白名单吗？", 
							new DialogActivity.LeaveMyDialogListener() {	
								@Override
								public void onClick(View view) {
									switch(view.getId())
									{
									case R.id.pop_isok:
										LoadingDialog.showLoadingDlg(BrowserActy.this, true);
										// Set the wanted mode before starting the thread, since it
										// reads m_iBlackOrWhite to pick the flag it sends.
										m_iBlackOrWhite = 1;
										ModifyBlackOrWhiteThread thrd2 = new ModifyBlackOrWhiteThread();
										thrd2.start();
										dialog.dismiss();
										break;
									case R.id.pop_cancel:
										dialog.dismiss();
										break;
									default:
										break;
									}
								}
							});
					dialog.show();
				}
				break;
			case R.id.browser_ml_del:
				// The close dialog appears only while the white label reads "已启用"; otherwise the
				// tap just closes the menu.
				if (browser_white_tv.getText().toString().equals("已启用")) 
				{
					dialog = new DialogActivity(BrowserActy.this,R.layout.dialog_identifyandcancel, "确定要关闭白名单吗？", 
							new DialogActivity.LeaveMyDialogListener() {	
								@Override
								public void onClick(View view) {
									switch(view.getId())
									{
									case R.id.pop_isok:
										// Closing changes only m_iBlackOrWhite and the label on
										// this device; no thread is started and the manager is not
										// called.
										m_iBlackOrWhite = 0;
										browser_white_tv.setText("未启用");
										dialog.dismiss();
										break;
									case R.id.pop_cancel:
										dialog.dismiss();
										break;
									default:
										break;
									}
								}
							});
					dialog.show();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * Mirror of whiteOnclick for the black menu: edit opens BrowserBlackActy, start enables
	 * blacklist mode unless the white label reads enabled, delete disables it.
	 */
	class blackOnclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			IsClick=false;
			black_miscellaneous.removeAllViews();
			browser_mune_black_imageview.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) 
			{
			case R.id.browser_ml_edit:
				Intent black_intent = new Intent(BrowserActy.this,BrowserBlackActy.class);
				startActivity(black_intent);
				break;
			case R.id.browser_ml_start:
				if (browser_white_tv.getText().toString().equals("已启用")) 
				{
					ToastUtils.makeShortToast(BrowserActy.this, "开启失败，请关闭白名单在重试！");
					return;
				}else {
					dialog = new DialogActivity(BrowserActy.this,R.layout.dialog_identifyandcancel, "确定要开启黑名单吗？", 
							new DialogActivity.LeaveMyDialogListener() {	
								@Override
								public void onClick(View view) 
								{
									switch(view.getId())
									{
									case R.id.pop_isok:
										LoadingDialog.showLoadingDlg(BrowserActy.this, true);
										// 0 selects blacklist mode; ModifyBlackOrWhiteThread turns
										// it into flag 0.
										m_iBlackOrWhite = 0;
										ModifyBlackOrWhiteThread thrd2 = new ModifyBlackOrWhiteThread();
										thrd2.start();
										dialog.dismiss();
										break;
									case R.id.pop_cancel:
										dialog.dismiss();
										break;
									default:
										break;
									}
								}
							});
					dialog.show();
				}
				break;
			case R.id.browser_ml_del:
				if (browser_black_tv.getText().toString().equals("已启用")) 
				{
					dialog = new DialogActivity(BrowserActy.this,R.layout.dialog_identifyandcancel, "确定要关闭黑名单吗？", 
							new DialogActivity.LeaveMyDialogListener() {	
								@Override
								public void onClick(View view) {
									switch(view.getId())
									{
									case R.id.pop_isok:
										// Closing only sets the mode to 1 and relabels black as
										// not enabled; nothing is sent.
										m_iBlackOrWhite = 1;
										browser_black_tv.setText("未启用");
										dialog.dismiss();
										break;
									case R.id.pop_cancel:
										dialog.dismiss();
										break;
									default:
										break;
									}
								}
							});
					dialog.show();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	/**
	 * Toggles clickability of the three rows; the handler calls it with true after each result.
	 */
	public void setLayoutClickable(boolean bClickable)
	{
		browser_white_layout.setClickable(bClickable);
		browser_black_layout.setClickable(bClickable);
		browser_keyword_layout.setClickable(bClickable);
	}
	
	public void OnBtClick_GoBack(View view)
	{
		finish();
	}
	
	//加载黑白名单
	class LoadBlackOrWhiteThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs off the main thread; the application object owns the m_PCBrowserManager that
			// both threads call.
			MyApplication		app			= (MyApplication) getApplicationContext();
			ReturnObject ret			= app.m_PCBrowserManager.getBlackOrWhite();
			// Only on return code 1 is m_iRet2 taken as the mode; on failure the field keeps its
			// earlier value, 0 at first.
			if (ret.m_iRet == 1)
			{
				m_iBlackOrWhite	= ret.m_iRet2;
			}
			
			// The raw return code goes to the handler, which picks the label update or error toast
			// from it.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_LOAD_BLACK_OR_WHITE;
			uiMsg.arg2 = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	//修改黑白名单
	class ModifyBlackOrWhiteThread extends Thread
	{
		@Override
		public void run()
		{
			MyApplication		app			= (MyApplication) getApplicationContext();
			boolean				bFlag		= false;
			// Maps the mode to the flag sent: 1 sends 1, 0 sends 0, and any other value also sends
			// 0 because bFlag starts false.
			if (m_iBlackOrWhite == 1)
				bFlag	= true;
			else if (m_iBlackOrWhite == 0)
				bFlag	= false;

			int iFlag	= bFlag ? 1:0;
			int iRet	= app.m_PCBrowserManager.setBlackOrWhite(iFlag);
			// After a successful set the mode is read back, so m_iBlackOrWhite matches what the
			// manager reports; if that read fails the requested value stays.
			if (iRet == 1)
			{
				ReturnObject ret			= app.m_PCBrowserManager.getBlackOrWhite();
				if (ret.m_iRet == 1)
				{
					m_iBlackOrWhite	= ret.m_iRet2;
				}
			}
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_SET_BLACK_OR_WHITE;
			// arg2 carries the set result, not the read-back result, so the handler shows success
			// even when the follow-up read failed.
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
}

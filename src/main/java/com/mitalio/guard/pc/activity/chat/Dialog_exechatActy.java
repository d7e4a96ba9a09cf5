/*
 * Edits one program entry (display name, executable name and an on/off limit flag) for either the
 * chat list or the game list, then saves it in the background. init fills the form from the record
 * passed in the intent and builds mUIHandler. OnBtClick_OK checks the input against the existing
 * entries, builds m_NewExeInfo and starts ModifyExeThread, which calls the application's chat or
 * game modify method off the UI thread. The thread posts the result code to mUIHandler, which
 * hides the loading dialog, shows a toast and closes the screen with RESULT_OK only for codes 0
 * and 1.
 */
package com.mitalio.guard.pc.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

import java.util.ArrayList;

public class Dialog_exechatActy extends BaseActivity implements View.OnClickListener{

	/**
	 * Values of the "type" extra; m_iAddType equal to ADD_EXE_TYPE_CHAT selects the chat path, and
	 * any other value falls to the game path in ModifyExeThread.
	 */
	public static final int ADD_EXE_TYPE_CHAT = 1;
	public static final int ADD_EXE_TYPE_GAME = 2;
	
	/**
	 * Placed in Message.arg1 so mUIHandler knows which call produced the result code in arg2;
	 * ModifyExeThread only sends the two MODIFY values.
	 */
	public static final int MSG_RET_MODIFY_CHAT_EXE = 1;
	public static final int MSG_RET_ADD_CHAT_EXE = 0;
	public static final int MSG_RET_ADD_GAME_EXE = 2;
	public static final int MSG_RET_MODIFY_GAME_EXE = 3;

	
	private EditText m_EditSoftName;            //软件名字编辑框
	private EditText m_EditExeName;  			//软件执行文件名字编辑框
	private TextView m_btOk;
    private Dialog mLoadingDlg;
    private Handler mUIHandler;
    
    /**
     * Record received from the caller; its GUID is reused for the saved copy and, in modify mode,
     * lets the duplicate check skip the entry itself.
     */
    private ExeInfo m_ExeInfo = null;
    /**
     * Built in OnBtClick_OK just before ModifyExeThread starts, and read from that background
     * thread.
     */
    private ExeInfo m_NewExeInfo = null;
    private boolean m_bIsModify = false;
    private int m_iAddType;
    private SwitchButton m_TextEnable;
    private TextView queding;
    /**
     * Existing entries of the same list, used only for the duplicate executable-name check.
     */
    private ArrayList<ExeInfo> m_ArrayExeInfo = null;
    private String	strSoftName;
    private ImageView left;
	private TextView middle;
	private TextView right;
	private TextView set_islimit;
	private String strExeName;
	/**
	 * Starts as the record's m_iEnable and is replaced with 1 or 0 from the switch when the user
	 * saves.
	 */
	private int islimit;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guard_pc_chat_acty_addsoft_acty_main);
		init();
	}

	/**
	 * Must run before the OK button can be clicked, since it ends by creating mUIHandler, which
	 * ModifyExeThread posts to; it runs from onCreate on the main thread, so the handler delivers
	 * its messages there.
	 */
	public void init() {
	    //如果是已经在软件列表中点击进来的，则这里是修改软件列表。
	    Bundle bundle = getIntent().getExtras();
	    // The intent must carry extras. The "com.mitalio.ExeInfo" record and the
	    // "com.mitalio.ExeInfoArray" list must also be present in add mode too, because both are read
	    // below without null checks.
	    m_bIsModify = bundle.getBoolean("Modify");
	    m_iAddType = bundle.getInt("type");
	    m_ExeInfo = (ExeInfo) getIntent().getParcelableExtra("com.mitalio.ExeInfo");
	    islimit = m_ExeInfo.m_iEnable;
	    m_ArrayExeInfo = getIntent().getParcelableArrayListExtra(
	            "com.mitalio.ExeInfoArray");
	    left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		middle.setText("编辑软件");
		middle.setTextSize(20);
		
		left.setOnClickListener(this);
		
	    m_EditSoftName = (EditText) findViewById(R.id.goods_name_edittext);
	    m_EditExeName = (EditText) findViewById(R.id.file_name_edittext);
	    m_btOk = (TextView) findViewById(R.id.addgods_queding);
		m_TextEnable = (SwitchButton) findViewById(R.id.dialog_exe_switch_button);

	    m_EditSoftName.setText(m_ExeInfo.m_strSoftName);
	    m_EditExeName.setText(m_ExeInfo.m_strExeName);
	    // Only the value 1 turns the switch on; any other value leaves it off.
	    if(islimit == 1){
	    	m_TextEnable.setChecked(true);
	    }else{
	    	m_TextEnable.setChecked(false);
	    }
	    
	    m_btOk.setOnClickListener(this);
		left.setOnClickListener(this);
	    
	    handler();
	}
	
	@Override
    protected void onResume() {
	    // Re-enables the OK button each time the screen returns to the foreground.
	    setLayoutClickable(true);
	    super.onResume();
	}

	public void OnBtClick_GoBack(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void setLayoutClickable(boolean bClickable) {
		m_btOk.setEnabled(bClickable);
	}

	public void OnBtClick_OK(View v) {
		// Both inputs are trimmed, so text made only of spaces counts as empty and the saved names
		// carry no surrounding spaces.
		strSoftName = m_EditSoftName.getText().toString().trim();
		strExeName  = m_EditExeName.getText().toString().trim();

       
		if(strSoftName == null || strSoftName.length() == 0){
			// The alert's button re-enables OK; the method returns without saving.
			new AlertDialog.Builder(Dialog_exechatActy.this)
			.setTitle("提示")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage("软件名不能为空！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			setLayoutClickable(true);
			}
			}).show();
			
			return;
		}

		if(strExeName == null || strExeName.length() == 0){
			new AlertDialog.Builder(Dialog_exechatActy.this)
			.setTitle("提示")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage("文件名不能为空！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			setLayoutClickable(true);
			}
			}).show();
			
			return;
		}
		
		//和已经存在的软件进行比较
		boolean bExist = false;
		// Compares executable names with exact, case-sensitive equals. In modify mode the entry
		// with the same GUID is skipped, so saving entry X with its own unchanged name "a.exe"
		// passes, while any other entry already named "a.exe" blocks it; in add mode every entry
		// is checked.
		for (int i = 0; i < m_ArrayExeInfo.size(); i++) {
			ExeInfo tempInfo = m_ArrayExeInfo.get(i);
			if(m_bIsModify && tempInfo.m_strGUID.equals(m_ExeInfo.m_strGUID)){
			    continue;
			}
			
			if(tempInfo.m_strExeName.equals(strExeName)){
				//软件已经存在不可以重复添加
			    bExist = true;
			    break;
			}
		}
		
		if(bExist){
		    ToastUtils.makeShortToast(this, "此软件已经存在，请不要重复添加！");
		    return;
		}
		
		// The switch state at save time replaces the program's own limit flag.
		if(m_TextEnable.isChecked()){
			islimit = 1;
		}else{
			islimit = 0;
		}
	    // The new record keeps the original GUID together with the edited names and flag.
	    m_NewExeInfo = new ExeInfo(m_ExeInfo.m_strGUID, strSoftName, strExeName,islimit);
	    
		//开始修改
		showLoadingDlg(true);
	    new ModifyExeThread().start();
	}

	/**
	 * Runs the blocking modify call away from the UI thread and returns its result code through
	 * mUIHandler; add mode and modify mode both go through the modify method of the chosen list.
	 */
	class ModifyExeThread extends Thread {
		public void run() {
		    MyApplication app = (MyApplication)getApplicationContext();
		    if(m_iAddType == ADD_EXE_TYPE_CHAT){
		        int iRet = app.m_PCAccountInfo.modifyChatExe(m_NewExeInfo);
		        Message uiMsg = mUIHandler.obtainMessage();
		        uiMsg.arg1 = MSG_RET_MODIFY_CHAT_EXE;
		        uiMsg.arg2 = iRet;
		        mUIHandler.sendMessage(uiMsg);
		    }else{
		        int iRet = app.m_PCTimeManager.modifyGameExe(m_NewExeInfo);
		        Message uiMsg = mUIHandler.obtainMessage();
		        uiMsg.arg1 = MSG_RET_MODIFY_GAME_EXE;
		        uiMsg.arg2 = iRet;
		        mUIHandler.sendMessage(uiMsg);
		    }		
		}
	}

	/**
	 * Builds the dialog lazily with a transparent window. Hiding cancels it and clears the field,
	 * so the next show builds a fresh one; if the field is already null when hiding, a dialog is
	 * created and cancelled at once.
	 */
	private void showLoadingDlg(boolean bShow) {
	    if (null == mLoadingDlg) {
	        mLoadingDlg = new Dialog(Dialog_exechatActy.this, R.style.MyAppTheme);
	        mLoadingDlg.setContentView(R.layout.ahome_view_loading_wb);
	        Window win = mLoadingDlg.getWindow();
	        win.setBackgroundDrawableResource(android.R.color.transparent);
	        mLoadingDlg.setCancelable(false);
	        mLoadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
	            public void onCancel(DialogInterface dialog) {
	                mLoadingDlg = null;
	            }
	        });
	    }

	    if (bShow) {
	        mLoadingDlg.show();
	    } else {
	        mLoadingDlg.cancel();
	        mLoadingDlg = null;
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addgods_queding:
			OnBtClick_OK(m_btOk);
			break;
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
		
	}
	public void handler(){
		mUIHandler = new Handler() {
		    // Every message first hides the loading dialog, then chooses the toast text by arg1
		    // and arg2.
		    public void handleMessage(Message msg) {
		        showLoadingDlg(false);
		        switch (msg.arg1) {
		        	case MSG_RET_MODIFY_CHAT_EXE:{
		        		// Negative codes and codes 2 and 3 only show a toast and keep the screen
		        		// open for another try; 0 and 1 both set RESULT_OK and close it; any other
		        		// code only hides the dialog.
		        		switch (msg.arg2) {
		        		case -4 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"参数构建失败!");
		        			break;
		        		}
		        		case -3 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"服务器连接失败，请检查网络");
		        			break;
		        		}
		        		case -2 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"修改聊天软件失败，文件解析出错！");
		        			break;
		        		}
		        		case -1 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"文件解析失败！");
		        			break;
		        		}
		        		case  0 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"客户端正在操作或不在线，请稍后重试！");
		        			Dialog_exechatActy.this.setResult(RESULT_OK);
		        			Dialog_exechatActy.this.finish();
		        			break;
		        		}
		        		case 1 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"修改聊天软件成功！");
		        			Dialog_exechatActy.this.setResult(RESULT_OK);
		        			Dialog_exechatActy.this.finish();
		        			break;
		        		}
		        		case  2 : ToastUtils.makeShortToast(Dialog_exechatActy.this, "修改失败，该程序已在游戏程序中！");break;
		        		case  3 : ToastUtils.makeShortToast(Dialog_exechatActy.this, "修改失败，该程序已在聊天程序中！");break;
		        		default :break;
		        	}
		        	break;
		        }
		            
		        	case MSG_RET_MODIFY_GAME_EXE:{
		        		// Same code mapping as the chat branch, with game wording for -2 and for
		        		// success.
		        		switch (msg.arg2) {
		        		case -4 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"参数构建失败!");
		        			break;
		        		}
		        		case -3 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"服务器连接失败，请检查网络");
		        			break;
		        		}
		        		case -2 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"修改游戏软件失败，文件解析出错！");
		        			break;
		        		}
		        		case -1 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"文件解析失败！");
		        			break;
		        		}
		        		case  0 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"客户端正在操作或不在线，请稍后重试！");
		        			Dialog_exechatActy.this.setResult(RESULT_OK);
		        			Dialog_exechatActy.this.finish();
		        			break;
		        		}
		        		case 1 : {
		        			ToastUtils.makeShortToast(Dialog_exechatActy.this,"修改游戏软件成功！");
		        			Dialog_exechatActy.this.setResult(RESULT_OK);
		        			Dialog_exechatActy.this.finish();
		        			break;
		        		}
		        		case  2 : ToastUtils.makeShortToast(Dialog_exechatActy.this, "修改失败，该程序已在游戏程序中！");break;
		        		case  3 : ToastUtils.makeShortToast(Dialog_exechatActy.this, "修改失败，该程序已在聊天程序中！");break;
		        		default :break;
		        	}
		        	break;
		        }
		            
		            default : break;
		        }
		    }
		};
	}
}

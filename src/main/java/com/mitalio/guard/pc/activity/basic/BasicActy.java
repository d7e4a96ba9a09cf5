/*
 * Lets the user view and change settings of a remote computer through app.m_PCControlManager: shut
 * down, restart, lock the screen, switch mode, toggle USB and the optical drive, set the
 * eye-protection timer lock and set a shortcut key. Each remote call runs on its own Thread
 * subclass. The thread stores any fetched value in a field of the activity and posts a Message to
 * mUIHandler, with arg1 naming the operation and arg2 holding the result code. The handler hides
 * the loading dialog and hands the message to finishedState, which redraws the matching text from
 * those fields on code 1 and otherwise shows a toast. Expandable rows insert an inflated
 * confirm/cancel item whose listener starts the matching thread.
 */
package com.mitalio.guard.pc.activity.basic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.PCEyeTimeInfo;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.NumberPicker;

public class BasicActy extends BaseActivity {
	// 消息定义
	private static final int MSG_RET_PC_SHUT_DOWN = 1;				// pc 关机
	/**
	 * These MSG_RET_* values travel in Message.arg1 and pick the branch inside finishedState; the
	 * result code travels separately in arg2, so the two number ranges may overlap without
	 * conflict.
	 */
	private static final int MSG_RET_PC_RESTART = 2;				// pc 重启
	private static final int MSG_RET_PC_SCREEN_LOCK = 3;			// pc 锁屏
	private static final int MSG_RET_PC_GET_MODEL = 4;				// pc 获取模式状态
	private static final int MSG_RET_PC_SET_MODEL = 5;					// pc 设置模式
	private static final int MSG_RET_PC_GET_USB = 6;					// pc 获取USB状态
	private static final int MSG_RET_PC_SET_USB = 7;					// pc 设置USB状态
	private static final int MSG_RET_PC_GET_DRIVE = 8;				// pc 获取光驱状态
	private static final int MSG_RET_PC_SET_DRIVE = 9;				// pc 设置光驱状态
	private static final int MSG_RET_PC_GET_EYE = 10;				// pc 获取保护视力定时锁
	private static final int MSG_RET_PC_SET_EYE = 11;				// pc 设置保护视力定时锁
	private static final int MSG_RET_PC_GET_SHORT_CUT = 12;			// pc 获取快捷键
	private static final int MSG_RET_PC_SET_SHORT_CUT = 13;			// pc 设置快捷键
	
	// 其他参数定义
	private int m_pc_model = 0;
	/**
	 * m_pc_model, m_pc_usb and m_pc_drive hold the last value the computer reported. Each set
	 * thread sends the opposite of the current value (0 becomes 1, anything else becomes 0), and
	 * finishedState picks its label text from them.
	 */
	private int m_pc_usb = 0;
	private int m_pc_drive = 0;
	/**
	 * Stays null until a get or set call succeeds or the shortcut dialog fills it. The dialog
	 * stores it upper-cased, and it is shown after the "Ctrl + Alt + " prefix.
	 */
	private String m_strShortCut;
	/**
	 * initView creates an empty instance so the eye click handlers can read and change fields
	 * before the first fetch returns. Each successful fetch replaces it with the object from
	 * ret.m_obj.
	 */
	private PCEyeTimeInfo m_PCEyeTimeInfo;
	
	/**
	 * The inflater and lp are shared by every expandable row handler to build the confirm item and
	 * give it full width.
	 */
	LayoutInflater inflater;
	LinearLayout.LayoutParams lp;// 定义布局

	/**
	 * Supplies m_PCControlManager to every worker thread, so it must be assigned (in initView)
	 * before any thread starts.
	 */
	MyApplication app;
	/**
	 * Each flag is true while its row is expanded. The OnClick_* handler flips it, and the row's
	 * item listener resets it to false once either button is pressed.
	 */
	boolean ShutDownIsClick;
	boolean RestartIsClick;
	boolean ScreenLockIsClick;
	boolean ModelIsClick;
	boolean UsbIsClick;
	boolean DriveIsClick;
	
	/**
	 * Containers the confirm item is added to on expand and cleared from on collapse; each holds
	 * at most that one item.
	 */
	private LinearLayout m_LayoutShutDownView;
	private LinearLayout m_LayoutRestartView;
	private LinearLayout m_LayoutScreenLockView;
	private LinearLayout m_LayoutModelView;
	private LinearLayout m_LayoutUsbView;
	private LinearLayout m_LayoutDriveView;
	
	/**
	 * Arrow icons show activity_arrows_right when a row is collapsed and activity_arrows_down when
	 * it is expanded.
	 */
	private ImageView shutDownImage;
	private ImageView restartImage;
	private ImageView lockScreenImage;
	private ImageView setModelImage;
	private ImageView disableUsbImage;
	private ImageView disableDriveImage;
	
	TextView modelText;
	TextView usbText;
	TextView driveText;
	TextView shortCutText;
	TextView eyeText;
	TextView eyeUsableTimeText;
	TextView eyeRestTimeText;
	
	/**
	 * These two rows are enabled only while the eye lock is on; see setLayoutClickable.
	 */
	RelativeLayout eyeUsableTimeLayout;
	RelativeLayout eyeRestTimeLayout;
	/**
	 * 创建消息处理
	 */
	private Handler mUIHandler = new Handler() {
		// The Handler is built with no Looper argument during activity construction, so it posts
		// to the main thread and view updates here run on the UI thread. Every message hides the
		// loading dialog, including replies to actions that never showed it.
		public void handleMessage(android.os.Message msg) {
			LoadingDialog.showLoadingDlg(BasicActy.this,false);
			finishedState(msg);
		};
	};
	/**
	 * 创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shows one loading dialog and then starts five fetch threads in parallel. The first reply
		// to arrive hides the dialog, even while other fetches are still pending.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_basic);
		initView();
		LoadingDialog.showLoadingDlg(this,true);
		new pc_get_modelThread().start();
		new pc_get_usbThread().start();
		new pc_get_driveThread().start();
		new pc_get_eyeThread().start();
		new pc_get_shortCutThread().start();
	}
	
	/**
	 * Must run before the fetch threads in onCreate, because they read app and the handlers read
	 * the views looked up here.
	 */
	private void initView(){
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		inflater = getLayoutInflater();

		// The cast requires the manifest's application class to be MyApplication.
		app = (MyApplication) getApplicationContext();
		
		m_PCEyeTimeInfo = new PCEyeTimeInfo();
		
		// remote control
		m_LayoutShutDownView = (LinearLayout) findViewById(R.id.pc_remote_layout_shut_down_view);
		m_LayoutRestartView = (LinearLayout) findViewById(R.id.pc_remote_layout_restart_view);
		m_LayoutScreenLockView = (LinearLayout) findViewById(R.id.pc_remote_layout_screen_lock_view);
		m_LayoutModelView = (LinearLayout) findViewById(R.id.pc_remote_layout_model_view);
		m_LayoutUsbView = (LinearLayout) findViewById(R.id.pc_remote_layout_usb_view);
		m_LayoutDriveView = (LinearLayout) findViewById(R.id.pc_remote_layout_drive_view);
		
		shutDownImage = (ImageView) findViewById(R.id.shut_down_image);
		restartImage = (ImageView) findViewById(R.id.restart_image);
		lockScreenImage = (ImageView) findViewById(R.id.lock_screen_image);
		setModelImage = (ImageView) findViewById(R.id.set_model_image);
		disableUsbImage = (ImageView) findViewById(R.id.disable_usb_image);
		disableDriveImage = (ImageView) findViewById(R.id.disable_drive_image);
		
		modelText = (TextView)findViewById(R.id.model_text);
		usbText = (TextView)findViewById(R.id.usb_text);
		driveText = (TextView)findViewById(R.id.drive_text);
		shortCutText = (TextView)findViewById(R.id.short_cut_text);
		eyeText = (TextView)findViewById(R.id.eye_text);
		eyeUsableTimeText = (TextView)findViewById(R.id.eye_usable_time_text);
		eyeRestTimeText = (TextView)findViewById(R.id.eye_rest_time_text);
		
		eyeUsableTimeLayout = (RelativeLayout)findViewById(R.id.eye_usable_time_layout);
		eyeRestTimeLayout = (RelativeLayout)findViewById(R.id.eye_rest_time_layout);
	}
	
	/**
	 * The public void signature with a View parameter is the form Android needs for a handler
	 * named in a layout's android:onClick attribute; the other OnClick_* methods share it.
	 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}
	
	/**
	 * Toggles the row. Collapsing removes the confirm item; expanding inflates one whose two
	 * buttons share a ShutDownItemClick listener, which tells them apart by view id.
	 */
	public void OnClick_ShutDown(View view) {
		if (ShutDownIsClick) {
			ShutDownIsClick = false;
			m_LayoutShutDownView.removeAllViews();
			shutDownImage
					.setBackgroundResource(R.drawable.activity_arrows_right);

		} else {
			ShutDownIsClick = true;
			shutDownImage.setBackgroundResource(R.drawable.activity_arrows_down);
			// Inflating with a null root drops the root's XML layout params, which is why lp is
			// applied on the next line.
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
			
			yes_btn.setText("关闭");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new ShutDownItemClick());
			no_btn.setOnClickListener(new ShutDownItemClick());
			message.setText("即将关闭远程计算机,确定吗?");
			m_LayoutShutDownView.addView(v);
		}
	}
	
	class pc_get_modelThread extends Thread {
		@Override
		public void run() {
			// The stored mode is overwritten only on code 1. On any other code it keeps its
			// previous value and finishedState shows a toast instead of redrawing.
			ReturnObject ret = app.m_PCControlManager.pc_get_model();
			if (ret.m_iRet == 1) {
				m_pc_model = ret.m_iRet2;
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_GET_MODEL;
		    // arg2 carries the fetch result itself, so a failed fetch reaches the error branch of
		    // finishedState.
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_set_modelThread extends Thread {
		@Override
		public void run() {
			// Sends the opposite of the current mode; for example, m_pc_model 1 sends 0. Any
			// nonzero stored value is treated like 1.
			int iModel = 0;
			if (m_pc_model == 0) {
				iModel = 1;
			} else {
				iModel = 0;
			}
			// On success the value is read back instead of being assumed. arg2 still reports the
			// set call's code, so if the read-back fails the label is redrawn from the unchanged
			// m_pc_model.
			int iRet = app.m_PCControlManager.pc_set_model(iModel);
			if (iRet == 1) {
				ReturnObject ret = app.m_PCControlManager.pc_get_model();
				if (ret.m_iRet == 1) {
					m_pc_model = ret.m_iRet2;
				}
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SET_MODEL;
		    uiMsg.arg2 = iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_get_usbThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.pc_get_usb();
				
			if (ret.m_iRet == 1) {
				m_pc_usb = ret.m_iRet2;
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_GET_USB;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_set_usbThread extends Thread {
		@Override
		public void run() {
			// Same toggle-then-read-back flow as the mode thread, applied to m_pc_usb.
			int iUSB = 0;
			if (m_pc_usb == 0) {
				iUSB = 1;
			} else {
				iUSB = 0;
			}
			int iRet = app.m_PCControlManager.pc_set_usb(iUSB);
			if (iRet == 1) {
				ReturnObject ret = app.m_PCControlManager.pc_get_usb();
				if (ret.m_iRet == 1) {
					m_pc_usb = ret.m_iRet2;
				}
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SET_USB;
		    uiMsg.arg2 = iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_get_driveThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.pc_get_drive();
				
			if (ret.m_iRet == 1) {
				m_pc_drive = ret.m_iRet2;
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_GET_DRIVE;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_set_driveThread extends Thread {
		@Override
		public void run() {
			// Same toggle-then-read-back flow, applied to m_pc_drive.
			int iDrive = 0;
			if (m_pc_drive == 0) {
				iDrive = 1;
			} else {
				iDrive = 0;
			}
			int iRet = app.m_PCControlManager.pc_set_drive(iDrive);
			if (iRet == 1) {
				ReturnObject ret = app.m_PCControlManager.pc_get_drive();
				if (ret.m_iRet == 1) {
					m_pc_drive = ret.m_iRet2;
				}
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SET_DRIVE;
		    uiMsg.arg2 = iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_get_eyeThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.pc_get_eye();
				
			if (ret.m_iRet == 1) {
				// ret.m_obj must be a PCEyeTimeInfo when m_iRet is 1. The whole object is
				// replaced, not merged.
				m_PCEyeTimeInfo = (PCEyeTimeInfo)ret.m_obj;
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_GET_EYE;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_set_eyeThread extends Thread {
		@Override
		public void run() {
			// Sends all three fields of the current object; the callers have already changed one
			// of them in place before starting this thread.
			int iRet = app.m_PCControlManager.pc_set_eye(m_PCEyeTimeInfo.m_iOpen,m_PCEyeTimeInfo.m_iUsableTime,m_PCEyeTimeInfo.m_iRestTime);
			if (iRet == 1) {
				ReturnObject ret = app.m_PCControlManager.pc_get_eye();
				if (ret.m_iRet == 1) {
					m_PCEyeTimeInfo = (PCEyeTimeInfo)ret.m_obj;
				}
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SET_EYE;
		    uiMsg.arg2 = iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_get_shortCutThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.pc_get_shortCut();
				
			if (ret.m_iRet == 1) {
				// On success ret.m_obj is cast to String and shown with the Ctrl + Alt prefix.
				m_strShortCut = (String)ret.m_obj;
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_GET_SHORT_CUT;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_set_shortCutThread extends Thread {
		@Override
		public void run() {
			// Sends the upper-cased text that OnClick_ShortCut stored, then reads it back so the
			// label shows what the computer holds.
			int iRet = app.m_PCControlManager.pc_set_shortCut(m_strShortCut);
			if (iRet == 1) {
				ReturnObject ret = app.m_PCControlManager.pc_get_shortCut();
				if (ret.m_iRet == 1) {
					m_strShortCut = (String)ret.m_obj;
				}
			}
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SET_SHORT_CUT;
		    uiMsg.arg2 = iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_RestartThread extends Thread {
		@Override
		public void run() {
			// Restart, screen lock and shutdown store no state. Only the result code reaches
			// finishedState, where 1 or 3 produces the "command sent" toast.
			ReturnObject ret = app.m_PCControlManager.pc_Restart();
				
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_RESTART;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_screen_lockThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.pc_screen_lock();
				
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SCREEN_LOCK;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}
	
	class pc_Shut_downThread extends Thread {
		@Override
		public void run() {
			ReturnObject ret = app.m_PCControlManager.shut_down();
		    Message uiMsg = mUIHandler.obtainMessage();
		    uiMsg.arg1 = MSG_RET_PC_SHUT_DOWN;
		    uiMsg.arg2 = ret.m_iRet;
		    mUIHandler.sendMessage(uiMsg);		    
		}
	}

	/**
	 * Works like OnClick_ShutDown, but for the restart row and its RestartItemClick listener.
	 */
	public void OnClick_Restart(View view) {
		if (RestartIsClick) {
			RestartIsClick = false;
			restartImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			m_LayoutRestartView.removeAllViews();
		} else {
			RestartIsClick = true;
			restartImage.setBackgroundResource(R.drawable.activity_arrows_down);
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
            
			yes_btn.setText("重启");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new RestartItemClick());
			no_btn.setOnClickListener(new RestartItemClick());
			message.setText("即将重启远程计算机,确定吗?");
			m_LayoutRestartView.addView(v);
		}
	}

	/**
	 * Works like OnClick_ShutDown, but for the screen-lock row and its LockScreenItemClick
	 * listener.
	 */
	public void OnClick_LockScreen(View view) {
		if (ScreenLockIsClick) {
			ScreenLockIsClick = false;
			lockScreenImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			m_LayoutScreenLockView.removeAllViews();
		} else {
			ScreenLockIsClick = true;
			lockScreenImage.setBackgroundResource(R.drawable.activity_arrows_down);
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
            
			yes_btn.setText("锁定");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new LockScreenItemClick());
			no_btn.setOnClickListener(new LockScreenItemClick());
			message.setText("即将锁定远程计算机,确定吗?");
			m_LayoutScreenLockView.addView(v);
		}
	}

	public void OnClick_DeviceName(View view) {
		
	}
	
	/**
	 * Same expandable confirm item; the yes button starts pc_set_modelThread, which flips the
	 * mode.
	 */
	public void OnClick_SetModel(View view) {
		if (ModelIsClick) {
			ModelIsClick = false;
			setModelImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			m_LayoutModelView.removeAllViews();
		} else {
			ModelIsClick = true;
			setModelImage.setBackgroundResource(R.drawable.activity_arrows_down);
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
			
		    yes_btn.setText("切换");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new ModelItemClick());
			no_btn.setOnClickListener(new ModelItemClick());
			message.setText("请选择要切换模式");
			m_LayoutModelView.addView(v);
		}
	}
	
	/**
	 * Same expandable confirm item; the yes button starts pc_set_usbThread, which flips the USB
	 * state.
	 */
	public void OnClick_DisableUsb(View view) {
		if (UsbIsClick) {
			UsbIsClick = false;
			disableUsbImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			m_LayoutUsbView.removeAllViews();

		} else {
			UsbIsClick = true;
			disableUsbImage.setBackgroundResource(R.drawable.activity_arrows_down);
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
			
			yes_btn.setText("切换");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new DisableUsbClick());
			no_btn.setOnClickListener(new DisableUsbClick());
			message.setText("请选择要切换模式?");
			m_LayoutUsbView.addView(v);
		}
	}
	
	/**
	 * Same expandable confirm item; the yes button starts pc_set_driveThread, which flips the
	 * drive state.
	 */
	public void OnClick_DisableDrive(View view) {
		if (DriveIsClick) {
			DriveIsClick = false;
			disableDriveImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			m_LayoutDriveView.removeAllViews();

		} else {
			DriveIsClick = true;
			disableDriveImage.setBackgroundResource(R.drawable.activity_arrows_down);
			View v = inflater.inflate(R.layout.guard_pc_basic_acty_basic_remote_item, null);
			v.setLayoutParams(lp);
			TextView message = (TextView) v.findViewById(R.id.text_message);
			Button yes_btn = (Button)v.findViewById(R.id.yes_button);
			Button no_btn = (Button)v.findViewById(R.id.no_button);
			
			yes_btn.setText("切换");
			no_btn.setText("取消");
			
			yes_btn.setOnClickListener(new DisableDriveClick());
			no_btn.setOnClickListener(new DisableDriveClick());
			message.setText("请选择要切换模式?");
			m_LayoutDriveView.addView(v);
		}
	}

	/**
	 * Flips m_iOpen in place and sends it at once. No loading dialog is shown here, unlike the
	 * time setters.
	 */
	public void OnClick_OpenEye(View view) {
		if (m_PCEyeTimeInfo.m_iOpen == 0) {
			m_PCEyeTimeInfo.m_iOpen = 1;
		} else {
			m_PCEyeTimeInfo.m_iOpen = 0;
		}
		new pc_set_eyeThread().start();
	}
	
	public void OnClick_SetEyeUsableTime(View view) {
		final View v = inflater.inflate(R.layout.pm_protect_eye_set_time_view, null);
		final NumberPicker numPicker = (NumberPicker)v.findViewById(R.id.pm_protect_eye_set_time_numPicker);
		// Usable time can be picked from 5 to 180 and starts at the current stored value.
		numPicker.setRange(5, 180);
		numPicker.setCurrent(m_PCEyeTimeInfo.m_iUsableTime);
		
		new AlertDialog.Builder(this).setTitle("设置时间").setView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				numPicker.clearFocus();
				int iTime =  numPicker.getCurrent();
			    // The new usable time is accepted only if it is not shorter than the stored rest
			    // time. For example, with rest 10, picking 5 shows the toast and changes nothing,
			    // while picking 30 stores 30 and sends it.
			    if (m_PCEyeTimeInfo.m_iRestTime <= iTime) {
			    	m_PCEyeTimeInfo.m_iUsableTime = iTime;
			    	LoadingDialog.showLoadingDlg(BasicActy.this,true);
			    	new pc_set_eyeThread().start();
			    } else {
			    	ToastUtils.makeShortToast(BasicActy.this, "锁屏间隔不能小于锁定时间！");
			    }
			}
		}).setNegativeButton("取消", null).show();
	}
	
	public void OnClick_SetEyeRestTime(View view) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.pm_protect_eye_set_time_view, null);
		final NumberPicker numPicker = (NumberPicker)popupView.findViewById(R.id.pm_protect_eye_set_time_numPicker);
		// Rest time can be picked from 1 to 180, a lower floor than the usable-time picker's 5.
		numPicker.setRange(1,180);
		numPicker.setCurrent(m_PCEyeTimeInfo.m_iRestTime);
		
		new AlertDialog.Builder(this).setTitle("设置时间").setView(popupView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				numPicker.clearFocus();
				int iTime =  numPicker.getCurrent();
			    // Mirror of the usable-time check: with usable 40, a rest of 45 is rejected and a
			    // rest of 40 is accepted.
			    if (m_PCEyeTimeInfo.m_iUsableTime >= iTime) {
			    	m_PCEyeTimeInfo.m_iRestTime = iTime;
			    	LoadingDialog.showLoadingDlg(BasicActy.this,true);
			    	new pc_set_eyeThread().start();
			    } else {
			    	ToastUtils.makeShortToast(BasicActy.this, "锁屏间隔不能小于锁定时间！");
			    }
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
	public void OnClick_ShortCut(View view) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.view_input_short_cut, null);
		final EditText editText = (EditText)popupView.findViewById(R.id.view_input_short_cut_editText);
		
		new AlertDialog.Builder(this).setTitle("设置快捷键").setView(popupView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				editText.clearFocus();

			    // Surrounding spaces are trimmed. An empty result shows a toast and the dialog
			    // closes without any remote call; otherwise " k " is stored as "K" and later shown
			    // as "Ctrl + Alt + K".
			    String strShortCut =  editText.getText().toString().trim();
			    
			    if (strShortCut == null || strShortCut.length() == 0) {
			    	ToastUtils.makeShortToast(BasicActy.this, "快捷键不能为空！");
			    	return;
			    }
			    m_strShortCut = strShortCut.toUpperCase();
			    LoadingDialog.showLoadingDlg(BasicActy.this,true);
		    	new pc_set_shortCutThread().start();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * Greys out and disables both timer rows when m_iOpen is 0, and enables them with the normal
	 * text color for any other value.
	 */
	public void setLayoutClickable(){
		if (m_PCEyeTimeInfo.m_iOpen == 0) {
			eyeUsableTimeLayout.setEnabled(false);
			eyeUsableTimeText.setTextColor(getResources().getColor(R.color.item_body_disenable_color));
			eyeRestTimeLayout.setEnabled(false);
			eyeRestTimeText.setTextColor(getResources().getColor(R.color.item_body_disenable_color));
		} else {
			eyeUsableTimeLayout.setEnabled(true);
			eyeUsableTimeText.setTextColor(getResources().getColor(R.color.item_body_color));
			eyeRestTimeLayout.setEnabled(true);
			eyeRestTimeText.setTextColor(getResources().getColor(R.color.item_body_color));
		}
	}
	
	/**
	 * Branches on the result code in arg2 first; only code 1 looks at arg1 to redraw a label.
	 * Codes -1, -4, -5, -6, -7, 2 and 3 each show a toast, and any other code gives no feedback.
	 * Code 3 shows the same toast as a successful command but redraws nothing.
	 */
	public void finishedState(android.os.Message msg) {
		switch (msg.arg2) {
		case 1:
			// 操作成功
			switch (msg.arg1) {
			case MSG_RET_PC_SHUT_DOWN:
			case MSG_RET_PC_RESTART:
			case MSG_RET_PC_SCREEN_LOCK:
				ToastUtils.makeShortToast(this, "命令下发成功！");
				break;
			case MSG_RET_PC_GET_MODEL:
			case MSG_RET_PC_SET_MODEL:
				// Mode 1 shows 家长模式; 0 or any other value shows 孩子模式.
				if (m_pc_model == 1) {
					modelText.setText("家长模式");
				} else {
					modelText.setText("孩子模式");
				}
				break;
			case MSG_RET_PC_GET_USB:
			case MSG_RET_PC_SET_USB:
				// 0 shows 启用USB and any other value shows 禁用USB; the drive case below follows the
				// same rule.
				if (m_pc_usb == 0) {
					usbText.setText("启用USB");
				} else {
					usbText.setText("禁用USB");
				}
				break;
			case MSG_RET_PC_GET_DRIVE:
			case MSG_RET_PC_SET_DRIVE:
				if (m_pc_drive == 0) {
					driveText.setText("启用光驱");
				} else {
					driveText.setText("禁用光驱");
				}
				break;
			case MSG_RET_PC_GET_EYE:
			case MSG_RET_PC_SET_EYE:
				// Row enabling is refreshed before the texts, so the rows follow the m_iOpen value
				// just fetched or set.
				setLayoutClickable();
				if (m_PCEyeTimeInfo.m_iOpen == 0) {
					eyeText.setText("未开启");
				} else {
					eyeText.setText("已开启");
				}
				// Both times are shown as whole minutes, for example 45分钟.
				eyeUsableTimeText.setText(m_PCEyeTimeInfo.m_iUsableTime+"分钟");
				eyeRestTimeText.setText(m_PCEyeTimeInfo.m_iRestTime+"分钟");
				break;
			case MSG_RET_PC_GET_SHORT_CUT:
			case MSG_RET_PC_SET_SHORT_CUT:
				shortCutText.setText("Ctrl + Alt + " + m_strShortCut);
				break;
			}
			break;
		case -1:
			ToastUtils.makeShortToast(this, "获取设置失败，账号、密码或验证码错误！");
			break;
		case -4:
			ToastUtils.makeShortToast(this, "服务器连接失败，请检查网络");
			break;
		case -5:
			ToastUtils.makeShortToast(this, "参数构建失败!");
			break;
		case -6:
			ToastUtils.makeShortToast(this, "获取设置失败，文件解析出错！");
			break;
		case -7:
			ToastUtils.makeShortToast(this, "文件解析失败！");
			break;
		case 2://客户机正在进行操作或不在线 
            ToastUtils.makeShortToast(this, "客户机端正在进行操作或不在线！");
			break;
		case 3:
			ToastUtils.makeShortToast(this, "命令下发成功！");
		}
	}
	
	/**
	 * The row is collapsed and its flag reset before the switch, so a later tap on the row header
	 * expands a fresh item. Removing the item afterward also removes the button that was just
	 * pressed.
	 */
	class ShutDownItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
	        ShutDownIsClick = false;
			shutDownImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			// Only the yes button starts a remote call; the no button and any other id just
			// collapse the row.
			case R.id.yes_button:
				new pc_Shut_downThread().start();
				break;

			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutShutDownView.removeAllViews();
		}
	}
	
	/**
	 * Same collapse-then-act flow as ShutDownItemClick; yes starts pc_RestartThread.
	 */
	class RestartItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
	        RestartIsClick = false;
			restartImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			case R.id.yes_button:
				new pc_RestartThread().start();
				break;

			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutRestartView.removeAllViews();
		}
	}
	
	/**
	 * Same collapse-then-act flow; yes starts pc_screen_lockThread.
	 */
	class LockScreenItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ScreenLockIsClick = false;
			lockScreenImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			case R.id.yes_button:
				new pc_screen_lockThread().start();
				break;
			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutScreenLockView.removeAllViews();
		}
	}
	
	/**
	 * Same collapse-then-act flow; yes starts the mode toggle, which shows no loading dialog.
	 */
	class ModelItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
	        ModelIsClick = false;
			setModelImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			case R.id.yes_button:
				new pc_set_modelThread().start();
				break;

			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutModelView.removeAllViews();
		}
	}
	
	/**
	 * Same collapse-then-act flow; yes starts the USB toggle.
	 */
	class DisableUsbClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
	        UsbIsClick = false;
	        disableUsbImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			case R.id.yes_button:
				new pc_set_usbThread().start();
				break;
			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutUsbView.removeAllViews();
		}
	}
	
	/**
	 * Same collapse-then-act flow; yes starts the drive toggle.
	 */
	class DisableDriveClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
	        DriveIsClick = false;
	        disableDriveImage
					.setBackgroundResource(R.drawable.activity_arrows_right);
			switch (v.getId()) {
			case R.id.yes_button:
				new pc_set_driveThread().start();
				break;
			case R.id.no_button:
				break;
			default:
				break;
			}
			m_LayoutDriveView.removeAllViews();
		}
	}
}

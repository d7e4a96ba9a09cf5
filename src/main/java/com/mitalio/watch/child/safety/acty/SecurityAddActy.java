/*
 * Lets the user name a safety fence, pick its trigger direction and send it to the server, either
 * as a new fence or as an edit of an existing one. onCreate fills the screen from the launching
 * Intent's extras through getMap, where bundleID 1 means edit and 2 means add. It then loads the
 * phone, password and device code from shared preferences. The confirm button checks the input,
 * builds the alarm string and starts a worker thread. The thread posts the server's reply to
 * mUIHandler, which on "1" writes "add" or "update" to "state" in "Spreferences_ Security" and
 * closes the screen.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.ArrayList;

public class SecurityAddActy extends BaseActivity implements View.OnClickListener 
{
	private Context mContext;
	private MyApplication m_app;
	private Bundle bundle;
	
	private String strPhone="";
	private String strPw="";
	private String strHwcode="";
	private String strType = "";
	/**
	 * Server id of the fence being edited; set only in edit mode and sent only with the update
	 * call.
	 */
	private String strWlid="";
	/**
	 * Coordinate strings taken from the extras; both must be non-empty before anything is
	 * submitted.
	 */
	private String strJing="";
	private String strWei="";
	/**
	 * Radius text read from the radius view at submit time; the update call sends this text, while
	 * the add call and the empty check use intFanWei.
	 */
	private String strFanWei = "";
	private String strName = "strName";
	/**
	 * Name the fence had when the edit screen opened, so an edited fence may keep its own name;
	 * stays empty in add mode.
	 */
	private String strNamee = "";
	/**
	 * Alarm setting sent to the server as "switch,direction", built when the confirm button is
	 * pressed.
	 */
	private String strWlaLarm = "";
	private String mSwitch = "";
	private String mInOut = "";
	private String strAddressName = "";
	
	/**
	 * 1 means edit an existing fence and 2 means add a new one; any other value makes the confirm
	 * button stop after its checks without sending anything.
	 */
	private int bundleID = 0;
	private int intSwitch = 1;
	private int intInOut = 1;
	private int intFanWei = 0;
	
	private CheckBox btnIn,btnOut,btnBidirectional;
	private TextView etxtRadius;
	private RelativeLayout rlayout00,rlayout01,rlayout02;
	private EditText etxtName;
	private TextView txtAddress;
	private Button btnSure;
	/**
	 * Fences already known to the caller, passed in under "listobj"; used only for the
	 * duplicate-name check.
	 */
	private ArrayList<SecurityInfo> arraySecurityInfo=null;
	private static final int REQUEST_CODE = 1;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_safety_acty_security_add);
        init();
        // Extras are read after init because getMap writes into the views that init looks up.
        bundle = getIntent().getExtras();
        
        if(bundle !=null)
    	{
    		bundleID = bundle.getInt("bundleID");
    		arraySecurityInfo=(ArrayList<SecurityInfo>) getIntent().getSerializableExtra("listobj");
    		getMap(bundleID);//对象解析
    	}
    	//获取用户信息手机、密码
        SharedPreferences spUsers = mContext.getSharedPreferences("Spreferences_Users", 0);
		strPhone=spUsers.getString("Phone", "");//手机号码
		strPw=spUsers.getString("Pwd", "");
		
		//获取设备手环hwcode信息
		SharedPreferences spDevices = mContext.getSharedPreferences("Spreferences_Devices", 0);
		strHwcode=spDevices.getString("Guid", "");//HWCode
    }
    
    private void init() {
    	mContext = this;
    	m_app = (MyApplication) getApplicationContext();
        //设置控件显示
		((TextView)findViewById(R.id.title_name_text)).setText("添加安全围栏");
		etxtName = (EditText)findViewById(R.id.watch_child_safety_acty_security_add_etxtname);
		txtAddress = (TextView)findViewById(R.id.watch_child_safety_acty_security_add_txtaddress);
		etxtRadius = (TextView)findViewById(R.id.watch_child_safety_acty_security_add_txtradius);
    	btnSure = (Button)findViewById(R.id.watch_child_safety_acty_security_add_btnsure);
    	btnSure.setOnClickListener(this);
    	
    	rlayout00 = (RelativeLayout)findViewById(R.id.watch_child_safety_acty_security_add_rlayout00);
    	rlayout00.setOnClickListener(this);
    	rlayout01 = (RelativeLayout)findViewById(R.id.watch_child_safety_acty_security_add_rlayout01);
    	rlayout01.setOnClickListener(this);
    	rlayout02 = (RelativeLayout)findViewById(R.id.watch_child_safety_acty_security_add_rlayout02);
    	rlayout02.setOnClickListener(this);
    	
    	btnIn = (CheckBox) findViewById(R.id.watch_child_safety_acty_security_add_into);
    	btnOut = (CheckBox) findViewById(R.id.watch_child_safety_acty_security_add_out);
    	btnBidirectional = (CheckBox) findViewById(R.id.watch_child_safety_acty_security_add_bidirectional);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			// Each row selects one direction: its box is shown and checked while the other two are
			// hidden and unchecked, so exactly one box is checked after any row tap.
			case R.id.watch_child_safety_acty_security_add_rlayout00:
				btnOut.setVisibility(View.VISIBLE);btnOut.setChecked(true);
				btnIn.setVisibility(View.GONE);btnIn.setChecked(false);
				btnBidirectional.setVisibility(View.GONE);btnBidirectional.setChecked(false);
				break;
			case R.id.watch_child_safety_acty_security_add_rlayout01:
				btnIn.setVisibility(View.VISIBLE);btnIn.setChecked(true);
				btnOut.setVisibility(View.GONE);btnOut.setChecked(false);
				btnBidirectional.setVisibility(View.GONE);btnBidirectional.setChecked(false);
				break;
			case R.id.watch_child_safety_acty_security_add_rlayout02:
				btnBidirectional.setVisibility(View.VISIBLE);btnBidirectional.setChecked(true);
				btnIn.setVisibility(View.GONE);btnIn.setChecked(false);
				btnOut.setVisibility(View.GONE);btnOut.setChecked(false);
				break;
			case R.id.watch_child_safety_acty_security_add_btnsure:
				
				// btnIn gives direction 1, btnOut 2 and btnBidirectional 3, with 1 as the
				// fallback; for example, switch 1 with btnOut checked gives "1,2".
				if (btnIn.isChecked()) 
				{
					strWlaLarm = intSwitch+","+1;
				}else if (btnOut.isChecked()) 
				{
					strWlaLarm = intSwitch+","+2;
				}else if (btnBidirectional.isChecked()) 
				{
					strWlaLarm = intSwitch+","+3;
				}
				else {
					strWlaLarm = intSwitch+","+1;
				}
				
				strName = etxtName.getText().toString().trim();
				strFanWei = etxtRadius.getText().toString().trim();
				
				// The radius check uses intFanWei from the extras, not the radius text. A missing
				// WEI or JING extra has already become the text "null" through the + ""
				// concatenation, so it is not seen as empty here.
				if(strName.length() == 0 || strWei.length() == 0
						|| strJing.length() == 0 || intFanWei == 0)
				{
					ToastUtils.makeShortToast(mContext, "范围名称不为空！");
					return;
				}else
				{
					int result = 0;
					
					// Counts list entries with the same name. A match is let through only when the
					// name equals strNamee, meaning the fence being edited kept its name. In add
					// mode strNamee is empty, so any match rejects.
					for (int i = 0; i < arraySecurityInfo.size(); i++) 
					{
						if (strName.equals(arraySecurityInfo.get(i).getName())) 
						{
							result ++;
						}
					}
					
					if(result != 0 && !strNamee.equals(strName))
					{
						ToastUtils.makeShortToast(mContext, "围栏名称不能重复！");
						return;
					}else 
					{
						// The loading dialog stays up until mUIHandler hides it when the thread's
						// reply arrives.
						if(bundleID == 1)
						{
							LoadingDialog.showLoadingDlg(mContext, true);
							new UpdateSecurityThread().start();
						}else if(bundleID == 2)
						{
							LoadingDialog.showLoadingDlg(mContext, true);
							new AddSecurityThread().start();
						}
					}
				}
				
				break;

			default:
				break;
		}
	}
    
    /**
     * Copies one fence from the extras into fields and views. bundleID 1 loads a full fence for
     * editing, 2 loads only a location and radius for a new fence, and any other value leaves the
     * screen blank.
     */
    private void getMap(int bundleID)
	{
		if (bundleID == 1) 
		{
			strWlid = bundle.getString("WLID") + "";
			strWei = bundle.getString("WEI") + "";
			strJing = bundle.getString("JING") + "";
			intFanWei = bundle.getInt("FANWEI");
			
			// NAME is stored twice: strName is later replaced by the edit box text, while strNamee
			// keeps the original for the duplicate check.
			strName = bundle.getString("NAME") + "";
			strNamee = bundle.getString("NAME") + "";
			strAddressName = bundle.getString("ADDRESS");
			intSwitch = bundle.getInt("SWITCH");
			intInOut = bundle.getInt("INOUT");
			
			etxtName.setText(strName);
			txtAddress.setText(strAddressName);
			etxtRadius.setText(String.valueOf(intFanWei));
			
			// INOUT 1 checks btnIn, 2 checks btnOut and any other value checks btnBidirectional,
			// matching the codes onClick writes back.
			if (intInOut == 1) 
			{
				btnIn.setVisibility(View.VISIBLE);btnIn.setChecked(true);
				btnOut.setVisibility(View.GONE);btnOut.setChecked(false);
				btnBidirectional.setVisibility(View.GONE);btnBidirectional.setChecked(false);
			}else if(intInOut == 2)
			{
				btnOut.setVisibility(View.VISIBLE);btnOut.setChecked(true);
				btnIn.setVisibility(View.GONE);btnIn.setChecked(false);
				btnBidirectional.setVisibility(View.GONE);btnBidirectional.setChecked(false);
			}else 
			{
				btnBidirectional.setVisibility(View.VISIBLE);btnBidirectional.setChecked(true);
				btnIn.setVisibility(View.GONE);btnIn.setChecked(false);
				btnOut.setVisibility(View.GONE);btnOut.setChecked(false);
				
			}
		}else if(bundleID == 2)
		{
			strWei = bundle.getString("WEI") + "";
			strJing = bundle.getString("JING") + "";
			intFanWei = bundle.getInt("FANWEI");
			strAddressName = bundle.getString("ADDRESS");
			txtAddress.setText(strAddressName);
			etxtRadius.setText(String.valueOf(intFanWei));
			mSwitch = "1";
			
			// New fences start with the out box selected.
			btnIn.setVisibility(View.GONE);btnIn.setChecked(false);
			btnOut.setVisibility(View.VISIBLE);btnOut.setChecked(true);
			btnBidirectional.setVisibility(View.GONE);btnBidirectional.setChecked(false);
		}
	}
    
    /**
     * Worker threads hand their replies here so that views, toasts and finish run on the main
     * thread. arg1 tells which request replied; a reply of "1" is success, and anything else is
     * shown to the user as it is.
     */
    private Handler mUIHandler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1) {
			case 1://添加
				if (msg.obj.equals("1"))
				{
					// The list screen reads this flag in onResume to decide whether to reload its
					// fences.
					SharedPreferences sPreferences = mContext.getSharedPreferences("Spreferences_ Security", 0);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString("state", "add");
					editor.commit();
					finish();
				}else
				{
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			case 2://修改
				if (msg.obj.equals("1"))
				{
					SharedPreferences sPreferences = mContext.getSharedPreferences("Spreferences_ Security", 0);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString("state", "update");
					editor.commit();
					finish();
					finish();
				}else
				{
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			}
		}
	};
	
	
	//添加一个安全范围
	class AddSecurityThread extends Thread{
		@Override
		public void run() {
			// Runs the server call off the main thread. The add call sends the numeric intFanWei,
			// while the update call sends the radius text.
			String MSG = m_app.safetyinfodb.safety_security(
					strPhone, 
					strPw, 
					strHwcode, 
					strJing,
					strWei,  
					intFanWei,
					strName, 
					strWlaLarm);
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 1;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	//修改一个安全范围
	class UpdateSecurityThread extends Thread{
		@Override
		public void run() {
			// Same flow as the add thread, plus strWlid so the server knows which fence to change.
			String MSG = m_app.wcAhomeDB.wcahome_securityUpdate(
					strPhone, 
					strPw, 
					strHwcode, 
					strJing, 
					strWei,
					strFanWei, 
					strName, 
					strWlaLarm,
					strWlid);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 2;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/** 安全返回 */
    public void OnBtClick_GoBack(View view)
    {
        finish();
    }

}

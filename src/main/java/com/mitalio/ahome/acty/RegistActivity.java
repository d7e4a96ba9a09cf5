/*
 * Registers a new account in the cloud RegObject table. onClick_Regist reads and checks the input
 * fields and shows a loading dialog. addUserInfo then runs a background cloud query for rows with
 * the same phone or Name, and creatTabUserInfo saves a new record only when none is found. A
 * successful save also writes the values to the local database held by the application, opens
 * LoginActivity and finishes this activity.
 */
package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

/**
 * 注册二次帮定 activity
 *
 */
public class RegistActivity extends Activity {

	/**
	 * Input fields are looked up once in init and read again on every press of the register
	 * button.
	 */
	private EditText etxtPwd;
	private EditText etxtName;
	private EditText etxtPhone;
	
	/**
	 * These hold the trimmed input from the latest onClick_Regist; strGuid is not assigned
	 * anywhere here, so it stays null.
	 */
	private String strPhone = null;
	private String strGuid = null;
	private String strName = null;
	private String strPwd = null;
	
	private Context mContext;
	private MyApplication m_app;
	
	private final static int MSG_RET_P_LOAD_INFO_ONE    = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_regist);
		
		init();
	}
	
	private void init()
	{
		mContext = this;
		m_app = (MyApplication)getApplication();
		etxtName = (EditText)findViewById(R.id.ahome_acty_regist_edit_name);
		etxtPwd = (EditText)findViewById(R.id.ahome_acty_regist_edit_pwd);
		etxtPhone = (EditText)findViewById(R.id.ahome_acty_regist_edit_phone);
	}
	
	/** 注册 */
	public void onClick_Regist(View v) {
		// Trimming makes input of only spaces count as empty in the check below.
		strPhone = etxtPhone.getText().toString().trim();
		strName = etxtName.getText().toString().trim();
		strPwd = etxtPwd.getText().toString().trim();
		
		// Because strGuid is null, "".equals(strGuid) is false and that part of the test passes,
		// so only phone, name and password decide the branch.
		if(!strPhone.equals("") && !"".equals(strGuid) && !strName.equals("") && !strPwd.equals("")) {
			// 显示等待框
			LoadingDialog.showLoadingDlg(mContext, true);
			// The guid argument is the empty string literal, so creatTabUserInfo takes its
			// RegObject-only branch.
			addUserInfo(mContext, "", strName, strPwd, strPhone);
		} else {
			Toast.makeText(this, "帐号、密码、手机号、设备号不为空！", 1000).show();
		}
	}
	
	private void addUserInfo(final Context mContext,final String strGuid,final String strName,final String strPwd,final String strPhone) {
		AVQuery<AVObject> UserInfoListQuery = new AVQuery<>("RegObject"); 
		// The placeholders are bound from the trailing arguments, and a row matching either the
		// phone or the name counts as already registered.
		AVQuery.doCloudQueryInBackground("select * from RegObject where phone = ? or Name = ? ",new CloudQueryCallback<AVCloudQueryResult>() {
		    @Override
		    public void done(AVCloudQueryResult result, AVException e) {
		        if(e == null)
		        {
		        	// An empty result means neither value is in use, so the record is created; the
		        	// dialog stays up until the save callback hides it.
		        	if(result.getResults().size()==0)
		        	{
		        		creatTabUserInfo(mContext,strGuid,strName,strPwd,strPhone);
		        	}
		        	else
		        	{
		        		LoadingDialog.showLoadingDlg(mContext, false);
		        		ToastUtils.makeShortToast(mContext, "此帐号已被注册！");
		        	}
		        }
		        else {
		        	LoadingDialog.showLoadingDlg(mContext, false);
		        	// A not-found error is handled like an empty result and still creates the
		        	// record; any other error is reported as a network problem.
		        	if(e.getCode()==AVException.OBJECT_NOT_FOUND)
		        	{
		        		creatTabUserInfo(mContext,strGuid,strName,strPwd,strPhone);
		        	}
		        	else {
		        		ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
		        	}
				}
		    }
		},strPhone,strName,strGuid);
	}
	
	/**
	 * An empty strGuid saves only the RegObject; otherwise a device object carrying the guid and a
	 * reference to the new RegObject is saved instead. Both branches set imgs to null and share
	 * the same success and failure handling.
	 */
	public void creatTabUserInfo(final Context mContext,final String strGuid,final String strName,final String strPwd,final String strPhone) {
		if(strGuid.equals("")) {
			AVFile have_icon = null;
			final AVObject BabyObject = new AVObject("RegObject");
			BabyObject.put("Name",strName);
			BabyObject.put("password",strPwd);
			BabyObject.put("phone", strPhone);
			BabyObject.put("imgs",have_icon);
			BabyObject.saveInBackground(new SaveCallback() {
	            @Override
	            public void done(AVException e) {
	                if (e == null) {
	                	// Mirrors the saved account into the local database before the login
	                	// screen opens and this activity finishes.
	                	m_app.sqlitedb.updateObjectInfo("",strGuid,strName,strPwd,"",strPhone);
	                	mContext.startActivity(new Intent(mContext,LoginActivity.class));
         			   	ToastUtils.makeShortToast(mContext, "注册成功！");
         			   	finish();
	                } else {
	                	ToastUtils.makeShortToast(mContext, "注册失败！");
	                }
	                // This runs after both outcomes, so the dialog never stays open after a save
	                // attempt.
	                LoadingDialog.showLoadingDlg(mContext, false);
	            }
	        });
		} else {
			AVFile have_icon = null;
			final AVObject BabyObject = new AVObject("RegObject");
			BabyObject.put("Name",strName);
			BabyObject.put("password",strPwd);
			BabyObject.put("phone", strPhone);
			BabyObject.put("imgs",have_icon);
			
			final AVObject deviceObject = new AVObject("device");
			deviceObject.put("Guid", strGuid);
			deviceObject.put("GuidCode", strGuid);
			deviceObject.put("RegObject", BabyObject);
			deviceObject.put("imgs",have_icon);
			deviceObject.saveInBackground(new SaveCallback() {
	            @Override
	            public void done(AVException e) {
	                if (e == null) {
	             	   // 保存成功
	             	   m_app.sqlitedb.updateObjectInfo("",strGuid,strName,strPwd,"",strPhone);
	             	   mContext.startActivity(new Intent(mContext,LoginActivity.class));
	         		   ToastUtils.makeShortToast(mContext, "注册成功！");
	         		   finish();
	                } else {
	             	   ToastUtils.makeShortToast(mContext, "注册失败！");
	                }
	                LoadingDialog.showLoadingDlg(mContext, false);
	            }
	        });
		}
	}
	
}

/*
 * Lists the phones and PCs bound to the logged-in account and opens the phone or PC manager for a
 * tapped row. LoadPhoneListThread queries both lists with the credentials held in
 * m_app.m_AccountInfo and posts the merged result to mUIHandler. The handler copies the result
 * into mPhoneInfos and then either refreshes the adapter and count, or sends the user back to
 * login on an error code. onCreate, onRefresh and onLoadMore each start a new load under the
 * loading dialog.
 */
package com.mitalio.guard.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.ahome.view.PhoneListAdapter;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class PhoneListActy extends BaseActivity implements
		XListView.IXListViewListener {

	private Context mContext;
	private MyApplication m_app;
	private XListView m_ListView;
	private TextView txtEdit, txtCount;

	private ArrayList<PhoneInfo> mPhoneInfos = new ArrayList<>();
	private PhoneListAdapter mPhoneInfoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_ahome_acty_phonelist);
		init();
		// init runs first so that mContext is set before the dialog and the handler use it.
		LoadingDialog.showLoadingDlg(mContext, true);
		LoadPhoneListThread aLoadPhoneListThread = new LoadPhoneListThread();
		aLoadPhoneListThread.start();
	}

	private void init() {
		m_app = (MyApplication) getApplicationContext();
		mContext = this;

		txtEdit = (TextView) findViewById(R.id.guard_ahome_acty_phonelist_btnedit);
		txtCount = (TextView) findViewById(R.id.guard_ahome_acty_phonelist_txtcount);
		m_ListView = (XListView) findViewById(R.id.guard_ahome_acty_phonelist_xlview);
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> viewClick, View view,
					int position, long id) {
				// The row position is shifted down by one before indexing, so position 1 maps to
				// mPhoneInfos[0].
				PhoneInfo phoneInfo = mPhoneInfos.get(position - 1);

				MyApplication app = (MyApplication) getApplicationContext();
				// The chosen device is stored on the application as well as sent in the intent; a
				// miPhoneOrPC other than 0 or 1 stores it and opens nothing.
				app.SetCurPhoneInfo(phoneInfo);

				if (phoneInfo.miPhoneOrPC == 0) {
					Intent intent = new Intent(PhoneListActy.this,
							PhoneManager.class);
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("isPraent", true);
					mBundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", phoneInfo);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else if (phoneInfo.miPhoneOrPC == 1) {
					Intent intent = new Intent(PhoneListActy.this,
							PCManager.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", phoneInfo);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	private void onLoad() {
		m_ListView.stopRefresh();
		m_ListView.stopLoadMore();
		m_ListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		LoadingDialog.showLoadingDlg(mContext, true);
		LoadPhoneListThread aLoadPhoneListThread = new LoadPhoneListThread();
		aLoadPhoneListThread.start();
		// onLoad runs right after start(), so the pull indicators stop at once while the loading
		// dialog stays up until the handler runs.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		LoadingDialog.showLoadingDlg(mContext, true);
		LoadPhoneListThread aLoadPhoneListThread = new LoadPhoneListThread();
		aLoadPhoneListThread.start();
		onLoad();
	}

	class LoadPhoneListThread extends Thread {
		@Override
		public void run() {
			// A fresh list is filled on the worker thread and handed to the UI thread, which copies
			// it into the adapter's list before notifying the adapter.
			ArrayList<PhoneInfo> phoneInfos = new ArrayList<>();
			m_app.m_AccountInfo.getPhoneList(m_app.m_AccountInfo.m_strAccount,
					m_app.m_AccountInfo.m_strPW,
					m_app.m_AccountInfo.m_strCaptcha, phoneInfos);
			// PC entries are appended to the same list after the phone entries; only getPCList's
			// return code is passed on as arg2.
			int iRet = m_app.m_PCAccountInfo.getPCList(
					m_app.m_AccountInfo.m_strAccount,
					m_app.m_AccountInfo.m_strPW,
					m_app.m_AccountInfo.m_strCaptcha, phoneInfos);

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = phoneInfos;
			uiMsg.arg1 = 1;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Created as a field, it is bound to the UI thread's looper, so the list and view changes in
	 * handleMessage happen on that thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1) {
			case 1:
				// The list is replaced before the status is checked, so it holds the new entries
				// even when the code is an error.
				mPhoneInfos.clear();
				mPhoneInfos.addAll((ArrayList<PhoneInfo>) msg.obj);
				switch (msg.arg2) {
				case 1:
					// The adapter is created on the first successful load and is given mPhoneInfos
					// itself; later loads refill that same list and only notify.
					if (null == mPhoneInfoAdapter) {
						mPhoneInfoAdapter = new PhoneListAdapter(mContext,
								mPhoneInfos);
						m_ListView.setAdapter(mPhoneInfoAdapter);
					}
					mPhoneInfoAdapter.notifyDataSetChanged();
					// Fills the count format string with the list size, for example 3 for two
					// phones and one PC.
					txtCount.setText(String.format(getResources().getString(
							R.string.phone_list_bind_count), mPhoneInfos
							.size()));
					break;
				case -1:
					ToastUtils
							.makeShortToast(mContext,
									"获取设备列表失败，账号、密码或验证码错误，请重新登录! ");
					// Each listed error code shows its cause, opens the login screen and finishes
					// this one; an unlisted code replaces the list contents without a notify or
					// count update.
					Intent intent_loginactivity = new Intent(
							PhoneListActy.this, GLoginActy.class);
					startActivity(intent_loginactivity);
					finish();
					break;
				case -4:
					ToastUtils
							.makeShortToast(mContext, "服务器连接失败，请检查网络! ");
					intent_loginactivity = new Intent(PhoneListActy.this,
							GLoginActy.class);
					startActivity(intent_loginactivity);
					finish();
					break;
				case -5:
					ToastUtils.makeShortToast(mContext, "参数构建失败，请重新登录! ");
					intent_loginactivity = new Intent(PhoneListActy.this,
							GLoginActy.class);
					startActivity(intent_loginactivity);
					finish();
					break;
				case -6:
					ToastUtils
							.makeShortToast(mContext, "文件解析出错，请重新登录! ");
					intent_loginactivity = new Intent(PhoneListActy.this,
							GLoginActy.class);
					startActivity(intent_loginactivity);
					finish();
					break;
				case -7:
					ToastUtils.makeShortToast(mContext, "文件解析失败，请重新登录! ");
					intent_loginactivity = new Intent(PhoneListActy.this,
							GLoginActy.class);
					startActivity(intent_loginactivity);
					finish();
					break;
				}
				break;
			}
		};
	};

}

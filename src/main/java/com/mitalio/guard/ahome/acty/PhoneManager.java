/*
 * Shows a fixed four-entry phone management menu and opens the matching screen when an entry is
 * tapped; the left header image closes the activity. onCreate runs init, which reads the launch
 * extras, fills mPhoneManagers and binds it to the list through Phonemanageradapter. handler()
 * builds a Handler that turns server result codes into toasts, then starts LoadPhoneListThread.
 * That thread fetches the phone and PC lists in the background and reports back through the
 * Handler. Each result message carries the request kind in arg1 and the server result code in
 * arg2.
 */
package com.mitalio.guard.ahome.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.guard.ahome.adapter.Phonemanageradapter;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.phone.activity.healty.HealtyHomeActivity;
import com.mitalio.guard.phone.activity.mobilepositioning.SafeLocationActivity;
import com.mitalio.guard.phone.activity.phonemanager.PhoneMainActivity;
import com.mitalio.guard.phone.activity.use.UseRecordActy;
import com.mitalio.guard.phone.data.PhoneManagerItem;
import com.mitalio.watch.R;
import com.mitalio.watch.child.view.UpdateManager;

import java.util.ArrayList;

public class PhoneManager extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Values for Message.arg1 that tell handleMessage which server request a result belongs to.
	 */
	private static final int MSG_RET_LOAD_PHONE_LIST = 0;
	
	//修改设备列表的消息
	
	private static final int MSG_RET_MODIFY_PHONE			= 1;
	private static final int MSG_RET_MODIFY_PC               = 2;
	private static final int MSG_RET_UNBIND=3;
	private static final int MSG_RET_ADD_UPDATE=4;
	
	private static final int TOOLBAR_ITEM_REFRESH = 0;
	private static final int TOOLBAR_ITEM_ACCOUNT_SETTINGS = 1;
	private static final int TOOLBAR_ITEM_CHANGE_ACCOUNT = 2;
	private static final int TOOLBAR_ITEM_EXIT = 3;
	private Phonemanageradapter padapter;
	private ListView list;
	private TextView middle;
	private ImageView left;
	
	private Handler mUIHandler;
	
	private ArrayList<PhoneManagerItem> mPhoneManagers = new ArrayList<PhoneManagerItem>();
	private ArrayList<PhoneInfo> mPhoneInfos = new ArrayList<PhoneInfo>();
	private boolean mbIsParent = true;
	/**
	 * Stays null unless the launch extras mark the caller as a parent; it is passed on unchanged
	 * to PhoneMainActivity and UseRecordActy.
	 */
	private PhoneInfo mPhoneInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_ahome_acty_phonemanager);
		init();
	}
	private void init() {
		// The activity must be started with an extras Bundle, because getExtras() returns null
		// otherwise and this line throws.
		mbIsParent=getIntent().getExtras().getBoolean("isPraent");
		if(mbIsParent){
			mPhoneInfo=(PhoneInfo)getIntent().getParcelableExtra(
			"com.mitalio.guard.ahome.bean.phoneInfo");
		}else{
			MyApplication app=(MyApplication) getApplicationContext();
		}
		

		list = (ListView)findViewById(R.id.phonelist_acty_listView);
		list.setOnItemClickListener(this);
		left=(ImageView) findViewById(R.id.left);
		middle=(TextView) findViewById(R.id.middle);
		left.setOnClickListener(this);
		middle.setText("手机A管理");
		// The list is filled before the adapter is built, so the first layout already shows all
		// four entries.
		initPhoneManagerList();
		
	padapter=	new Phonemanageradapter(this, mPhoneManagers);
	list.setAdapter(padapter);
	}
	/**
	 * Entry order sets the positions that onItemClick switches on: 0 manage, 1 locate, 2 usage
	 * records, 3 health report. Reordering entries here means changing that switch too.
	 */
	public  void initPhoneManagerList() 
	{
		mPhoneManagers.add(new PhoneManagerItem("手机管理", R.drawable.phonemanaget_manage,"联系人管理、应用管理、网址过滤、时间设置等"));
		mPhoneManagers.add(new PhoneManagerItem("手机定位", R.drawable.phonemanager_locate,"位置查看、定位设置等"));
		mPhoneManagers.add(new PhoneManagerItem("使用记录", R.drawable.phonemanager_record,"查看手机通话记录、上网记录、操作记录等"));
		mPhoneManagers.add(new PhoneManagerItem("健康周报", R.drawable.phonemanager_healty,"查看健康指数、上网时间等"));
	}
	/*
	 * listvie item的点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		PhoneManagerItem item = mPhoneManagers.get(position);
		switch(position)
		{
		
		// Positions 0 and 2 forward isPraent as true along with mPhoneInfo; positions 1 and 3
		// start their screens with no extras.
		case 0:
			Intent in=new Intent(this,PhoneMainActivity.class);
			Bundle bundle=new Bundle();
			bundle.putBoolean("isPraent", true);
			bundle.putParcelable(
				"com.mitalio.guard.ahome.bean.phoneInfo",mPhoneInfo);
			in.putExtras(bundle);
			startActivity(in);
			break;
		case 1:
			Intent intent=new Intent(this,SafeLocationActivity.class);
			startActivity(intent);
			break;
			
		case 2:
			Intent use = new Intent(this,UseRecordActy.class);
			Bundle bundle_use = new Bundle();
			bundle_use.putBoolean("isPraent", true);
			bundle_use.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo",mPhoneInfo);
			use.putExtras(bundle_use);
			startActivity(use);
			break;
		case 3:
			startActivity(new Intent(this,HealtyHomeActivity.class));
			break;
		
		default:
			break;
		}
	}
public void handler(){
	// The no-argument Handler binds to the Looper of the calling thread, so handler() must run on
	// a thread with a Looper, such as the main thread, for handleMessage to run there and show
	// toasts.
	mUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.i("start error", "PhoneList handleMessage");
			// arg1 picks the request kind; within each case, arg2 is the server result: -4
			// parameters, -3 connection, -2 and -1 parsing, 0 rejected, positive values success.
			switch(msg.arg1)
			{
				// Only failure codes show a toast here; a success code falls to default and shows
				// nothing.
				case MSG_RET_LOAD_PHONE_LIST:
				{
					/*
					 * 该消息处理请求服务器获取手机列表内容，服务器是否获取成功
					 * 关键是PhoneInfo
					 * */
					
					switch(msg.arg2)
					{
						case -4://参数错误
							ToastUtils.makeShortToast(PhoneManager.this, "参数构建失败，请重新登录!");
							break;
						case -3://服务器连接错误
							ToastUtils.makeShortToast(PhoneManager.this, "服务器连接失败，请检查网络！");
							break;
						case -2://文件解析出错
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析出错，请重新登录！");
							break;
						case -1://文件解析失败
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析失败，请重新登录！");
							break;
						case 0://账号、验证码等错误(获取手机列表失败)
							ToastUtils.makeShortToast(PhoneManager.this, "获取设备列表失败，账号、密码或验证码错误，请重新登录！");
							break;
						default:
							break;
					}
					break;
				}
				case MSG_RET_MODIFY_PHONE://请求修改手机昵称结果
				{
					/*
					 * 该消息处理请求服务器修改手机列表内容，服务器
					 * 是否修改成功
					 */
					
					switch(msg.arg2)
					{
						case -4://参数错误
							ToastUtils.makeShortToast(PhoneManager.this, "参数构建失败!");
							break;
						case -3://服务器连接错误
							ToastUtils.makeShortToast(PhoneManager.this, "服务器连接失败，请检查网络");
							break;
						case -2://文件解析出错
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析出错！");
							break;
						case -1://文件解析失败
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析失败！");
							break;
						case 0:
							ToastUtils.makeShortToast(PhoneManager.this, "修改手机名失败！");
							break;
						case 1:
							// A successful rename starts a fresh list load, whose result comes
							// back as another MSG_RET_LOAD_PHONE_LIST message.
							new LoadPhoneListThread().start();//重新加载手机列表
							break;
						default:
							break;
					}
					break;
				}
				case MSG_RET_ADD_UPDATE:
				{
					/*
					 * 此消息处理请求服务器上是否有新版本及新版本内容
					 * */
					switch(msg.arg2)
					{
						case -4://参数错误
							ToastUtils.makeShortToast(PhoneManager.this, "参数构建失败!");
							break;
						case -3://服务器连接错误
							ToastUtils.makeShortToast(PhoneManager.this, "服务器连接失败，请检查网络");
							break;
						case -2://文件解析出错
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析出错！");
							break;
						case -1://文件解析失败
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析失败！");
							break;
						case 0:
							ToastUtils.makeShortToast(PhoneManager.this, "参数错误！");
							break;
						case 1:
							UpdateManager uManager = new UpdateManager(PhoneManager.this);
							// Code 1 runs UpdateManager.autoCheckUpdate with this activity as its
							// context.
							uManager.autoCheckUpdate();
							break;
						default:
							break;
					}
					break;
				}
				case MSG_RET_UNBIND://用户解绑结果
				{
					switch(msg.arg2)
					{
						case -4:
							ToastUtils.makeShortToast(PhoneManager.this, "参数构建失败!");
							break;
						case -3:
							ToastUtils.makeShortToast(PhoneManager.this, "服务器连接失败，请检查网络");
							break;
						case -2:
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析出错！");
							break;
						case -1:
							ToastUtils.makeShortToast(PhoneManager.this, "文件解析失败！");
							break;
						case 0://解绑失败
							ToastUtils.makeShortToast(PhoneManager.this, "解绑失败！");
							break;
						case 1://解绑成功
							// As with a rename, a successful unbind reloads the list through a new
							// LoadPhoneListThread.
							new LoadPhoneListThread().start();
							break;
						// Code 2 is specific to unbinding: the server refused because the device
						// is online.
						case 2://设备在线不可解绑
							ToastUtils.makeShortToast(PhoneManager.this, "解绑失败，设备在线，不可解绑！");
							break;
						default:
							break;
					}
					break;
				}
			}
		}
	};
			// mUIHandler is assigned above before the thread starts, because the thread's run
			// method dereferences it to send its result.
			new LoadPhoneListThread().start();
			Log.i("start error", "PhoneList onCreate");
}
	/**
	 * 线程
	 * 获取手机列表
	 *
	 */
	class LoadPhoneListThread extends Thread
	{
		@Override
		public void run() 
		{
			Log.i("start error", "PhoneList LoadPhoneListThread start");
			
			try 
			{
				// The thread waits one second before requesting; an interrupt only prints the
				// stack trace, and the load carries on.
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// The list is emptied so results from earlier loads are not kept; both fetch calls
			// then receive this same list.
			mPhoneInfos.clear();
			
			MyApplication app = ((MyApplication)PhoneManager.this.getApplicationContext());
			app.m_AccountInfo.getPhoneList(app.m_AccountInfo.m_strAccount, app.m_AccountInfo.m_strPW, app.m_AccountInfo.m_strCaptcha, mPhoneInfos);
			// Only getPCList's return value is sent as arg2, so the code that handleMessage sees
			// comes from the PC list request.
			int iRet = app.m_PCAccountInfo.getPCList(app.m_AccountInfo.m_strAccount, app.m_AccountInfo.m_strPW, app.m_AccountInfo.m_strCaptcha, mPhoneInfos);
			
			// obtainMessage takes a Message tied to mUIHandler, and sendMessage queues it, so
			// handleMessage runs on the Handler's thread rather than on this one.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_LOAD_PHONE_LIST;
			uiMsg.arg2 = iRet;
			
			mUIHandler.sendMessage(uiMsg);
			
			Log.i("start error", "PhoneList LoadPhoneListThread end");
		}
	}
	@Override
	public void onClick(View v) {
		// Only the left header image is handled here; its click closes the activity.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
		
	}
}

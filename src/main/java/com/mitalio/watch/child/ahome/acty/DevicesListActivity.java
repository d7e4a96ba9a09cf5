/*
 * Lists the devices stored for the registered account, loaded page by page from a local database
 * on worker threads. onCreate reads the account's object id, then starts the first-page load;
 * pull-to-refresh repeats it and pull-up loads the next page. Both threads send their copied
 * results through mUIHandler, which merges them into arraydevicesInfo, updates the adapter and
 * decides whether more can be loaded. A double tap on a row makes that device the current one,
 * stores it and notifies a static listener; a long press asks for confirmation and deletes the
 * device record from the cloud "device" class.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.adpter.DevicesInfoAdapter;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;
import com.mitalio.watch.child.ahome.view.MyDialogs;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class DevicesListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,AdapterView.OnItemClickListener {
    private static final int MSG_RET_P_LOAD_POST_INFO = 1;
    private static final int MSG_RET_P_LOAD_MORE_POST_INFO = 2;
    private Context mContext;
    private MyApplication m_app = null;
	private Button btn00;// 返回
	private Button btn01;// 添加
	private ArrayList<DevicesInfo> arraydevicesInfo = new ArrayList<DevicesInfo>();
	private DevicesInfo actinfo = null;
	private XListView xlview00 = null;
	private DevicesInfoAdapter devicesInfoAdapter = null;
	/**
	 * -1 until a load succeeds; afterwards the number of rows fetched so far, which is also the
	 * offset for the next page.
	 */
	private int m_iCurPageCount = -1;// 当前已加载的记录数
	/**
	 * Total row count reported by the database, -1 until a load succeeds; load-more runs only
	 * while fewer rows than this are loaded.
	 */
	private int m_iRecCounts = -1;
    private String strGuid = "";
    private String strGuidCode = "";
    private String strRegObject = "";
    private String strPhone = "";
    private String picPath = "";
    private String strObjectid = "";
	private MyDialogs myDialog;

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A loaded page comes with its devices: the first page replaces the shown ones, a
			// further page is added after them.
			if (msg.obj != null) {
				if (msg.arg1 == MSG_RET_P_LOAD_POST_INFO) {
					arraydevicesInfo.clear();
				}
				arraydevicesInfo.addAll((ArrayList<DevicesInfo>) msg.obj);
			}
			switch (msg.arg1) {
				case MSG_RET_P_LOAD_POST_INFO:  // 加载设备信息 -- 第一次
					switch (msg.arg2) {
						case -1:
							ToastUtils.makeShortToast(DevicesListActivity.this, "加载信息失败，无数据！");
							break;
						case 1:
							if (devicesInfoAdapter == null) {
								devicesInfoAdapter = new DevicesInfoAdapter(DevicesListActivity.this, arraydevicesInfo);
								xlview00.setAdapter(devicesInfoAdapter);
							}
							devicesInfoAdapter.notifyDataSetChanged();
							// Pull-up loading is offered only when the total is above 10, for
							// example 8 devices fit in the first load and leave it off.
							if (m_iRecCounts > 10) {
								xlview00.setPullLoadEnable(true);
							} else {
								xlview00.setPullLoadEnable(false);
							}
							break;
						case -4://网络异常
							ToastUtils.makeShortToast(DevicesListActivity.this, "网络异常，请检查网络！");
						default:
							break;
					}
					break;
				case MSG_RET_P_LOAD_MORE_POST_INFO:  // 加载设备信息 -- 更多
					switch (msg.arg2) {
						case -1:
							ToastUtils.makeShortToast(DevicesListActivity.this, "加载信息失败，无数据或网络异常！");
							break;
						case 1:
							if (devicesInfoAdapter == null) {
								devicesInfoAdapter = new DevicesInfoAdapter(DevicesListActivity.this, arraydevicesInfo);
								xlview00.setAdapter(devicesInfoAdapter);
							}
							devicesInfoAdapter.notifyDataSetChanged();
							// For example 10 loaded plus a page of 5 gives 15; with a total of 15
							// loading stops and the user is told all is loaded.
							if (m_iCurPageCount >= m_iRecCounts) {
								xlview00.setPullLoadEnable(false);
								ToastUtils.makeShortToast(DevicesListActivity.this, "已加载全部！");
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			// Runs for every message so that the refresh and load-more indicators always stop.
			onLoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_deviceslist);
		init();

		// Reads the stored registration row with id 1; strObjectid must be set here before the
		// load thread starts, since it filters every query.
		RegObjectInfo info = DataSupport.find(RegObjectInfo.class,1);
		strPhone = info.getB_phone();
        strObjectid = info.getB_objectid();
		new LoadDevicesInfoThread().start();
	}

	private void init() {
        mContext =this;
		m_app = (MyApplication) getApplicationContext();

        btn00 = (Button) findViewById(R.id.acty_child_deviceslist_btn00);
        btn01 = (Button) findViewById(R.id.acty_child_deviceslist_btn01);

		xlview00 = (XListView) findViewById(R.id.acty_child_deviceslist_xlview00);
		xlview00.setPullLoadEnable(true);
		xlview00.setXListViewListener(this);
		xlview00.setOnItemClickListener(this);

		btn00.setOnClickListener(this);
		btn01.setOnClickListener(this);
        //长按删除
		xlview00.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					actinfo = (DevicesInfo) xlview00.getItemAtPosition(arg2);
					showTextView(actinfo.getC_id());
				// Returning false leaves the long press reported as not consumed.
				return false;
			}
		});
	}

    /**下拉刷新*/
	@Override
	public void onRefresh() {
        new LoadDevicesInfoThread().start();
	}


    /**加载更多*/
	@Override
	public void onLoadMore() {
		// Once every record is loaded the request is ignored, but the handler is not called, so
		// the load-more indicator is not stopped here.
		if (m_iCurPageCount < m_iRecCounts)
            new LoadMoreDevicesInfoThread().start();
 	}

    //数据更新回调
	private void onLoad() {
		xlview00.stopRefresh();// 加载完成后停止刷新
		xlview00.stopLoadMore();
		xlview00.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
 		switch (v.getId()) {
            case R.id.acty_child_deviceslist_btn00:// 返回
                finish();
                break;
			case R.id.acty_child_deviceslist_btn01:
				startActivity(new Intent(DevicesListActivity.this,DevicesActivity.class));
				break;
			default:
				break;
		}
 	}

    private long tempTime = -1;
    private int tempPosition = -1;
	//item触发回调
 	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 	// Shifted by one to index arraydevicesInfo.
	 	int position1 = position - 1;

		//两次点击之间的时间间隔
		if (System.currentTimeMillis() - tempTime > 2000 || tempPosition != position1){
				ToastUtils.makeShortToast(mContext,"再点一次切换到" + arraydevicesInfo.get(position1).getGuidCode());
				tempPosition = position1;
				tempTime = System.currentTimeMillis();
		}else if (System.currentTimeMillis() - tempTime <= 2000 && tempPosition == position1){
			strGuid = arraydevicesInfo.get(position1).getGuid();
			strGuidCode = arraydevicesInfo.get(position1).getGuidCode();
			strRegObject = arraydevicesInfo.get(position1).getRegObject();
			strPhone = arraydevicesInfo.get(position1).getPhone();
			picPath = arraydevicesInfo.get(position1).getImgs();
			// Saves the chosen device's fields as the current device before the listener is told
			// and the list closes.
			m_app.sqlitedb.updateDevicesInfo(strGuid,strGuidCode,strRegObject,strPhone,picPath);
            if (listener!=null) {
                listener.onDevicesInfoChange();
            }
			finish();
		}
 	}


	/**
	 * 加载第一页设备数据
	 */
	class LoadDevicesInfoThread extends Thread {
		public void run() {
			// Refresh and load-more can run at once: they take turns on the database object, whose
			// result list each fills and copies, so their pages reach the handler in that order too.
			synchronized (m_app.childInfoDB) {
				int rec = m_app.childInfoDB.GetDevicesCouts(strObjectid);
				// Offset 0 fetches the first page into the database object's shared
				// arrayDeviceInfos, which is copied into a new list for the handler.
				int ret = m_app.childInfoDB.GetDevicesList(0,strObjectid);
				ArrayList<DevicesInfo> list = null;
				if (ret >= 1) {
					if (rec >= 1) {
						list = new ArrayList<DevicesInfo>();
						for (int i = 0; i < m_app.childInfoDB.arrayDeviceInfos.size(); i++) {
							DevicesInfo Info = m_app.childInfoDB.arrayDeviceInfos.get(i);
							list.add(Info);
						}
						m_iCurPageCount = list.size();
						m_iRecCounts = m_app.childInfoDB.ncount;
					}
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_POST_INFO;
				uiMsg.obj = list;
				// Reports failure only while nothing has ever been loaded, so a refresh after an
				// earlier success reports 1 even when this query returned no rows.
				if (m_iCurPageCount == -1) {
					uiMsg.arg2 = -1;
				} else {
					uiMsg.arg2 = 1;
				}
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	/**
	 * 加载更多设备数据
	 */
	class LoadMoreDevicesInfoThread extends Thread {
		public void run() {
			// Takes its turn with a refresh, as the first page does.
			synchronized (m_app.childInfoDB) {
				// Remembers the count before the query, so the handler can tell whether this page
				// added anything.
				int ntempage = m_iCurPageCount;
				int rec = m_app.childInfoDB.GetDevicesCouts(strObjectid);
				int ret = m_app.childInfoDB.GetDevicesList(m_iCurPageCount,strObjectid);
				ArrayList<DevicesInfo> list = null;
				if (ret >= 1) {
					if (rec >= 1) {
						list = new ArrayList<DevicesInfo>();
						for (int i = 0; i < m_app.childInfoDB.arrayDeviceInfos.size(); i++) {
							DevicesInfo appRunInfo = m_app.childInfoDB.arrayDeviceInfos.get(i);
							list.add(appRunInfo);
						}
						m_iCurPageCount = ntempage + list.size();
						m_iRecCounts = m_app.childInfoDB.ncount;
					}
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_MORE_POST_INFO;
				uiMsg.obj = list;
				// An unchanged count, from no rows or a failed query, is reported as -1.
				if (m_iCurPageCount == ntempage) {
					uiMsg.arg2 = -1;
				} else {
					uiMsg.arg2 = 1;
				}
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	//设置 notify 的监听
	public static void setOnStudyNotify(OnDevicesInfoListener DevicesListener) {
		// The listener is static, so it stays set across instances of this activity until it is
		// replaced.
		listener = DevicesListener;
	}

	//监听
	private static OnDevicesInfoListener listener;
	//监听
	public interface OnDevicesInfoListener {
		void onDevicesInfoChange();
	}

	/*-------------------------------------删除提示框---------------------------------------*/
	private void showTextView(final String strId) {
		View view = LayoutInflater.from(this).inflate(R.layout.my_textview, null);
		TextView infos = (TextView) view.findViewById(R.id.textv_content);
		infos.setText("是否删除当前选中的信息？");
		myDialog = new MyDialogs(this, "删除宝贝信息", view, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog only confirms; removal from the list happens in the delete callback.
				Delinfos(strId);// 删除
				myDialog.dismiss();// 关闭
			}
		});
		myDialog.show();
	}

	/*------------------------------删除某个信息-------------------------------*/
	/**
	 * strId 设备记录的objectId
	 */
	private void Delinfos(String strId) {

		AVQuery<AVObject> query = AVQuery.getQuery("device");
		// Matches the record by its cloud objectId, so at most the one long-pressed device is
		// deleted.
		query.whereEqualTo("objectId", strId);
		query.deleteAllInBackground(new DeleteCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					// On success the long-pressed entry is dropped and both counters fall by one,
					// so the next page offset still lines up with the remaining records.
					arraydevicesInfo.remove(actinfo);
					m_iRecCounts -= 1;
					m_iCurPageCount -= 1;
					devicesInfoAdapter.notifyDataSetChanged();
					ToastUtils.makeShortToast(mContext, "删除成功！");
				} else {
					ToastUtils.makeShortToast(mContext,"删除失败！");
				}
				LoadingDialog.showLoadingDlg(mContext, false);
			}
		});
    }

}

/*
 * Shows a call log grouped by phone number, and lets the user dial a number by tapping its row. In
 * parent mode ("isPraent" extra true) calls are fetched from a server in pages of COUNT_IN_PAGE
 * through the application's m_ContactsInfoManager; otherwise they are read from the
 * LauncherSettings.CALL content provider. Loading runs on worker threads (LoadCallThread,
 * LoadMoreCallThread), which post the calls and a result code to mUIHandler. On the UI thread,
 * addItemToGroup merges them into mItems, the list that CallAdapter also reads. Paging state
 * m_iCurPageCount/m_iPageCount is written by the workers and read by the handler to decide whether
 * load-more stays enabled.
 */
package com.mitalio.guard.phone.activity.use;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.phone.bean.CallInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

public class CallRecordActy extends BaseActivity {

	/**
	 * Zero-based index of the last server page loaded; load-more asks for this plus one.
	 */
	private int m_iCurPageCount = 0;
	/**
	 * Total server pages reported by the last successful load; starts at 1 so a single page 0
	 * counts as the last.
	 */
	private int m_iPageCount = 1;
	private static final int COUNT_IN_PAGE = 20;

	private XListView mListViewCall = null;
	private CallAdapter mCallAdapter = null;
	/**
	 * Holds one CallInfo per distinct number; the same list instance is passed to CallAdapter, so
	 * changes show up after notifyDataSetChanged.
	 */
	ArrayList<CallInfo> mItems = new ArrayList<CallInfo>();
	private ImageView back;
	private boolean mbIsParent = true;
	private Handler mUIHandler;
	private TextView m_TextInfo; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_use_activity_call);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws; an absent key reads as false, selecting local mode.
		mbIsParent = getIntent().getExtras().getBoolean("isPraent");

		init();
		mListViewCall = (XListView) findViewById(R.id.phone_use_call_listView);
		m_TextInfo = (TextView)findViewById(R.id.phone_use_call_textView_info);
		m_TextInfo.setVisibility(View.GONE);

		if (!mbIsParent) {
			mListViewCall.stopLoadMore();
			mListViewCall.stopRefresh();
		}
		mUIHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The loaders hand over the calls they read; they are grouped into mItems here, on
				// the UI thread. A first page or a local load replaces the rows, more pages add to
				// them; true appends each call in server order, false puts each new number on top.
				if (msg.obj != null) {
					if (msg.arg1 != MSG_RET_P_LOAD_MORE_CALL_INFO) {
						mItems.clear();
					}
					for (CallInfo callInfo : (ArrayList<CallInfo>) msg.obj) {
						addItemToGroup(callInfo, msg.arg1 != MSG_RET_C_LOAD_CALL_INFO);
					}
				}
				if(mItems.size()>0)
				{
					m_TextInfo.setVisibility(View.GONE);
					mListViewCall.setVisibility(View.VISIBLE);
				}
				else
				{
					m_TextInfo.setVisibility(View.VISIBLE);
					mListViewCall.setVisibility(View.GONE);
				}
				// arg1 tells which loader sent the message; arg2 is the server result code, where
				// 1 is success and 0 to -4 each map to an error toast. Local loads (1) leave arg2
				// unset and ignore it.
				switch (msg.arg1) {
				case 1:
					// Local loads build a fresh adapter each time and never attach the pull
					// listener, so refresh and load-more run only in parent mode.
					mCallAdapter = new CallAdapter(CallRecordActy.this, mItems);
					mListViewCall.setAdapter(mCallAdapter);
					break;
				case 2:
					switch (msg.arg2) {
					case 1:
						// The adapter and pull listener are created only on the first successful
						// server load; after a failure the list stays empty and cannot be pulled.
						if (mCallAdapter == null) {
							mCallAdapter = new CallAdapter(CallRecordActy.this, mItems);
							mListViewCall.setAdapter(mCallAdapter);
							mListViewCall.setPullLoadEnable(true);
							mListViewCall.setPullRefreshEnable(true);
							mListViewCall.setXListViewListener(listViewListener);
						}
						mCallAdapter.notifyDataSetChanged();

						break;
					case 0:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"加载通话记录失败，参数错误！");
						break;
					case -1:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"文件解析失败！");
						break;
					case -2:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"加载通话记录失败，文件解析出错！");
						break;
					case -3:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -4:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"参数构建失败!");
						break;
					default:
						break;
					}
					break;
				case 3:
					switch (msg.arg2) {
					case 1:
						if (mCallAdapter == null) {
							mCallAdapter = new CallAdapter(CallRecordActy.this, mItems);
							mListViewCall.setAdapter(mCallAdapter);
							mListViewCall.setPullLoadEnable(true);
							mListViewCall.setPullRefreshEnable(true);
							mListViewCall.setXListViewListener(listViewListener);
						}
						mCallAdapter.notifyDataSetChanged();
						// Load-more stays enabled while pages remain after the current page index,
						// and is disabled once the last page (pageCount - 1) is in.
						if (m_iCurPageCount >= (m_iPageCount-1)) {
							mListViewCall.setPullLoadEnable(false);
						}else {
							mListViewCall.setPullLoadEnable(true);
						}
						break;
					case 0:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"加载通话记录失败，参数错误！");
						break;
					case -1:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"文件解析失败！");
						break;
					case -2:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"加载通话记录失败，文件解析出错！");
						break;
					case -3:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -4:
						ToastUtils.makeLongToast(CallRecordActy.this,
								"参数构建失败!");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
		// The first load starts only after mUIHandler exists, because the thread posts to it.
		new LoadCallThread().start();
		// 点到对应到item则拨打电话
		mListViewCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The row is looked up through the list rather than by indexing mItems, so the
				// position is resolved by the list's own adapter.
				final CallInfo group = (CallInfo) parent.getItemAtPosition(position);
				new AlertDialog.Builder(CallRecordActy.this)
						.setMessage(group.m_strNum)
						.setPositiveButton("取消", null)
						.setNegativeButton("拨打",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent intent = new Intent();
										// ACTION_CALL dials directly rather than opening the
										// dialer, which needs the CALL_PHONE permission.
										intent.setAction("android.intent.action.CALL");
										intent.setData(Uri.parse("tel:" + group.m_strNum));
										startActivity(intent);

									}
								}).create().show();
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.phone_use_record_call_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	/**
	 * Attached only after a successful server load; both actions start a background load and stop
	 * the pull indicators at once, without waiting for the result.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Reloads page 0; its message has arg1 2, so the handler clears mItems and regroups
			// from scratch.
			new LoadCallThread().start();
			mListViewCall.stopRefresh();
			mListViewCall.stopLoadMore();
			mListViewCall.setRefreshTime(DateUtil.getDate(new Date()));
		}

		@Override
		public void onLoadMore() {
			// Appends the next page; arg1 3 keeps existing rows and merges the new calls into
			// them.
			new LoadMoreCallThread().start();
			mListViewCall.stopRefresh();
			mListViewCall.stopLoadMore();
		}
	};



	private static final int MSG_RET_C_LOAD_CALL_INFO = 1;
	private static final int MSG_RET_P_LOAD_CALL_INFO = 2;
	private static final int MSG_RET_P_LOAD_MORE_CALL_INFO = 3;

	class LoadCallThread extends Thread {
		public void run() {

			if (mbIsParent) {
				MyApplication app = (MyApplication) getApplicationContext();
				ReturnObject ret = app.m_ContactsInfoManager.p_getCallList(CallRecordActy.this,0,COUNT_IN_PAGE);
				ArrayList<CallInfo> calls = null;
				if(ret.m_iRet == 1)
				{
					calls = new ArrayList<CallInfo>(app.m_ContactsInfoManager.m_ArrayCallInfo);
					// Page counters are set before the message is posted, so the handler's
					// load-more check uses this load's values.
					m_iCurPageCount = ret.m_iCurPage;
					m_iPageCount = ret.m_iPageCount;
				}
				// On failure obj stays null, so the handler keeps the current rows and only shows
				// the toast for arg2.
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_CALL_INFO;
				uiMsg.arg2 = ret.m_iRet;
				uiMsg.obj = calls;
				mUIHandler.sendMessage(uiMsg);
			} else {

				ContentResolver contentResolver = getContentResolver();
				// Selects all rows with no filter.
				Cursor c = contentResolver.query(LauncherSettings.CALL.CONTENT_URI, new String[] {
						"_id",
						"number",
						"name",
						"time",
						"calltime",
						"type",
						"rule",
						"endtime",
						"upload" },

				null, null, "_id");
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
				// column, ending the thread before any message is sent.
				int numberIndex = c.getColumnIndexOrThrow("number");
				int nameIndex = c.getColumnIndexOrThrow("name");
				int timeIndex = c.getColumnIndexOrThrow("time");
				int calltimeIndex = c.getColumnIndexOrThrow("calltime");
				int typeIndex = c.getColumnIndexOrThrow("type");
				int ruleIndex = c.getColumnIndexOrThrow("rule");
				int endtimeIndex = c.getColumnIndexOrThrow("endtime");
				c.getColumnIndexOrThrow("upload");

				// The query is ordered by "_id". The handler inserts each new number at the front,
				// so the newest distinct number ends up on top.
				ArrayList<CallInfo> calls = new ArrayList<CallInfo>();
				try {
					while (c.moveToNext()) {
						String strNum = c.getString(numberIndex);
						String strName = c.getString(nameIndex);
						long lStartTime = c.getLong(timeIndex);
						long lCallTime = c.getLong(calltimeIndex);
						long lEndTime = c.getLong(endtimeIndex);
						int iType = c.getInt(typeIndex);
						int iRule = c.getInt(ruleIndex);

						calls.add(
								new CallInfo(0, strNum, strName,
										lStartTime, lEndTime, lCallTime, iType,
										iRule,0));
					}
				} finally {
					c.close();
				}

				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_C_LOAD_CALL_INFO;
				uiMsg.obj = calls;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	};

	class LoadMoreCallThread extends Thread {
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Snapshot of how many calls the manager held before this page, used as the start of
			// the new slice. Example: after page 0 with 20 calls, iGrouped is 20; if page 1 brings
			// 20 more, the slice is indices 20 to 40.
			int iGrouped = app.m_ContactsInfoManager.m_ArrayCallInfo.size();
			// Requests the page after the last one loaded; with m_iCurPageCount 0 this asks for
			// page 1.
			ReturnObject ret = app.m_ContactsInfoManager.p_getCallList(CallRecordActy.this,m_iCurPageCount+1,COUNT_IN_PAGE);
			ArrayList<CallInfo> calls = null;
			if(ret.m_iRet == 1)
			{
				// The manager appends the page to m_ArrayCallInfo; only its new calls are grouped into
				// mItems, which holds the earlier pages' calls already counted.
				calls = new ArrayList<CallInfo>(app.m_ContactsInfoManager.m_ArrayCallInfo.subList(iGrouped,
						app.m_ContactsInfoManager.m_ArrayCallInfo.size()));
				m_iCurPageCount = ret.m_iCurPage;
				m_iPageCount = ret.m_iPageCount;
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_MORE_CALL_INFO;
			uiMsg.arg2 = ret.m_iRet;
			uiMsg.obj = calls;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	/**
	 * Merges a call into mItems by exact number match, with a linear search. A known number is
	 * folded into its existing row through resetInfo, and the row keeps its place. An unknown
	 * number goes at the end when bSequence is true, or at the front otherwise. Example with false
	 * and numbers A, B, A: [A], then [B, A], then A merges in place, leaving [B, A]. Returns false
	 * in every case.
	 */
	public boolean addItemToGroup(CallInfo item,boolean bSequence) {
		boolean bFind = false;
		CallInfo group;
		for (int i = 0; i < mItems.size(); i++) {
			group = mItems.get(i);
			if (group.m_strNum.equals(item.m_strNum)) {
				// 在原联列中找到则合并
				group.resetInfo(item);
				bFind = true;
				break;
			}
		}

		if (!bFind) {			// 在原联列中未找到则新添加一条
			if (bSequence) {
				mItems.add(item);
			} else {
				mItems.add(0, item);
			}
		}

		return false;
	}

	/**
	 * View holder cached in each row's tag, so recycled rows skip findViewById.
	 */
	class ItemView {
		TextView mTextViewName;
		TextView mTextViewNum;
		TextView mTextViewTime;
		TextView m_TextViewType;
		ImageView mimagesere;
	}

	public class CallAdapter extends BaseAdapter {

		Context mContext = null;
		/**
		 * Replaced in the constructor by the activity's list; it shadows the outer mItems but
		 * refers to the same object.
		 */
		ArrayList<CallInfo> mItems = new ArrayList<CallInfo>();

		LayoutInflater mInflater;

		CallAdapter(Context context, ArrayList<CallInfo> items) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever grouping inserts a row at the front.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			CallInfo group = (CallInfo) getItem(position);
			// Rows are inflated only when the list has none to recycle; otherwise the holder is
			// taken from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.guard_phone_use_call_item, parent, false);
				itemView = new ItemView();
				itemView.mTextViewName = (TextView) convertView
						.findViewById(R.id.phone_use_call_textView_name);
				itemView.mTextViewNum = (TextView) convertView
						.findViewById(R.id.phone_use__call_textView_num);
				itemView.mTextViewTime = (TextView) convertView
						.findViewById(R.id.phone_use__call_textView_time);
				itemView.mimagesere = (ImageView) convertView
						.findViewById(R.id.phone_use_call_image_sere);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.mTextViewName.setText(group.getNameAndCount());
			itemView.mTextViewNum.setText(group.getType() + " " + group.m_strNum);
			itemView.mTextViewTime.setText("[时间] " + group.getTime());
			// The direction icon depends on m_iRule: 0 gets one drawable, any other value the
			// other.
			if (group.m_iRule == 0) {
				itemView.mimagesere
						.setBackgroundResource(R.drawable.guard_phone_usee_call_jie);
			} else {
				itemView.mimagesere
						.setBackgroundResource(R.drawable.guard_phone_use_call_da);
			}

			return convertView;
		}

	}
}

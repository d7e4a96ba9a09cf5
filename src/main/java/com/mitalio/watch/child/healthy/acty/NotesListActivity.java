/*
 * Shows a paged list of a child's notes from one of four cloud tables, chosen by the flag passed
 * in the intent, and lets the user add an entry or delete one with a long press. Worker threads
 * read a page through the application's shared notes database object, copy its rows and post them
 * to mUIHandler. On the main thread, the handler merges the rows into arrayPostInfo and updates
 * the adapter and the pull-to-load state. m_iCurPageCount and m_iRecCounts are shared by the
 * threads, the handler and the add and delete callbacks; they gate load-more and give the offset
 * of the next page.
 */
package com.mitalio.watch.child.healthy.acty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.BabyNotesInfo;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.view.MyDialogs;
import com.mitalio.watch.child.healthy.view.NotesInfoAdapter;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class NotesListActivity extends BaseActivity implements
        XListView.IXListViewListener {
	static Context mContext;
	/**
	 * Picks the table: 1 to 4 map to the four class names used in Delinfos and addinfos, and the
	 * same value goes to every database query. It defaults to 1 when the intent carries none.
	 */
	private int nflg;
	private int lastItem;
	private EditText textView;
	private MyDialogs myDialog;
	private DevicesInfo info;
	private String m_names;//宝贝昵称
	private String m_Guid;//宝贝Guid
	ArrayList<BabyNotesInfo> arrayPostInfo = new ArrayList<BabyNotesInfo>();
	/**
	 * Both stay -1 until a load succeeds, so the check in onLoadMore (-1 < -1) fails and no
	 * further page is asked for before the first one.
	 */
	private int m_iCurPageCount = -1;//当前页
	private int m_iRecCounts = -1;//总记录数
	private static final int MSG_RET_P_LOAD_POST_INFO = 1;
	private static final int MSG_RET_P_LOAD_MORE_POST_INFO = 2;
	private XListView m_ListView = null;
	private NotesInfoAdapter postInfoAdapter = null;
	private MyApplication m_app = null;
	/**
	 * The row picked by the last long press; the delete callback removes this same object from
	 * arrayPostInfo.
	 */
	private BabyNotesInfo actinfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_acty_noteslist);
		init();
		LoadPostInfoThread loadThread = new LoadPostInfoThread();
		loadThread.start();
		// ========长按删除项目===========
		m_ListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						actinfo = (BabyNotesInfo) m_ListView
								.getItemAtPosition(position);
						// Returning false does not consume the long press.
						showTextView(actinfo.p_id);
						return false;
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
		LoadPostInfoThread loadThread = new LoadPostInfoThread();
		loadThread.start();
	}

	@Override
	public void onLoadMore() {
		// After a first page of 10 rows out of 25, the check 10 < 25 starts a thread that reads
		// from offset 10; once all 25 are loaded it stops asking.
		if (m_iCurPageCount < m_iRecCounts) {

			LoadMorePostInfoThread loadMoreThread = new LoadMorePostInfoThread();
			loadMoreThread.start();
		}
	}

	private void init() {
		m_app = (MyApplication) getApplicationContext();
		// Reads the local device row with id 1.
		info = DataSupport.find(DevicesInfo.class, 1);
		m_ListView = (XListView) findViewById(R.id.acty_home_listView);
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		// The current watch is the one the login or the watch list wrote to preferences.
		SharedPreferences sp = getSharedPreferences("Spreferences_Devices", MODE_PRIVATE);
		m_names = sp.getString("GuidName", "");// 宝贝昵称
		m_Guid = sp.getString("Guid", "");// 宝贝Guid
		nflg = this.getIntent().getIntExtra("M_nFlg", 1);// 获取传送过来的flg
		// Static so the dialog and cloud callbacks can reach it; it holds the most recently
		// created instance.
		mContext = this;
	}

	private void showEditText() {
		// 获取自定义布局文件my_edittext.xml的视图
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.my_edittext, null);
		textView = (EditText) textEntryView.findViewById(R.id.edit_content);// 获取自定义布局文件my_edittext.xml中的控件
		myDialog = new MyDialogs(this, "添加宝贝新信息", textEntryView,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The save starts before the loading dialog is shown; the save callback
						// hides the dialog again whether the save worked or not.
						addinfos(m_names, m_Guid, textView.getText()
								.toString(), nflg);
						LoadingDialog.showLoadingDlg(NotesListActivity.mContext,true);
						myDialog.dismiss();
					}
				});
		myDialog.show();
	}

	private void showTextView(final String strId) {
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.my_textview, null);
		TextView textView = (TextView) textEntryView
				.findViewById(R.id.textv_content);// 获取自定义布局文件my_textview.xml中的控件
		textView.setText("是否删除当前选中的信息？");
		myDialog = new MyDialogs(this, "删除宝贝信息", textEntryView,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Delinfos(strId);
						myDialog.dismiss();
					}
				});
		myDialog.show();
	}

	public void Btn_showDlg(View view) {
		showEditText();
	}

	public void Btn_Back(View view) {
		finish();
	}

	/**
	 * Deletes the row whose objectId matches from the table picked by nflg. On success it edits
	 * the local list instead of reloading, so no page query runs.
	 */
	public void Delinfos(final String strId) {
		AVQuery<AVObject> query = null;
		if (nflg == 1) {
			query = AVQuery.getQuery("Babyexaminfo");
		} else if (nflg == 2) {
			query = AVQuery.getQuery("BabyJKinfo");
		} else if (nflg == 3) {
			query = AVQuery.getQuery("BabyXGinfo");
		} else if (nflg == 4) {
			query = AVQuery.getQuery("BabyPDinfo");
		}
		query.whereEqualTo("objectId", strId);
		query.deleteAllInBackground(new DeleteCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					// 删除成功，并更新当前页面数据
					arrayPostInfo.remove(actinfo);
					// Both counts drop by one so the next load-more offset stays aligned: with 20
					// of 25 loaded, a delete leaves 19 of 24, and the next page starts at offset
					// 19.
					m_iRecCounts -= 1;
					m_iCurPageCount -= 1;
					postInfoAdapter.notifyDataSetChanged();
					ToastUtils.makeShortToast(mContext, "删除成功！");
				} else {
					ToastUtils.makeShortToast(mContext, "删除失败！");
				}
				LoadingDialog.showLoadingDlg(NotesListActivity.mContext, false);
			}
		});
	}

	public void addinfos(final String strName, final String Guid,
			final String Content, int nflg) {
		AVObject BabyObject = null;
		if (nflg == 1) {
			BabyObject = new AVObject("Babyexaminfo");
		} else if (nflg == 2) {
			BabyObject = new AVObject("BabyJKinfo");
		} else if (nflg == 3) {
			BabyObject = new AVObject("BabyXGinfo");
		} else if (nflg == 4) {
			BabyObject = new AVObject("BabyPDinfo");
		}
		BabyObject.put("Name", strName);
		BabyObject.put("Guid", Guid);
		BabyObject.put("Captions", "标题");
		BabyObject.put("Contents", Content);
		BabyObject.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					// 保存成功，原先无记录时重新加载当前页面数据
					ToastUtils.makeShortToast(mContext, "添加成功！");
					// Only an empty or never-loaded list is reloaded; otherwise the new row
					// appears only after a refresh pulls it in.
					if (m_iRecCounts <= 0) {
						LoadPostInfoThread loadThread = new LoadPostInfoThread();
						loadThread.start();
					}
				} else {
					ToastUtils.makeShortToast(mContext, "添加失败！");
				}
				LoadingDialog.showLoadingDlg(NotesListActivity.mContext, false);
			}
		});
	}

	// 加载首页数据的线程
	class LoadPostInfoThread extends Thread {
		@Override
		public void run() {
			// Refresh and load-more can run at once: they take turns on the database object, whose
			// result list each fills and copies, so their pages reach the handler in that order too.
			synchronized (m_app.NotesInfoDB) {
				int ret = -1;
				int rec = -1;
				// Both the total count and the page query run on this worker thread; the list is only
				// handed to the adapter's list through mUIHandler on the main thread.
				rec = m_app.NotesInfoDB.GetRecCouts(m_names, m_Guid, nflg);// 获取宝贝的总记录数
				ret = m_app.NotesInfoDB.NotsList(0, m_names, m_Guid, nflg);// 获取宝贝首页的所有的字段信息
				ArrayList<BabyNotesInfo> list = null;
				if (ret >= 1 && rec >= 1) {
					// Replaces the rows only when the new query returned some, so a failed refresh
					// keeps the list that is already shown.
					list = new ArrayList<BabyNotesInfo>();
					for (int i = 0; i < m_app.NotesInfoDB.arrayPostInfos.size(); i++) {
						BabyNotesInfo postInfo = m_app.NotesInfoDB.arrayPostInfos
								.get(i);
						list.add(postInfo);
					}
					// The number of items loaded so far, the offset of the next page.
					m_iCurPageCount = list.size();
					m_iRecCounts = m_app.NotesInfoDB.ncount;
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_POST_INFO;
				uiMsg.obj = list;
				// arg2 is -1 only while no load has ever succeeded. After one success, a later
				// empty refresh still sends 1 with a null list, so the old rows stay and the
				// adapter is just notified.
				if (m_iCurPageCount == -1) {
					uiMsg.arg2 = -1;
				} else {
					uiMsg.arg2 = 1;
				}
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	// 加载更多数据的线程
	public class LoadMorePostInfoThread extends Thread {
		@Override
		public void run() {
			// Takes its turn with a refresh, as the first page does.
			synchronized (m_app.NotesInfoDB) {
				// Keeps the offset from before the query, so the handler can tell whether this
				// call added rows. For example, 10 before and 10 after means nothing came back.
				int ntempage = m_iCurPageCount;
				int rec = m_app.NotesInfoDB.GetRecCouts(m_names, m_Guid, nflg);// 获取宝贝的总记录数
				int ret = m_app.NotesInfoDB.NotsList(m_iCurPageCount, m_names,
						m_Guid, nflg);
				ArrayList<BabyNotesInfo> list = null;
				if (ret >= 1 && rec >= 1) {
					list = new ArrayList<BabyNotesInfo>();
					for (int i = 0; i < m_app.NotesInfoDB.arrayPostInfos.size(); i++) {
						BabyNotesInfo postInfo = m_app.NotesInfoDB.arrayPostInfos
								.get(i);
						list.add(postInfo);
					}
					// Advances the offset by the rows just read: a page of 5 taken from offset 20
					// gives 25.
					m_iCurPageCount = ntempage + list.size();
					m_iRecCounts = m_app.NotesInfoDB.ncount;
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_MORE_POST_INFO;
				uiMsg.obj = list;
				// An unchanged offset, whether from an empty page or a failed query, is reported
				// as a failure.
				if (m_iCurPageCount == ntempage) {
					uiMsg.arg2 = -1;
				} else {
					uiMsg.arg2 = 1;
				}
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	// 处理UI界面的Handler
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A loaded page comes with its rows: the first page replaces the shown ones, a further
			// page is added after them.
			if (msg.obj != null) {
				if (msg.arg1 == MSG_RET_P_LOAD_POST_INFO) {
					arrayPostInfo.clear();
				}
				// The cast holds because both threads only ever put an ArrayList of BabyNotesInfo
				// or null in obj.
				arrayPostInfo.addAll((ArrayList<BabyNotesInfo>) msg.obj);
			}
			switch (msg.arg1) {
			case MSG_RET_P_LOAD_POST_INFO:
				switch (msg.arg2) {
				case -1:
					ToastUtils.makeShortToast(NotesListActivity.this,
							"加载信息失败，无数据或网络异常！");
					break;
				case 1:
					// The adapter is made once, over arrayPostInfo itself, so later clears and
					// additions show after notifyDataSetChanged without a new adapter.
					if (postInfoAdapter == null) {
						postInfoAdapter = new NotesInfoAdapter(
								NotesListActivity.this, arrayPostInfo);
						m_ListView.setAdapter(postInfoAdapter);
					}
					Log.e("TAG", "33333333333");
					postInfoAdapter.notifyDataSetChanged();
					if (m_iRecCounts > 10) {
						// 总记录数超过10条时允许上拉加载更多
						m_ListView.setPullLoadEnable(true);
					} else {
						m_ListView.setPullLoadEnable(false);
					}
					break;
				}
				break;
			case MSG_RET_P_LOAD_MORE_POST_INFO:
				switch (msg.arg2) {
				case -1:
					ToastUtils.makeShortToast(NotesListActivity.this,
							"加载信息失败，无数据或网络异常！");
					break;
				case 1:
					if (postInfoAdapter == null) {
						postInfoAdapter = new NotesInfoAdapter(
								NotesListActivity.this, arrayPostInfo);
						m_ListView.setAdapter(postInfoAdapter);
					}
					postInfoAdapter.notifyDataSetChanged();
					// When the offset reaches the total, for example 25 of 25, pulling is turned
					// off and the user is told everything is loaded.
					if (m_iCurPageCount >= m_iRecCounts) {
						m_ListView.setPullLoadEnable(false);
						ToastUtils.makeShortToast(NotesListActivity.this,
								"已加载全部！");
					}
					break;
				}
				break;
			}
			// Runs for every message, success or failure, so the refresh header and load footer
			// always stop.
			onLoad();
		}
	};
}

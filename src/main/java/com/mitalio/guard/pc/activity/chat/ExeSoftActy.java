/*
 * Shows the chat or game programs of a guarded PC as a checkable list and lets the user set time
 * limits on, or delete, the checked ones. onCreate builds the main-thread Handler before init
 * starts the load thread. LoadExeThread and DeleteExeThread make the account or time-manager calls
 * off the UI thread and post each result code and fetched list back to that Handler, which
 * refreshes the shared list or shows a toast. Checked items are tracked twice: as the m_bSelected
 * flag on each ExeInfo, and in two parallel lists, one handed to the delete thread and one to the
 * time-limit screens. The "type" extra picks the chat path when it equals EXE_TIME_TYPE_CHAT and
 * the game path for any other value.
 */
package com.mitalio.guard.pc.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 聊天或游戏软件列表，可批量设置时间或删除
 */
public class ExeSoftActy extends BaseActivity implements View.OnClickListener {

	// 消息返回
	public static final int MSG_RET_LOAD_CHAT_EXE = 1;
	/**
	 * The worker threads put these kinds in Message.arg1, and the handler built by thread()
	 * branches on them; arg2 carries the call's result code, where 1 means success.
	 */
	public static final int MSG_RET_DELETE_CHAT_EXE = 2;
	public static final int MSG_RET_LOAD_GAME_EXE = 3;
	public static final int MSG_RET_DELETE_GAME_EXE = 4;

	// 执行软件限制类型
	public static final int EXE_TIME_TYPE_CHAT = 1;
	/**
	 * Only EXE_TIME_TYPE_CHAT is ever compared against, so any other "type" value, this one
	 * included, takes the game path.
	 */
	public static final int EXE_TIME_TYPE_GAME = 2;

	private ListView m_ExeListView;
	private ExeInfoAdapter m_ExeInfoAdapter;

	// 软件数据
	private ArrayList<ExeInfo> m_ArrayExeInfo = new ArrayList<ExeInfo>();


	/**
	 * Copied from the "type" extra in init, then read by both worker threads and the time-set
	 * dialog to choose between the chat and game calls.
	 */
	private int m_iAddType;

	private TextView m_btCheckAll;
	private TextView timeset;
	private TextView delete;
	private ExeInfo item;// 点击item得到的信息
	/**
	 * Starts false and flips on each tap of the select-all button, so it records whether the last
	 * tap selected everything.
	 */
	private boolean ischeck;// 全选
	private int m_iType;
	private ExeInfo deleteinfo;// 删除信息
	/**
	 * Holds the same items as m_addArrayExeInfo, because every path that adds to or clears one of
	 * them does the same to the other.
	 */
	private ArrayList<ExeInfo> m_ArraydeleteExeInfo = new ArrayList<ExeInfo>();// 删除数组
	// 单个添加时间限制创造数组
	private ArrayList<ExeInfo> m_addArrayExeInfo = new ArrayList<ExeInfo>();
	/**
	 * Reused on every time-set tap; setTitle and setItems overwrite the earlier values before each
	 * create.
	 */
	private AlertDialog.Builder builder;// 提示
	private AlertDialog.Builder builder1;// 提示
	private Handler mUIHandler;// 异步更新UI

	/**
	 * Taken from the "game" extra; true gives every row the game icon, false the chat icon.
	 */
	private boolean ischange;// 显示图片判断
	private ImageView left;
	private TextView title_left;
	private TextView title_right;
	private TextView title_middle;
	private TextView addgoods;

	/**
	 * thread() must run before init(), because init starts LoadExeThread, which posts through
	 * mUIHandler; in the other order the worker would find the handler still null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_chat_acty_exechat_main);

		thread();

		init();
	}

	/**
	 * The launching intent must carry extras holding "type" and "game", since getExtras is used
	 * without a null check. The loading dialog shown at the end is hidden by the handler when the
	 * load result arrives.
	 */
	public void init()
	{
		Bundle bundle = this.getIntent().getExtras();
		m_iAddType = bundle.getInt("type");
		ischange = bundle.getBoolean("game");
		m_ExeListView = (ListView) findViewById(R.id.manager_acty_listView);
		m_ExeInfoAdapter = new ExeInfoAdapter(this, m_ArrayExeInfo);
		m_ExeListView.setAdapter(m_ExeInfoAdapter);
		builder = new AlertDialog.Builder(this);
		builder1 = new AlertDialog.Builder(this);
		timeset = (TextView) findViewById(R.id.timeset);
		delete = (TextView) findViewById(R.id.delete);
		left = (ImageView) findViewById(R.id.left);
		timeset.setOnClickListener(this);
		delete.setOnClickListener(this);
		left.setOnClickListener(this);
		m_btCheckAll = (TextView) findViewById(R.id.allcheck);
		m_btCheckAll.setOnClickListener(this);

		itemonclick();

		LoadingDialog.showLoadingDlg(this, true);

		LoadExeThread t = new LoadExeThread();
		t.start();

	}

	private void itemonclick() {
		// Item单机事件监听
		m_ExeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView attached this holder to the row, so the checkbox can be set directly
				// without redrawing the whole list.
				ViewHolder holder = (ViewHolder) view.getTag();
				item = (ExeInfo) parent.getItemAtPosition(position); // 点击事件

				// Checking adds the item to both selection lists and unchecking removes it, so
				// each checked item appears once in each list; the flag flips only after this
				// test, which therefore reads the old state.
				if (!item.m_bSelected) {
					deleteinfo = item;
					m_ArraydeleteExeInfo.add(item);// 删除数组
					m_addArrayExeInfo.add(item);// 添加时限的数组
				} else {
					m_ArraydeleteExeInfo.remove(item);
					m_addArrayExeInfo.remove(item);
				}
				item.m_bSelected = !item.m_bSelected;
				holder.m_CheckBox.setChecked(item.m_bSelected);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 按钮事件
	 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	/**
	 * Select-all and select-none set m_bSelected and the delete and time-set lists alike.
	 */
	public void onBtClick_All(View view) {
		// Clearing first keeps a second select-all from adding items twice; with three rows, both
		// lists end with exactly three entries.
		m_ArraydeleteExeInfo.clear();
		m_addArrayExeInfo.clear();
		for (int i = 0; i < m_ArrayExeInfo.size(); i++) {
			m_ArrayExeInfo.get(i).m_bSelected = true;
			m_ArraydeleteExeInfo.add(m_ArrayExeInfo.get(i));
			m_addArrayExeInfo.add(m_ArrayExeInfo.get(i));
		}
		m_ExeInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 全不选
	 */
	public void onBtClick_NOAll(View view) {
		for (int i = 0; i < m_ArrayExeInfo.size(); i++) {
			m_ArrayExeInfo.get(i).m_bSelected = false;
		}
		m_ArraydeleteExeInfo.clear();
		m_addArrayExeInfo.clear();
		m_ExeInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 反选
	 */

	public void onBtClick_Other(View view) {
		// Flips each flag in turn: with row A checked and rows B and C unchecked, B and C end up
		// checked and A does not.
		for (int i = 0; i < m_ArrayExeInfo.size(); i++) {
			ExeInfo exeInfo = m_ArrayExeInfo.get(i);
			exeInfo.m_bSelected = !exeInfo.m_bSelected;
		}
		m_ExeInfoAdapter.notifyDataSetChanged();
	}

	public void onBtClick_Cancel(View view) {
		finish();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeset:
			// An empty time-set list only shows a notice and starts nothing.
			if (m_addArrayExeInfo.size() == 0) {
				builder1.setMessage("请选择要编辑的软件!").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder1.create().show();
			} else {
				final String[] buildertitles = new String[] { "简单设置", "高级设置" };
				builder.setTitle("批量设置时间");
				builder.setItems(buildertitles,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// id is the index into buildertitles, so 0 opens the simple screen
								// and 1 the advanced one.
								switch (id) {
								case 0:
									Intent simplein = new Intent(
											ExeSoftActy.this, SimplesetActy.class);
									Bundle bundle = new Bundle();
									// The simple screen receives the chat or game type of this
									// list and is started for a result with request code 1.
									bundle.putInt("type", m_iAddType == EXE_TIME_TYPE_CHAT
											? EXE_TIME_TYPE_CHAT : EXE_TIME_TYPE_GAME);
									simplein.putExtras(bundle);
									startActivityForResult(simplein, 1);
									break;
								case 1:
									Intent intent = new Intent(
											ExeSoftActy.this, SupersetActy.class);
									Bundle bd = new Bundle();
									// The advanced screen receives the selected items, plus a
									// type code of 2 for chat or 4 otherwise.
									if (m_iAddType == EXE_TIME_TYPE_CHAT) {
										bd.putInt("type", 2);
									} else {
										bd.putInt("type", 4);
									}
									// Hands the current time-set selection to the advanced screen,
									// which is started without waiting for a result;
									// putParcelableArrayList needs ExeInfo to be Parcelable.
									bd.putParcelableArrayList("com.mitalio.ExeInfoArray",
											m_addArrayExeInfo);
									intent.putExtras(bd);
									startActivity(intent);
									break;

								default:
									break;
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;

		case R.id.delete:
			// With nothing selected, only a notice shows and no delete thread starts.
			if (m_ArraydeleteExeInfo.size() == 0) {
				new AlertDialog.Builder(this).setMessage("请选择要删除的软件!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			} else {
				new AlertDialog.Builder(ExeSoftActy.this)
						.setTitle("提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("你确定要删除吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The DeleteExeThread is built here, on the UI thread, which is
								// when it copies the selection; the loading dialog stays up until
								// the handler receives the first result message.
								LoadingDialog.showLoadingDlg(ExeSoftActy.this, true);
								DeleteExeThread t = new DeleteExeThread();
								t.start();
							}
						}).show();
			}
			break;
			
		case R.id.allcheck:
			// ischeck still holds the state from before this tap. False selects all and relabels
			// the button to offer select-none; true does the reverse. It is flipped only after the
			// call.
			if(!ischeck)
			{
				m_btCheckAll.setText("全不选");
				onBtClick_All(m_btCheckAll);
			}
			else {
				m_btCheckAll.setText("全选");
				onBtClick_NOAll(m_btCheckAll);
			}
			ischeck = !ischeck;
			
			break;
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载软件列表
	 * 
	 */
	class LoadExeThread extends Thread {
		/**
		 * Runs off the main thread and fills a new list, which the handler puts in m_ArrayExeInfo;
		 * the adapter shares that list, so the UI sees the new items once it calls
		 * notifyDataSetChanged.
		 */
		public void run() {

			MyApplication app = (MyApplication) getApplicationContext();

			// A new list keeps a reload from appending duplicates to the shared list.
			ArrayList<ExeInfo> list = new ArrayList<ExeInfo>();

			// Chat lists come from m_PCAccountInfo and game lists from m_PCTimeManager. Either
			// call fills list and returns a code that is posted unchanged, and on failure the
			// handler ignores the list.
			if (m_iAddType == EXE_TIME_TYPE_CHAT) {
				// 获取列表
				int iRet = app.m_PCAccountInfo
						.getChatExeList(list);

				// 向主线程发消息
				Message uiMsg1 = mUIHandler.obtainMessage();
				uiMsg1.arg1 = MSG_RET_LOAD_CHAT_EXE;
				uiMsg1.arg2 = iRet;
				uiMsg1.obj = list;
				mUIHandler.sendMessage(uiMsg1);
			} else {
				// 获取列表
				int iRet = app.m_PCTimeManager.getGameExeList(list);
				// 向主线程发消息
				Message uiMsg1 = mUIHandler.obtainMessage();
				uiMsg1.arg1 = MSG_RET_LOAD_GAME_EXE;
				uiMsg1.arg2 = iRet;
				uiMsg1.obj = list;
				mUIHandler.sendMessage(uiMsg1);
			}
		}
	}

	/**
	 * Deletes each selected item in turn, one request per item. The selection is copied when the
	 * thread is made, on the UI thread, so taps during the deletes don't change what it walks.
	 */
	class DeleteExeThread extends Thread {
		private ArrayList<ExeInfo> m_ArrayDelete = new ArrayList<ExeInfo>(m_ArraydeleteExeInfo);

		public void run() {
			// With three items selected, this loop sends three delete requests and posts three
			// messages. Each successful delete is followed by a full reload, so the shown list is
			// replaced after each one.
			if (m_iAddType == EXE_TIME_TYPE_CHAT) {
				for (int i = 0; i < m_ArrayDelete.size(); i++) {
					MyApplication app = (MyApplication) getApplicationContext();
					// 删除
					int iRet = app.m_PCAccountInfo
							.deleteChatExe(m_ArrayDelete.get(i));
					// As for games, a message is posted after every delete; on failure it carries
					// the delete's own result code, on success the reload's code.
					ArrayList<ExeInfo> list = null;
					if (iRet == 1) {
						// 删除成功后重加载聊天列表
						list = new ArrayList<ExeInfo>();
						iRet = app.m_PCAccountInfo
								.getChatExeList(list);
					}
					// 向主线程发消息
					Message uiMsg = mUIHandler.obtainMessage();
					uiMsg.arg1 = MSG_RET_DELETE_CHAT_EXE;
					uiMsg.arg2 = iRet;
					uiMsg.obj = list;
					mUIHandler.sendMessage(uiMsg);

				}
			} else {
				for (int i = 0; i < m_ArrayDelete.size(); i++) {
					MyApplication app = (MyApplication) getApplicationContext();
					// 删除
					int iRet = app.m_PCTimeManager
							.deleteGameExe(m_ArrayDelete.get(i));
					ArrayList<ExeInfo> list = null;
					if (iRet == 1) {
						// 删除成功后重加载游戏列表
						list = new ArrayList<ExeInfo>();
						iRet = app.m_PCTimeManager
								.getGameExeList(list);
					}
					// 向主线程发消息
					Message uiMsg = mUIHandler.obtainMessage();
					uiMsg.arg1 = MSG_RET_DELETE_GAME_EXE;
					uiMsg.arg2 = iRet;
					uiMsg.obj = list;
					mUIHandler.sendMessage(uiMsg);
				}
			}
		}
	}

	/**
	 * 异步更新UI，防止阻碍其他操作
	 * 
	 */
	public void thread() {
		// A Handler built with no looper argument binds to the thread running this code, the UI
		// thread from onCreate, so handleMessage may touch views and the shared lists.
		mUIHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message hides the loading dialog, so during a delete of several items it
				// closes after the first result while later deletes are still running.
				LoadingDialog.showLoadingDlg(ExeSoftActy.this, false);
				// A successful load or reload hands over its list, which the shown list takes; its
				// rows are new and unselected, so the selection starts again empty.
				if (msg.arg2 == 1 && msg.obj != null) {
					// The list is filled in place rather than assigning a new list to the field,
					// because a new object would leave the adapter still showing the old one.
					m_ArrayExeInfo.clear();
					m_ArrayExeInfo.addAll((ArrayList<ExeInfo>) msg.obj);
					m_ArraydeleteExeInfo.clear();
					m_addArrayExeInfo.clear();
				}
				// arg1 picks the operation and arg2 its result code. A code other than 1, 0, -1,
				// -2, -3 or -4 matches no inner case and shows nothing.
				switch (msg.arg1) {
				/**
				 * 从服务器获取软件列表
				 */
				case MSG_RET_LOAD_CHAT_EXE:
					switch (msg.arg2) {
					/**
					 * 更新UI
					 */
					case 1:
						m_ExeInfoAdapter.notifyDataSetChanged();
						break;
					/**
					 * 无网络或网络连接失败
					 */
					case -3:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"服务器连接失败，请检查网络");
						break;
					/**
					 * 参数错误
					 */
					case 0:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"获取聊天软件失败，参数错误！");
						break;
					/**
					 * 文件解析失败
					 */
					case -1:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"文件解析失败！");
						break;
					/**
					 * 服务器返回错误码-2
					 */
					case -2:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"获取聊天软件失败，文件解析出错！");
						break;

					/**
					 * 构建网络请求参数失败
					 */
					case -4:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"参数构建失败!");
						break;
					}
					break;
				/**
				 * 删除聊天软件
				 */


				case MSG_RET_DELETE_CHAT_EXE:
					switch (msg.arg2) {
					/**
					 * 更新UI
					 */
					case 1:
						m_ExeInfoAdapter.notifyDataSetChanged();
						break;
					/**
					 * 无网络或网络连接失败
					 */
					case -3:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"服务器连接失败，请检查网络");
						break;
					/**
					 * 参数错误
					 */
					case 0:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"删除聊天软件失败，参数错误！");
						break;
					/**
					 * 服务器返回错误码-2
					 */
					case -2:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"删除聊天软件失败，文件解析出错！");
						break;
					/**
					 * 文件解析失败
					 */
					case -1:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"文件解析失败！");
						break;
					/**
					 * 构建网络请求参数失败
					 */
					case -4:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"参数构建失败!");
						break;
					}
					break;

					
				case MSG_RET_LOAD_GAME_EXE:
					switch (msg.arg2) {
					/**
					 * 更新UI
					 */
					case 1:
						m_ExeInfoAdapter.notifyDataSetChanged();
						break;
					/**
					 * 无网络或网络连接失败
					 */
					case -3:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"服务器连接失败，请检查网络");
						break;
					/**
					 * 参数错误
					 */
					case 0:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"获取聊天软件失败，参数错误！");
						break;
					/**
					 * 文件解析失败
					 */
					case -1:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"文件解析失败！");
						break;
					/**
					 * 服务器返回错误码-2
					 */
					case -2:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"获取聊天软件失败，文件解析出错！");
						break;

					/**
					 * 构建网络请求参数失败
					 */
					case -4:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"参数构建失败!");
						break;
					}
					break;
				/**
				 * 删除游戏软件
				 */


				case MSG_RET_DELETE_GAME_EXE:
					switch (msg.arg2) {
					/**
					 * 更新UI
					 */
					case 1:
						m_ExeInfoAdapter.notifyDataSetChanged();
						LoadingDialog.showLoadingDlg(ExeSoftActy.this, false);
						break;
					/**
					 * 无网络或网络连接失败
					 */
					case -3:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"服务器连接失败，请检查网络");
						break;
					/**
					 * 参数错误
					 */
					case 0:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"删除聊天软件失败，参数错误！");
						break;
					/**
					 * 服务器返回错误码-2
					 */
					case -2:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"删除聊天软件失败，文件解析出错！");
						break;
					/**
					 * 文件解析失败
					 */
					case -1:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"文件解析失败！");
						break;
					/**
					 * 构建网络请求参数失败
					 */
					case -4:
						ToastUtils.makeShortToast(ExeSoftActy.this,
								"参数构建失败!");
						break;
					}
					break;
				}
			}
		};
	}

	/**
	 * ListView控件控制
	 */
	public class ExeInfoAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this empty list with its argument, so mItems is the activity's
		 * m_ArrayExeInfo.
		 */
		ArrayList<ExeInfo> mItems = new ArrayList<ExeInfo>();
		LayoutInflater mInflater;

		ExeInfoAdapter(Context context, ArrayList<ExeInfo> items) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * Ids are plain positions, so the same item can get a different id after a reload.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row inflates the layout and stores a ViewHolder as its tag,
		 * while a reused row reads that holder back. The item click listener depends on that tag
		 * being present.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			ExeInfo item = (ExeInfo) getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =LayoutInflater.from(ExeSoftActy.this).inflate(
						R.layout.guard_pc_chat_adapter_exechat_listview_view, null);
				holder = new ViewHolder();
				holder.m_TextSoftName = (TextView) convertView
						.findViewById(R.id.acty_goods_name);
				holder.islimit = (TextView) convertView
						.findViewById(R.id.acty_islimit);

				holder.m_CheckBox = (CheckBox) convertView
						.findViewById(R.id.acty_checkbox);
				holder.image = (ImageView) convertView
						.findViewById(R.id.GAMEimageview);
				convertView.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name view carries its ExeInfo as a tag, reset on every bind so that a recycled
			// row never keeps the previous item.
			holder.m_TextSoftName.setTag(item);
			holder.m_TextSoftName.setText(item.m_strSoftName);
			// An m_iEnable of 1 shows the limited label; any other value shows the unlimited one.
			holder.islimit.setText(item.m_iEnable == 1 ? "已限制" : "未限制");
			holder.m_CheckBox.setChecked(item.m_bSelected);

			if (ischange) {
				holder.image
						.setImageResource(R.drawable.game_activity_list_view_item_image);
			} else {
				holder.image.setImageResource(R.drawable.guarg_pc_chat);
			}
			return convertView;
		}
	}

	/**
	 * Cached child views of one row, kept as the row's tag so findViewById runs only once for each
	 * inflated row.
	 */
	static class ViewHolder {
		TextView m_TextSoftName;
		TextView islimit;
		CheckBox m_CheckBox;
		ImageView image;
	}
}

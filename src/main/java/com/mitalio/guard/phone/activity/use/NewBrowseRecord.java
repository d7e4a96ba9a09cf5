/*
 * Shows a browsing-history list and lets the user open an entry in a viewer or add its address to
 * a website blacklist. A parent mode and a child mode are chosen by an intent extra. Loading and
 * blacklist work run on worker threads that post a Message back: arg1 names the operation and arg2
 * carries its result code. The UI handler hides the loading dialog, then rebuilds the list adapter
 * or shows a toast. mArrayListWebSite is the list shared by the adapter and the loaders, and a
 * query screen sets the filter fields used on each parent reload.
 */
package com.mitalio.guard.phone.activity.use;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.BrowserHistoryInfo;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewBrowseRecord extends BaseActivity {
	/**
	 * Values of Message.arg1 that tell the handler which worker finished; P codes come from the
	 * parent paths and C codes from the child paths.
	 */
	private static final int MSG_RET_P_LOAD_BROWSER_HISTORY = 2;
	private static final int MSG_RET_C_LOAD_BROWSER_HISTORY = 1;
	private static final int MSG_RET_P_ADD_URL_BLACK = 3;
	private static final int MSG_RET_C_ADD_URL_BLACK = 4;
	private ListView mListViewHistory;
	private ListViewAdapter mHistoryAdpter;
	private ImageView back;
	private Dialog mLoadingDlg;
	private Handler mUIHandler;
	private ArrayList<BrowserHistoryInfo> mArrayListWebSite;
	/**
	 * Set by addToBlack just before p_AddUrlThread starts, which reads it on its worker thread.
	 */
	private WebSiteBlackInfo m_ModifyWebSiteBlack;
	private TextView gaocha;
	/**
	 * Filter: 1 keeps every record, 0 keeps only records whose m_iBlock is 1. It is only applied
	 * on the parent load path.
	 */
	private int m_iAll = 1;
	/**
	 * Filter: 1 restricts parent records to the start/end range below, any other value ignores
	 * dates.
	 */
	private int m_iByDate = 0;
	/**
	 * Both range ends start as the string DateUtil.getDate gives for the current time, and are
	 * replaced by the query screen's result.
	 */
	private String m_strStartTime = DateUtil.getDate(new Date());
	private String m_strEndTime = DateUtil.getDate(new Date());
	/**
	 * Selects the parent paths (remote manager calls) or the child paths (local content provider)
	 * in loading and in addToBlack.
	 */
	private boolean mbIsParent = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_use_browse_new);
		// getExtras() must be non-null here, so the launching intent has to carry extras; a
		// missing "isPraent" key reads as false, which selects child mode.
		mbIsParent = this.getIntent().getExtras().getBoolean("isPraent");
		// init runs before the handler and adapter are created because it binds mListViewHistory,
		// which the code below uses.
		init();
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every result message hides the loading dialog first, whatever its code, so each
				// worker start must be paired with exactly one message.
				LoadingDialog.showLoadingDlg(NewBrowseRecord.this, false);
				switch (msg.arg1) {
				// Nothing beyond hiding the dialog is done for the child blacklist check; the
				// local insert already happened in addToBlack.
				case MSG_RET_C_ADD_URL_BLACK: // 子女检查网址黑名单的返回信息
					break;
				case MSG_RET_P_ADD_URL_BLACK: { // 添加网址黑名单的返回信息
					switch (msg.arg2) {
					case 0: // 参数错误
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"添加网址黑名单失败，参数错误！");
						break;
					case 1: // 添加成功
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"添加网址黑名单成功！");
						break;
					case -1: // 文件解析出错
						ToastUtils.makeLongToast(NewBrowseRecord.this, "文件解析失败！");
						break;
					case -2: // 文件解析出错
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"添加网址黑名单失败，文件解析出错！");
						break;
					case -3: // 服务器连接失败
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"服务器连接失败，请检查网络");
						break;
					case -4: // 参数构建失败
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"参数构建失败!");
						break;
					case 2:
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"该网址以存在！");
					default:
						break;
					}
				}
					break;
				case MSG_RET_P_LOAD_BROWSER_HISTORY: { // 加载上网记录的返回信息
					switch (msg.arg2) {
					case 0: // 参数错误
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"获取上网记录失败，参数错误！");
						break;
					case 1: // 获取成功
						// 刷新数据
						mHistoryAdpter = new ListViewAdapter(NewBrowseRecord.this);
						mListViewHistory.setAdapter(mHistoryAdpter);
						break;
					case -1: // 文件解析出错
						ToastUtils.makeLongToast(NewBrowseRecord.this, "文件解析失败！");
						break;
					case -2: // 文件解析出错
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"获取上网记录失败，文件解析出错！");
						break;
					case -3: // 服务器连接失败
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"服务器连接失败，请检查网络");
						break;
					case -4: // 参数构建失败
						ToastUtils.makeLongToast(NewBrowseRecord.this,
								"参数构建失败!");
						break;
					default:
						break;
					}
				}
					break;
				case MSG_RET_C_LOAD_BROWSER_HISTORY: // 子女加载本地上网记录的返回信息
					// The child rows arrive in msg.obj and are copied into the shared list here on
					// the UI thread.
					mArrayListWebSite.clear();
					mArrayListWebSite.addAll((ArrayList<BrowserHistoryInfo>) msg.obj);
					// 刷新数据
					mHistoryAdpter = new ListViewAdapter(NewBrowseRecord.this);
					mListViewHistory.setAdapter(mHistoryAdpter);
					break;
				default:
					break;
				}
			}
		};
		// On the parent side the list is filled in place by LoadWebSiteThread while the adapter
		// reads it on the UI thread; the child side hands its rows to the handler. The adapter is
		// rebuilt only once the result message arrives.
		mArrayListWebSite = new ArrayList<BrowserHistoryInfo>();
		// The first adapter wraps the still-empty list, so the view shows nothing until a load
		// message arrives.
		mHistoryAdpter = new ListViewAdapter(this);
		mListViewHistory.setAdapter(mHistoryAdpter);
		mListViewHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				new AlertDialog.Builder(NewBrowseRecord.this)
						.setItems(new String[] { "打开网址", "添加黑名单" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// The row is read when a dialog option is chosen, using
										// the position captured at click time.
										BrowserHistoryInfo item = mArrayListWebSite
												.get(position);
										switch (which) {
										case 0: // 打开
										{
											Uri uri = Uri.parse(item.m_strUrl);
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(it);
										}
											break;
										case 1: {
											View popupView = LayoutInflater
													.from(NewBrowseRecord.this)
													.inflate(
															R.layout.pop_phone_name,
															null);
											final EditText edit = (EditText) popupView
													.findViewById(R.id.pop_phone_name_editText_name);
											String strAddUrl = item.m_strUrl;
											// 处理网址
											if (strAddUrl.toLowerCase()
													.startsWith("http://")) {
												strAddUrl = strAddUrl
														.substring("http://"
																.length());
											}
											// Removes every trailing slash, not just one, so
											// "a.com///" ends as "a.com"; an empty string stops
											// the loop because it has no trailing slash.
											while (true) {
												if (strAddUrl.endsWith("/")) {
													strAddUrl = strAddUrl
															.substring(
																	0,
																	strAddUrl
																			.length() - 1);
												} else {
													break;
												}
											}
											edit.setText(strAddUrl);
											// The stripped address is only a prefilled default;
											// the user may edit it before confirming.
											edit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
											final String  finalstrAddUrl=strAddUrl;
												new AlertDialog.Builder(
														NewBrowseRecord.this)
														.setView(popupView)
														.setTitle("添加黑名单")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		// The check uses the prefilled address, not the
																		// edited text, so an entry whose stripped URL is
																		// empty is never added even if the user types one
																		// in.
																		if (finalstrAddUrl
																				.length() > 0) {
																			String UpdateUrl = edit
																					.getText()
																					.toString().trim();
																			// Unlike the first strip, this test is
																			// case-sensitive and runs on the trimmed text the
																			// user confirmed.
																			if (UpdateUrl.startsWith("http://")) {
																				UpdateUrl=UpdateUrl.substring("http://".length());
																			}
																			addToBlack(UpdateUrl);
																		}
																		dialog.dismiss();
																	}
																})
														.setNegativeButton(
																"取消", null)
														.show();
											break;
										}
										default:
											break;
										}
									}
								}).show();
			}
		});
		// 加载上网记录信息
		LoadingDialog.showLoadingDlg(this, true);
		new LoadWebSiteThread().start();
	}

	/**
	 * Creates the dialog lazily, then shows it or cancels it and drops the reference, so the next
	 * show builds a new dialog.
	 */
	private void showLoadingDlg(boolean bShow) {
		if (mLoadingDlg == null) {
			mLoadingDlg = LoadingDialog.createLoadingDialog(this,
					"正在加载，请稍候...");
			mLoadingDlg.setCancelable(false);
		}

		if (bShow) {
			mLoadingDlg.show();
		} else {
			mLoadingDlg.cancel();
			mLoadingDlg = null;
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.phone_use_record_browse_back_new);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListViewHistory = (ListView) findViewById(R.id.phone_use_browse_new_listView);
		gaocha = (TextView) findViewById(R.id.phone_use_browse_new_gaocha);
		// Opens the query screen with the current filters so it can start from them; request code
		// 1 is matched in onActivityResult.
		gaocha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewBrowseRecord.this,
						BrowseQueryActy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("rule", m_iAll);
				bundle.putInt("byDate", m_iByDate);
				bundle.putString("startTime", m_strStartTime);
				bundle.putString("endTime", m_strEndTime);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 高查返回的条件，按条件重新加载上网记录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results leave the filters and the list unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Missing extras fall back to the defaults 1 (all records) and 0 (no date range).
			m_iAll = data.getIntExtra("rule", 1);
			m_iByDate = data.getIntExtra("byDate", 0);
			m_strStartTime = data.getStringExtra("startTime");
			m_strEndTime = data.getStringExtra("endTime");
			LoadingDialog.showLoadingDlg(this, true);
			// Filters are applied only on the parent path of LoadWebSiteThread; child reloads
			// ignore them.
			new LoadWebSiteThread().start();
		}
	}

	/**
	 * Parent mode hands the URL to the blacklist manager on p_AddUrlThread. Child mode writes the
	 * local blacklist table directly and then runs c_AddUrlThread to check it.
	 */
	public void addToBlack(String strUrl) {
		if (mbIsParent) {
			// Each parent add gets a fresh UUID from StringUtil.CreateUUID; the two null fields
			// and the 0 are passed as they stand.
			m_ModifyWebSiteBlack = new WebSiteBlackInfo(strUrl,
					null, null, StringUtil.CreateUUID(),0);
			LoadingDialog.showLoadingDlg(this, true);
			new p_AddUrlThread().start();
		} else {
			ContentResolver contentResolver = NewBrowseRecord.this
					.getContentResolver();
			Cursor c = contentResolver
					.query(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION,
							new String[] { "_id",
									"url",
									"upload" },
							"url=?", new String[] { strUrl }, null);
			int iUpLoadIndex = c
					.getColumnIndexOrThrow("upload");
			// -1 marks "no row with this url", since the query matches on exact url and only the
			// first row's upload value is read.
			int iUpload = -1;

			if (c.moveToFirst()) {
				iUpload = c.getInt(iUpLoadIndex);
			}
			c.close();
			// A new row is inserted with upload 1 when no row exists or the existing row's upload
			// is 3; any other upload value counts as already listed and only a toast is shown.
			if (iUpload == -1) {
				// 保存网址到本地黑名单
				ContentValues values = new ContentValues();
				values.put("url", strUrl);
				values.put("guid",
						StringUtil.CreateUUID());
				values.put("upload", 1);
				contentResolver
						.insert(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION,
								values);
			} else if (iUpload == 3) {
				// 保存网址到本地黑名单
				ContentValues values = new ContentValues();
				values.put("url", strUrl);
				values.put("guid",
						StringUtil.CreateUUID());
				values.put("upload", 1);
				contentResolver
						.insert(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION,
								values);
			} else {// 该网址已存在
				ToastUtils.makeShortToast(getApplicationContext(), "该网址已经存在，请不要重复添加！");
			}
			// 检查网址黑名单
			LoadingDialog.showLoadingDlg(this, true);
			new c_AddUrlThread().start();
		}
	}

	/**
	 * View holder kept in each row's tag so getView skips findViewById when a row view is
	 * recycled.
	 */
	class ChildView {
		ImageView mTextViewImage;
		TextView mTextViewTitle;
		TextView mTextViewUrl;
		TextView mTextViewTime;
	}

	/**
	 * Reads the activity's shared list directly instead of a copy, so getCount and getView always
	 * see its current contents.
	 */
	public class ListViewAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		ListViewAdapter(Context context) {
			// 实例化LayoutInfater
			mInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		// 数据量为上网记录条数
		@Override
		public int getCount() {
			return mArrayListWebSite.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayListWebSite.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, since records carry no stable key here.
			return position;
		}

		// 显示上网记录的数据,convertView组件空间
		@Override
		public View getView(int groupPosition, View convertView, ViewGroup parent) {
			BrowserHistoryInfo item = mArrayListWebSite.get(groupPosition);
			ChildView itemView;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_browser_history_child, parent, false);
				itemView = new ChildView();
				itemView.mTextViewImage = (ImageView) convertView
						.findViewById(R.id.bookmark_textView_image);
				itemView.mTextViewTitle = (TextView) convertView
						.findViewById(R.id.bookmark_textView_name);
				itemView.mTextViewUrl = (TextView) convertView
						.findViewById(R.id.bookmark_textView_body);
				itemView.mTextViewTime = (TextView) convertView
						.findViewById(R.id.bookmark_textView_time);
				convertView.setTag(itemView);
			} else {
				itemView = (ChildView) convertView.getTag();
			}
			// Rows with m_iBlock 1 get a red title and all others black; the colour is set on
			// every bind because recycled views keep the previous row's colour.
			if (item.m_iBlock == 1) {
				itemView.mTextViewTitle.setTextColor(Color.rgb(255, 0, 0));
			} else {
				itemView.mTextViewTitle.setTextColor(Color.rgb(0, 0, 0));
			}
			itemView.mTextViewTitle.setText(item.m_strTitle);
			itemView.mTextViewUrl.setText(item.m_strUrl);
			itemView.mTextViewTime.setText(item.m_strTime);
			return convertView;
		}

	}

	class LoadWebSiteThread extends Thread {
		@Override
		public void run() {
			if (mbIsParent) {
				MyApplication app = (MyApplication) getApplicationContext();
				ArrayList<BrowserHistoryInfo> arrayBrowserHistroyInfo = new ArrayList<BrowserHistoryInfo>();
				// The manager fills arrayBrowserHistroyInfo and returns the code that becomes
				// arg2, so the handler's toasts follow its meaning; on any code but 1 the shared
				// list is left untouched.
				int iRet = app.m_WebSiteBlackManager.p_getBrowserHistory(
						NewBrowseRecord.this, false, arrayBrowserHistroyInfo);
				if (iRet == 1) {// 获取成功
					mArrayListWebSite.clear();
					for (int i = 0; i < arrayBrowserHistroyInfo.size(); i++) {
						BrowserHistoryInfo historyInfo = arrayBrowserHistroyInfo
								.get(i);
						// 高查的条件：违规记录只留拦截的，按时间查询只留起止日期内的
						String strDate = historyInfo.m_strTime.substring(0, 10);
						// A record is skipped when "blocked only" is set and it is not blocked, or
						// when the date filter is on and either compareDate call returns false.
						// For example, with m_iAll 0, a record whose m_iBlock is 0 never reaches
						// the list.
						if ((m_iAll == 0 && historyInfo.m_iBlock != 1) || (m_iByDate == 1
								&& !(DateUtil.compareDate(strDate, m_strStartTime) && DateUtil.compareDate(m_strEndTime, strDate)))) {
							continue;
						}
						mArrayListWebSite.add(historyInfo);
					}
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_BROWSER_HISTORY;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			} else {
				ContentResolver contentResolver = NewBrowseRecord.this
						.getContentResolver();
				// Reads the local history newest first; the rows are collected in a separate list
				// so the shared list is only changed on the UI thread.
				Cursor c = contentResolver
						.query(LauncherSettings.browserHistory.CONTENT_URI_NO_NOTIFICATION,
								new String[] {
										"_id",
										"title",
										"url",
										"block",
										"time" },
								null,
								null,
								"time desc");
				int titleIndex = c
						.getColumnIndexOrThrow("title");
				int urlIndex = c
						.getColumnIndexOrThrow("url");
				int timeIndex = c
						.getColumnIndexOrThrow("time");
				int blockIndex = c
						.getColumnIndexOrThrow("block");
				ArrayList<BrowserHistoryInfo> arrayChildHistory = new ArrayList<BrowserHistoryInfo>();
				try {
					while (c.moveToNext()) {
						String strUrl = c.getString(urlIndex);
						String strTitle = c.getString(titleIndex);
						long lTime = c.getLong(timeIndex);
						int iblock = c.getInt(blockIndex);
						// Converts the stored millisecond time into a "yyyy-MM-dd HH:mm:ss" string
						// for display.
						SimpleDateFormat simple = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = new Date(lTime);
						String strTime = simple.format(date);
						BrowserHistoryInfo historyInfo = new BrowserHistoryInfo(
								strUrl, strTitle, strTime, iblock);
						arrayChildHistory.add(historyInfo);
					}
				} finally {
					c.close();
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_C_LOAD_BROWSER_HISTORY;
				uiMsg.obj = arrayChildHistory;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	/**
	 * 子女端检查网址黑名单
	 */
	class c_AddUrlThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = app.m_WebSiteBlackManager
					.c_checkURLBlack(NewBrowseRecord.this);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_C_ADD_URL_BLACK;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * 家长端添加网址黑名单
	 */
	class p_AddUrlThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = app.m_WebSiteBlackManager.p_addURLBlack(
					NewBrowseRecord.this, m_ModifyWebSiteBlack);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_ADD_URL_BLACK;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

/*
 * Shows and edits a list of blocked web addresses in one of two modes picked by an intent extra:
 * in parent mode every load, add, change and delete goes through the application's
 * m_WebSiteBlackManager, otherwise through the webSiteBlack content provider, whose rows carry an
 * upload state. Slow work runs on short-lived worker threads, which report back by posting a
 * message to mUIHandler; its arg1 names the operation and arg2 carries the manager's result code.
 * The handler hides the loading dialog, re-enables the controls and refreshes the list view from
 * mListWebSite, which the adapter holds by reference. Edit and delete start from a tap on a list
 * row; add and bulk editing open other screens, after which the list is reloaded.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class UrlFilterActy extends BaseActivity {

	private XListView mListViewUrl;
	private WebSiteInfoAdapter mWebSiteAdapter = null;
	/**
	 * Shared between the UI thread and the worker threads; the adapter keeps this same instance,
	 * so it must be filled in place (clear/addAll) rather than replaced, or the view stops
	 * following it.
	 */
	private ArrayList<WebSiteBlackInfo> mListWebSite = new ArrayList<WebSiteBlackInfo>();
	private Handler mUIHandler;
	/**
	 * Entry that the UI-thread methods build just before starting AddUrlThread, ModifyUrlThread or
	 * DeleteUrlThread; each thread reads it from here, so it must be set before start().
	 */
	private WebSiteBlackInfo m_ModifyWebSiteBlack;
	private LinearLayout m_btUpdate;
	private Dialog mLoadingDlg;
	private ImageView back;
	private TextView editor;

	/**
	 * True selects the manager-backed parent path; false selects the local content-provider path
	 * in every load and edit method.
	 */
	private boolean mbIsParent = true;
	/**
	 * Values placed in Message.arg1 to tell the handler which operation finished; for the P_ codes
	 * arg2 holds the result, where 1 means success and negative values or 0 select an error toast.
	 */
	private final static int MSG_RET_C_LOAD_BLACK_URL = 1;
	private final static int MSG_RET_C_UPDATE_BLACK_URL = 2;
	private final static int MSG_RET_P_LOAD_BLACK_URL = 3;
	private final static int MSG_RET_P_ADD_URL_BLACK = 4;
	private final static int MSG_RET_P_MODIFY_URL_BLACK = 5;
	private final static int MSG_RET_P_DELETE_URL_BLACK = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guard_phone_phonemanager_activity_urlfilter);
		init();
		// getExtras() must not be null here, so the starting intent has to carry the "isPraent"
		// extra.
		mbIsParent = getIntent().getExtras().getBoolean("isPraent");
		// Created before the first worker thread starts at the end of onCreate, because every
		// thread posts to mUIHandler and would fail if it were still null.
		mUIHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Each message ends an operation, so the loading dialog is hidden and the add
				// button and list are re-enabled before any case runs.
				LoadingDialog.showLoadingDlg(UrlFilterActy.this, false);
				setBtEnable(true);
				switch (msg.arg1) {
				case MSG_RET_C_LOAD_BLACK_URL:
					// The worker sent a freshly built list in msg.obj; it is copied into the
					// shared list so the adapter sees it.
					mListWebSite.clear();
					mListWebSite.addAll((ArrayList<WebSiteBlackInfo>) msg.obj);
					// The adapter and pull listeners are attached on the first successful result
					// only; later results just notify the existing adapter.
					if (mWebSiteAdapter == null) {
						mWebSiteAdapter = new WebSiteInfoAdapter(UrlFilterActy.this, mListWebSite);
						mListViewUrl.setAdapter(mWebSiteAdapter);

						mListViewUrl.setPullLoadEnable(true);
						mListViewUrl.setPullRefreshEnable(true);
						mListViewUrl.setXListViewListener(listViewListener);
					} else {
						mWebSiteAdapter.notifyDataSetChanged();
					}

					break;
				// Takes a status string in msg.obj, shows it, then starts a fresh load, whose own
				// message hides the dialog again.
				case MSG_RET_C_UPDATE_BLACK_URL: {
					String strUpdateInfo = (String) msg.obj;
					mListViewUrl.setEnabled(false);
					showLoadingDlg(false);
					ToastUtils.makeLongToast(UrlFilterActy.this, strUpdateInfo);
					new LoadWebSiteThread().start();
				}
					break;
				case MSG_RET_P_LOAD_BLACK_URL: {
					// For a failed load only a toast is shown and mListWebSite keeps its previous
					// contents.
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeLongToast(UrlFilterActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlFilterActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlFilterActy.this, "获取网址黑名单失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeLongToast(UrlFilterActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlFilterActy.this, "获取网址黑名单失败，参数错误！");
						break;
					case 1:
						// Code 1: msg.obj is the list the manager filled on the worker thread.
						mListWebSite.clear();
						mListWebSite.addAll((ArrayList<WebSiteBlackInfo>) msg.obj);
						if (mWebSiteAdapter == null) {
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlFilterActy.this, mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);

							mListViewUrl.setPullLoadEnable(true);
							mListViewUrl.setPullRefreshEnable(true);
							mListViewUrl.setXListViewListener(listViewListener);
						} else {
							mWebSiteAdapter.notifyDataSetChanged();
						}
					}

				}
					break;
				case MSG_RET_P_ADD_URL_BLACK:
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeLongToast(UrlFilterActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlFilterActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlFilterActy.this, "添加网址黑名单失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeLongToast(UrlFilterActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlFilterActy.this, "添加网址黑名单失败，参数错误！");
						break;
					// Unlike the load case, no list comes in msg.obj; on success AddUrlThread has
					// already refilled mListWebSite, so only the view needs refreshing.
					case 1:
						if (mWebSiteAdapter == null) {
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlFilterActy.this, mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);
							mListViewUrl.setPullLoadEnable(true);
							mListViewUrl.setPullRefreshEnable(true);
							mListViewUrl.setXListViewListener(listViewListener);
						} else {
							mWebSiteAdapter.notifyDataSetChanged();
						}
						break;
					// Code 2 is sent by AddUrlThread itself when the address is already in the
					// in-memory list, without asking the manager.
					case 2:
						ToastUtils.makeLongToast(UrlFilterActy.this, "该网址已经在黑名单中，请不要重复添加！");
					}
					break;
				case MSG_RET_P_MODIFY_URL_BLACK: {
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeLongToast(UrlFilterActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlFilterActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlFilterActy.this, "修改网址黑名单失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeLongToast(UrlFilterActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlFilterActy.this, "修改网址黑名单失败，参数错误！");
						break;
					// ModifyUrlThread cleared and refilled mListWebSite before posting, so
					// refreshing the adapter shows the new contents.
					case 1:
						if (mWebSiteAdapter == null) {
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlFilterActy.this, mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);
							mListViewUrl.setPullLoadEnable(true);
							mListViewUrl.setPullRefreshEnable(true);
							mListViewUrl.setXListViewListener(listViewListener);
						} else {
							mWebSiteAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
					break;
				case MSG_RET_P_DELETE_URL_BLACK: {
					switch (msg.arg2) {
					case -4:
						ToastUtils.makeLongToast(UrlFilterActy.this, "参数构建失败!");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlFilterActy.this, "服务器连接失败，请检查网络");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlFilterActy.this, "删除网址黑名单失败，文件解析出错！");
						break;
					case -1:
						ToastUtils.makeLongToast(UrlFilterActy.this, "文件解析失败！");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlFilterActy.this, "删除网址黑名单失败，参数错误！");
						break;
					case 1:
						// Same as the modify case: DeleteUrlThread refilled the shared list before
						// posting code 1.
						if (mWebSiteAdapter == null) {
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlFilterActy.this, mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);
							mListViewUrl.setPullLoadEnable(true);
							mListViewUrl.setPullRefreshEnable(true);
							mListViewUrl.setXListViewListener(listViewListener);
						} else {
							mWebSiteAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
					break;
				default:
					break;
				}
			}
		};
		mListViewUrl.setOnItemClickListener(new OnItemClick());
		LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
		// Initial load; its message in the handler hides the loading dialog shown just above.
		new LoadWebSiteThread().start();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.phonemanager_url_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		editor = (TextView) findViewById(R.id.phonemanager_url_editor_text);
		editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent editor = new Intent(UrlFilterActy.this, UrlEditorActy.class);
				startActivityForResult(editor, 0);
			}
		});

		mListViewUrl = (XListView) findViewById(R.id.phone_phonemanager_url_list);
		// Opens the add screen; onActivityResult then reloads the list. setBtEnable toggles this
		// control together with the list while an operation is running.
		m_btUpdate = (LinearLayout) findViewById(R.id.phone_phonemanager_url_add_hei);
		m_btUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent add = new Intent(UrlFilterActy.this, UrlAddBlack.class);
				startActivityForResult(add, 0);
			}
		});
	}

	// The add and edit screens change the list, so it is reloaded when either returns.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
		new LoadWebSiteThread().start();
	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		public void onRefresh() {
			// The indicators are stopped at once rather than when the load finishes; the list
			// itself changes later, when the thread's message arrives.
			new LoadWebSiteThread().start();
			mListViewUrl.stopLoadMore();
			mListViewUrl.stopRefresh();
			mListViewUrl.setRefreshTime(DateUtil.getDate(new Date()));
		}

		public void onLoadMore() {
			new LoadWebSiteThread().start();
			mListViewUrl.stopLoadMore();
			mListViewUrl.stopRefresh();
		}
	};

	/**
	 * Loads a fresh list, handed in the message to the UI thread which refills mListWebSite, and
	 * posts P_LOAD (with the manager result) in parent mode, or C_LOAD in local mode.
	 */
	class LoadWebSiteThread extends Thread {

		@Override
		public void run() {

			MyApplication app = (MyApplication) getApplicationContext();
			// Runs off the UI thread, so the list is built into a local ArrayList and only handed
			// over through the message.
			if (mbIsParent) {

				ArrayList<WebSiteBlackInfo> listWebSite = new ArrayList<WebSiteBlackInfo>();
				// false is passed here, while the modify, delete and add threads pass true after a
				// successful change; the return code goes to arg2 unchanged.
				int iRet = app.m_WebSiteBlackManager.p_getURLBlackList(UrlFilterActy.this, false, listWebSite);
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.obj = listWebSite;
				uiMsg.arg1 = MSG_RET_P_LOAD_BLACK_URL;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			} else {
				ContentResolver contentResolver = getContentResolver();
				// Rows with upload state 3 are deleted entries and are filtered out here, so
				// deletes vanish from the list on the next load.
				Cursor c = contentResolver.query(
										LauncherSettings.webSiteBlack.CONTENT_URI, new String[] { "_id",
												"title", "url",
												"time", "type",
												"guid" }, "upload<>3", null, null);
				int titleIndex = c.getColumnIndexOrThrow("title");
				int urlIndex = c.getColumnIndexOrThrow("url");
				int timeIndex = c.getColumnIndexOrThrow("time");
				int guidIndex = c.getColumnIndexOrThrow("guid");
				ArrayList<WebSiteBlackInfo> listWebSite = new ArrayList<WebSiteBlackInfo>();
				try {
					while (c.moveToNext()) {
						String strUrl = c.getString(urlIndex);
						String strTitle = c.getString(titleIndex);
						// stored times are UTC; convert to the local time zone for display
						String strTime = c.getString(timeIndex) + " +0000";
						String strGUID = c.getString(guidIndex);
						// The appended +0000 makes the parser read the stored text as UTC whatever
						// zone it is given, and simple1 formats in the device's default zone; for
						// example a stored 12:00:00 displays as 20:00:00 on a device set to UTC+8.
						SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
						TimeZone localZone = TimeZone.getDefault();
						simple.setTimeZone(localZone);
						Date fromDate = simple.parse(strTime);
						SimpleDateFormat simple1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						strTime = simple1.format(fromDate);
						WebSiteBlackInfo list = new WebSiteBlackInfo(strUrl, strTitle, strTime, strGUID, 0);
						listWebSite.add(list);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} finally {
					c.close();
				}
				// Called after the cursor is closed and before the list is posted, so it runs on
				// every local-mode load.
				app.m_WebSiteBlackManager.c_checkURLBlack(UrlFilterActy.this);
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.obj = listWebSite;
				uiMsg.arg1 = MSG_RET_C_LOAD_BLACK_URL;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

	/**
	 * Holds the list passed to the constructor, not a copy, so changes made to mListWebSite
	 * followed by notifyDataSetChanged show up in the view.
	 */
	public class WebSiteInfoAdapter extends BaseAdapter {
		ArrayList<WebSiteBlackInfo> m_ArrayWebSiteBlackInfo = new ArrayList<WebSiteBlackInfo>();
		LayoutInflater mInflater;

		WebSiteInfoAdapter(Context context, ArrayList<WebSiteBlackInfo> arrayWebSiteBlackInfo) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_ArrayWebSiteBlackInfo = arrayWebSiteBlackInfo;
		}

		@Override
		public int getCount() {
			return m_ArrayWebSiteBlackInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_ArrayWebSiteBlackInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; entries have no stable numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WebSiteBlackInfo item = (WebSiteBlackInfo) getItem(position);
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			ItemView itemView = new ItemView();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_phonemanager_url_item, parent, false);
				itemView.m_TextUrl = (TextView)convertView.findViewById(R.id.phone_phonemanager_url_item_name);
				
				itemView.m_TextTime = (TextView)convertView.findViewById(R.id.phone_phonemanager_url_item_time);

				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.m_TextUrl.setText(item.m_strUrl);
			// A null time leaves whatever text the row view already had; parent-mode adds create
			// entries with a null time.
			if (item.m_strTime != null) {
				itemView.m_TextTime.setText(item.m_strTime);
			}
			return convertView;
		}

	}

	public class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The entry is captured as final so both dialog callbacks below act on the row that
			// was tapped.
			final WebSiteBlackInfo webSiteBlackInfo = (WebSiteBlackInfo) parent.getItemAtPosition(position);

			// Index 0 opens the edit dialog and index 1 the delete confirmation, matching the
			// switch in onClick below.
			String[] title = { "修改" ,"删除"};
			new AlertDialog.Builder(UrlFilterActy.this).setItems(title, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case 0: {
						View popupView = LayoutInflater.from(UrlFilterActy.this).inflate(
																R.layout.guard_phone_phonemanager_url_item_gai,
																null);
						final EditText edit = (EditText)popupView.findViewById(R.id.phone_phonemanager_url_editText_gai);
						edit.setText(webSiteBlackInfo.m_strUrl);
						// The field starts with the current address; the trimmed text is passed to
						// ModifyUrl when OK is pressed.
						edit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

						new AlertDialog.Builder(UrlFilterActy.this).setTitle("修改网址")
								.setView(popupView)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										String strUrl = edit.getText().toString().trim();
										ModifyUrl(webSiteBlackInfo, strUrl);
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										setBtEnable(true);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										setBtEnable(true);
									}

								}).show();
					}
						break;

					case 1: {
						new AlertDialog.Builder(UrlFilterActy.this).setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("您确定要删除[" + webSiteBlackInfo.m_strUrl + "]吗？")
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int arg1) {
										DeleteUrl(webSiteBlackInfo);
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										setBtEnable(true);
									}
								})
								.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0, int arg1) {
										setBtEnable(true);
									}
								}).show();
					}
						break;
					}
					// Closes the choice list after starting the second dialog; the edit or delete
					// dialog stays open on its own.
					dialog.dismiss();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					setBtEnable(true);
				}
			}).show();
		}

	}

	/**
	 * Shows an input dialog for a new address and forwards the trimmed text to AddUrl; controls
	 * stay disabled until OK, Cancel or back resolves it.
	 */
	public void getAddDate() {
		setBtEnable(false);
		View popupView = LayoutInflater.from(this).inflate(R.layout.guard_phone_phonemanager_url_addblack_view,
				null);
		final EditText edit = (EditText)popupView.findViewById(R.id.pm_net_manager_add_black_editText);
		edit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

		new AlertDialog.Builder(UrlFilterActy.this).setTitle("请输入网站地址")
				.setView(popupView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						String strUrl = edit.getText().toString().trim();
						AddUrl(strUrl);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						setBtEnable(true);
					}

				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						setBtEnable(true);
					}
				}).show();
	}

	class ItemView {
		TextView m_TextUrl;
		TextView m_TextTime;
	}

	/**
	 * Parent mode copies the entry with the new address and hands it to ModifyUrlThread; local
	 * mode updates the provider row directly and then reloads.
	 */
	public void ModifyUrl(WebSiteBlackInfo webSiteBlackInfo, String strNewUrl) {
		if (mbIsParent) {
			m_ModifyWebSiteBlack = new WebSiteBlackInfo(strNewUrl, webSiteBlackInfo.m_strTitle,
					webSiteBlackInfo.m_strTime, webSiteBlackInfo.m_strGUID, webSiteBlackInfo.m_iUpload);

			LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
			new ModifyUrlThread().start();
		} else {
			ContentResolver contentResolver = getContentResolver();
			// The duplicate check matches any row with this address, including rows in upload
			// state 3, and uses the no-notification URI.
			Cursor c = contentResolver.query(
										LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, new String[] {
												"_id", "url" },
										"url=?", new String[] { strNewUrl }, null);
			c.getColumnIndexOrThrow("url");
			if (c.getCount() > 0) {
				ToastUtils.makeLongToast(getApplicationContext(), "该网址已经存在，请不要重复添加！");
				setBtEnable(true);
			} else {
				ContentValues values = new ContentValues();
				values.put("url", strNewUrl);
				// Upload state 2 marks a changed row, next to 1 for rows added here and 3 for
				// deleted ones.
				values.put("upload", 2);
				contentResolver.update(
										LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values, "guid='"
												+ webSiteBlackInfo.m_strGUID + "'", null);
				LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
				new LoadWebSiteThread().start();
			}
			c.close();

		}
	}

	/**
	 * Sends the change through the manager; on success it clears and refills mListWebSite from the
	 * worker thread before telling the handler.
	 */
	class ModifyUrlThread extends Thread {

		@Override
		public void run() {

			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = app.m_WebSiteBlackManager.p_modifyURLBlack(UrlFilterActy.this, m_ModifyWebSiteBlack);
			// On failure the shared list is left as it was and the handler shows the toast for
			// iRet.
			if (iRet == 1) {
				mListWebSite.clear();
				app.m_WebSiteBlackManager.p_getURLBlackList(UrlFilterActy.this, true, mListWebSite);
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_MODIFY_URL_BLACK;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Parent mode copies the entry for DeleteUrlThread; local mode keeps the row but sets its
	 * upload state, so it can still be seen in the provider.
	 */
	public void DeleteUrl(WebSiteBlackInfo webSiteBlackInfo) {
		if (mbIsParent) {
			m_ModifyWebSiteBlack = new WebSiteBlackInfo(webSiteBlackInfo.m_strUrl, webSiteBlackInfo.m_strTitle,
					webSiteBlackInfo.m_strTime, webSiteBlackInfo.m_strGUID, webSiteBlackInfo.m_iUpload);

			LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
			new DeleteUrlThread().start();
		} else {
			ContentResolver contentResolver = getContentResolver();

			// upload state 3 marks the entry as deleted
			ContentValues values = new ContentValues();
			values.put("upload", 3);
			contentResolver.update(
									LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values, "guid='"
											+ webSiteBlackInfo.m_strGUID + "'", null);
			// The reload filters out upload state 3, which removes the row from the view.
			LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
			new LoadWebSiteThread().start();
		}
	}

	class DeleteUrlThread extends Thread {

		@Override
		public void run() {

			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = app.m_WebSiteBlackManager.p_deleteURLBlack(UrlFilterActy.this, m_ModifyWebSiteBlack);
			// Like ModifyUrlThread, the list is refilled on the worker thread only when the
			// manager returns 1.
			if (iRet == 1) {
				mListWebSite.clear();
				app.m_WebSiteBlackManager.p_getURLBlackList(UrlFilterActy.this, true, mListWebSite);
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_DELETE_URL_BLACK;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Builds a non-cancelable dialog when none is held; hiding it also drops the reference, so the
	 * next show creates a new one.
	 */
	private void showLoadingDlg(boolean bShow) {
		if (mLoadingDlg == null) {
			mLoadingDlg = LoadingDialog.createLoadingDialog(this, "正在加载，请稍候...");
			mLoadingDlg.setCancelable(false);
		}

		if (bShow)
			mLoadingDlg.show();
		else {
			mLoadingDlg.cancel();
			mLoadingDlg = null;
		}
	}

	/**
	 * Disables the add button and the list together while a request runs, so a second operation
	 * cannot start before the handler re-enables them.
	 */
	public void setBtEnable(boolean bEnable) {
		m_btUpdate.setEnabled(bEnable);
		mListViewUrl.setEnabled(bEnable);
	}

	/**
	 * Controls are disabled first; every branch either re-enables them directly or starts a thread
	 * whose message does.
	 */
	public void AddUrl(String strUrl) {
		setBtEnable(false);
		// 过滤非法字符
		String strBadChar = "**";
		int iIndex = -1;
		// String.replace changes non-overlapping pairs, so runs need several passes: "a***b"
		// becomes "a**b", then "a*b".
		while ((iIndex = strUrl.indexOf(strBadChar)) >= 0) {
			strUrl = strUrl.replace(strBadChar, "*");
		}

		// Only a blank address is rejected; strUrl was trimmed by the dialog, so spaces alone
		// count as empty.
		if (strUrl.length() == 0) {
			ToastUtils.makeLongToast(UrlFilterActy.this, "网址不能为空！");
			setBtEnable(true);
		} else {
			if (mbIsParent) {
				// New parent-mode entries get a fresh UUID as guid, no title or time, and upload
				// state 0.
				m_ModifyWebSiteBlack = new WebSiteBlackInfo(strUrl, null, null, StringUtil.CreateUUID(), 0);

				LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
				new AddUrlThread().start();
			} else {
				ContentResolver contentResolver = getContentResolver();
				Cursor c = contentResolver.query(
										LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, new String[] {
												"_id", "url",
												"upload" },
										"url=? ", new String[] { strUrl }, null);
				int iUpLoadIndex = c.getColumnIndexOrThrow("upload");
				int iUpload = -1;
				// iUpload stays -1 when no row has this address, so -1 means the address is not
				// present.
				if (c.moveToFirst())
					iUpload = c.getInt(iUpLoadIndex);
				c.close();
				// A new row gets a fresh guid and upload state 1.
				if (iUpload == -1) {
					ContentValues values = new ContentValues();
					values.put("url", strUrl);
					values.put("guid", StringUtil.CreateUUID());
					values.put("upload", 1);
					contentResolver.insert(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values);
				} else if (iUpload == 3) {
					ContentValues values = new ContentValues();
					values.put("url", strUrl);
					values.put("guid", StringUtil.CreateUUID());
					values.put("upload", 1);
					contentResolver.insert(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values);
				} else {
					ToastUtils.makeLongToast(getApplicationContext(), "该网址已经存在，请不要重复添加！");
				}
				// Reloads in all three cases, and this also re-enables the controls once the
				// message arrives.
				LoadingDialog.showLoadingDlg(UrlFilterActy.this, true);
				new LoadWebSiteThread().start();
			}
		}
	}

	/**
	 * Checks the in-memory list for the address before calling the manager, so a duplicate is
	 * reported as code 2 without a request.
	 */
	class AddUrlThread extends Thread {

		@Override
		public void run() {
			boolean bFind = false;
			for (int i = 0; i < mListWebSite.size(); i++) {
				WebSiteBlackInfo webSiteBlackInfo = mListWebSite.get(i);
				// The comparison is exact and case-sensitive on the stored address string.
				if (webSiteBlackInfo.m_strUrl.equals(m_ModifyWebSiteBlack.m_strUrl)) {
					bFind = true;
				}
			}
			if (!bFind) {
				MyApplication app = (MyApplication) getApplicationContext();
				int iRet = app.m_WebSiteBlackManager.p_addURLBlack(UrlFilterActy.this, m_ModifyWebSiteBlack);
				if (iRet == 1) {
					// mListWebSite is passed here without being cleared first, unlike in the
					// modify and delete threads.
					app.m_WebSiteBlackManager.p_getURLBlackList(UrlFilterActy.this, true, mListWebSite);
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_ADD_URL_BLACK;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			} else {
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_ADD_URL_BLACK;
				// 2 is not a manager result; the handler treats it as the already-listed case.
				uiMsg.arg2 = 2;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}

}

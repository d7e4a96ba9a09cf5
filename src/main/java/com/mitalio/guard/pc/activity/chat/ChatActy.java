package com.mitalio.guard.pc.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天管理：聊天软件列表，添加、编辑、删除聊天软件，设置聊天时间段
 */
public class ChatActy extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, XListView.IXListViewListener {
	MyApplication app;
	private Context context;
	XListView listView;
	private static final int RESULT_ADD_CHAT_EXE = 1;
	private static final int RESULT_MODIFY_CHAT_EXE = 2;

	private ArrayList<ExeInfo> m_ArrayExeInfo = new ArrayList<ExeInfo>();

	private static final int MSG_RET_LOAD_CHAT_EXE = 1;
	private static final int MSG_RET_DELETE_CHAT_EXE = 2;
	private ExeInfo deleteExeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_game);
		app = (MyApplication) getApplicationContext();
		context = this;
		ischange = false;
		initView();
		LoadingDialog.showLoadingDlg(context, true);
		new LoadChatExeThread().start();
	}

	private void initView() {
		findViewById(R.id.title_edit_button).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name_text))
				.setText("聊天管理");
		listView = (XListView) findViewById(R.id.game_list_view);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

	}

	public void OnBtClick_GoBack(View v) {
		finish();
	}

	public void OnBtClick_EditBtn(View v) {
		Intent intent = new Intent(this, ExeSoftActy.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("Modify", true);
		bundle.putInt("type", 1);
		bundle.putParcelableArrayList("com.mitalio.ExeInfoArray", m_ArrayExeInfo);
		bundle.putBoolean("game", ischange);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_MODIFY_CHAT_EXE);
	}

	private boolean ischange;

	public void bottom_onClik_layout(View v) {

		ExeInfo exeInfo = new ExeInfo(StringUtil.CreateUUID(), "", "", 1);

		Intent intent = new Intent();
		intent.setClass(context, AddSoftActy.class);
		Bundle bundle = new Bundle();

		bundle.putBoolean("Modify", false);
		bundle.putInt("type", 1);
		bundle.putParcelable("com.mitalio.ExeInfo", exeInfo);
		bundle.putParcelableArrayList("com.mitalio.ExeInfoArray", m_ArrayExeInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_ADD_CHAT_EXE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		deleteExeInfo = (ExeInfo) parent.getItemAtPosition(position);
		// 下拉刷新的头部和加载更多的底部没有数据
		if (deleteExeInfo == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] buildertitles = { "编辑", "时间设置", "删除" };
		builder.setItems(buildertitles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				switch (id) {
				case 0:
					Intent intent = new Intent(ChatActy.this,
							Dialog_exechatActy.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("Modify", true);
					bundle.putInt("type", 1);
					bundle.putParcelable("com.mitalio.ExeInfo", deleteExeInfo);
					bundle.putParcelableArrayList("com.mitalio.ExeInfoArray",
							m_ArrayExeInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, RESULT_MODIFY_CHAT_EXE);

					break;
				case 1:
					Intent super_setin = new Intent(ChatActy.this,
							SupersetActy.class);
					Bundle bd = new Bundle();
					bd.putInt("type", 1);
					bd.putParcelable("com.mitalio.ExeInfo", deleteExeInfo);
					super_setin.putExtras(bd);
					startActivity(super_setin);
					break;
				case 2:
					LoadingDialog.showLoadingDlg(context, true);
					new DeleteChatExeThread().start();
					break;
				}
			}
		});
		builder.create().show();
	}

	int index, top;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_ADD_CHAT_EXE:
		case RESULT_MODIFY_CHAT_EXE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				LoadingDialog.showLoadingDlg(context, false);
				new LoadChatExeThread().start();
				break;
			}
			break;
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			LoadingDialog.showLoadingDlg(context, false);
			// arg2 holds the server result code, 1 means success
			switch (message.arg2) {
			case 1:
				m_ArrayExeInfo.clear();
				m_ArrayExeInfo.addAll((ArrayList<ExeInfo>) message.obj);
				mExeInfoAdapter = new ExeInfoAdapter(ChatActy.this,
						m_ArrayExeInfo);
				listView.setAdapter(mExeInfoAdapter);
				listView.setSelectionFromTop(index, top);
				break;
			case -1:
				ToastUtils.makeShortToast(ChatActy.this, "获取聊天软件失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(ChatActy.this, "服务器连接失败，请检查网络");
				break;
			case -5:
				ToastUtils.makeShortToast(ChatActy.this, "参数构建失败!");
				break;
			case -7:
				ToastUtils.makeShortToast(ChatActy.this, "文件解析失败！");
				break;
			case -6:
				ToastUtils.makeShortToast(ChatActy.this, "获取聊天软件失败，文件解析出错！");
				break;

			}

		}
	};

	class LoadChatExeThread extends Thread {
		@Override
		public void run() {
			ArrayList<ExeInfo> list = new ArrayList<ExeInfo>();
			int iRet = app.m_PCTimeManager.getChatExeList(list);
			{
				Message msg = mUIHandler.obtainMessage();
				msg.arg1 = MSG_RET_LOAD_CHAT_EXE;
				msg.arg2 = iRet;
				msg.obj = list;
				mUIHandler.sendMessage(msg);
			}

		}
	}

	class DeleteChatExeThread extends Thread {
		@Override
		public void run() {
			int iRet = app.m_PCTimeManager.deleteChatExe(deleteExeInfo);
			ArrayList<ExeInfo> list = null;
			if (iRet == 1) {
				list = new ArrayList<ExeInfo>();
				iRet = app.m_PCTimeManager.getChatExeList(list);
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_DELETE_CHAT_EXE;
			msg.arg2 = iRet;
			msg.obj = list;
			mUIHandler.sendMessage(msg);
		}
	}

	private ExeInfoAdapter mExeInfoAdapter;

	class ExeInfoAdapter extends SimpleBaseAdapter<ExeInfo> {

		public ExeInfoAdapter(Context context, List<ExeInfo> data) {
			super(context, data, R.layout.guard_pc_game_acty_game_item);
		}

		@Override
		public void reuseItemView(int position, View convertView,
				ViewHolder viewHolder) {
			ExeInfo exeInfo = (ExeInfo) getItem(position);
			TextView nameText = (TextView) viewHolder
					.getView(R.id.game_name_text);
			TextView limitText = (TextView) viewHolder
					.getView(R.id.limit_text);
			nameText.setText(exeInfo.m_strSoftName);
			if (exeInfo.m_iEnable == 1) {
				limitText.setTextColor(getResources().getColor(
						R.color.global_text_green));
				limitText.setText("已限制");
			} else {
				limitText.setTextColor(getResources().getColor(
						R.color.global_text_gray));
				limitText.setText("未限制");
			}
		}
	}

	@Override
	public void onRefresh() {
		LoadingDialog.showLoadingDlg(context, true);
		new LoadChatExeThread().start();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		LoadingDialog.showLoadingDlg(context, true);
		new LoadChatExeThread().start();
		onLoad();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}

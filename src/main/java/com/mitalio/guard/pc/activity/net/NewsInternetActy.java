package com.mitalio.guard.pc.activity.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.pc.bean.PCBrowserLogInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 电脑上网记录，分页加载，可按规则（违规/所有）和日期查询
 */
public class NewsInternetActy extends BaseActivity implements XListView.IXListViewListener {

	private static final int MSG_RET_LOAD_NET_LOG = 1;
	private static final int RESULT_QUERY = 1;
	private static final int PAGE_COUNT = 20;

	private ImageView back;
	private TextView title;
	private TextView query;
	private XListView m_ListView;
	private LogAdapter m_Adapter;
	private ArrayList<PCBrowserLogInfo> m_ArrayLogInfo = new ArrayList<PCBrowserLogInfo>();

	/** 0：违规记录; 1:所有记录 */
	private int m_iAll = 1;
	/** 0：不按日期; 1：按日期 */
	private int m_iByDate = 0;
	private String m_strStartTime = DateUtil.getDate(new Date());
	private String m_strEndTime = DateUtil.getDate(new Date());

	// 下一次要加载的页和总页数
	private int m_iCurPage = 0;
	private int m_iPageCount = 0;
	private boolean m_bLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_net_activity_news);
		init();
		loadPage(0);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.pc_news_back);
		title = (TextView) findViewById(R.id.pc_news_title);
		query = (TextView) findViewById(R.id.pc_news_query);
		m_ListView = (XListView) findViewById(R.id.pc_news_listview);
		title.setText("上网记录");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsInternetActy.this, InternetQueryLog.class);
				Bundle bundle = new Bundle();
				bundle.putInt("rule", m_iAll);
				bundle.putInt("byDate", m_iByDate);
				bundle.putString("startTime", m_strStartTime);
				bundle.putString("endTime", m_strEndTime);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULT_QUERY);
			}
		});
		m_Adapter = new LogAdapter(this);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
	}

	private void loadPage(int iPage) {
		if (m_bLoading) {
			return;
		}
		m_bLoading = true;
		LoadingDialog.showLoadingDlg(this, true);
		new LoadNetLogThread(iPage).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_QUERY && resultCode == RESULT_OK && data != null) {
			m_iAll = data.getIntExtra("rule", m_iAll);
			m_iByDate = data.getIntExtra("byDate", m_iByDate);
			m_strStartTime = data.getStringExtra("startTime");
			m_strEndTime = data.getStringExtra("endTime");
			loadPage(0);
		}
	}

	@Override
	public void onRefresh() {
		loadPage(0);
	}

	@Override
	public void onLoadMore() {
		if (m_iCurPage < m_iPageCount) {
			loadPage(m_iCurPage);
		} else {
			onLoad();
			ToastUtils.makeShortToast(this, "没有更多记录了");
		}
	}

	private void onLoad() {
		m_ListView.stopRefresh();
		m_ListView.stopLoadMore();
		m_ListView.setRefreshTime("刚刚");
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(NewsInternetActy.this, false);
			m_bLoading = false;
			onLoad();
			switch (msg.arg2) {
			case 1:
				m_ArrayLogInfo.clear();
				m_ArrayLogInfo.addAll((ArrayList<PCBrowserLogInfo>) msg.obj);
				m_Adapter.notifyDataSetChanged();
				if (m_ArrayLogInfo.size() == 0) {
					ToastUtils.makeShortToast(NewsInternetActy.this, "没有上网记录");
				}
				break;
			case 2:
				ToastUtils.makeShortToast(NewsInternetActy.this, "客户机端正在进行操作或不在线！");
				break;
			case -1:
				ToastUtils.makeShortToast(NewsInternetActy.this, "获取上网记录失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(NewsInternetActy.this, "服务器连接失败，请检查网络");
				break;
			case -5:
				ToastUtils.makeShortToast(NewsInternetActy.this, "参数构建失败!");
				break;
			case -6:
				ToastUtils.makeShortToast(NewsInternetActy.this, "获取上网记录失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(NewsInternetActy.this, "文件解析失败！");
				break;
			default:
				break;
			}
		}
	};

	class LoadNetLogThread extends Thread {
		private int m_iPage;

		LoadNetLogThread(int iPage) {
			m_iPage = iPage;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			ReturnObject ret = app.m_AccountInfo.p_getNetLog(NewsInternetActy.this, m_iPage, PAGE_COUNT,
					m_iAll, m_iByDate, m_strStartTime, m_strEndTime);
			// 复制一份交给界面线程，避免适配器读取正在加载的列表
			ArrayList<PCBrowserLogInfo> arrayLogInfo = new ArrayList<PCBrowserLogInfo>(
					app.m_AccountInfo.m_ArrayPCBrowserLogInfo);
			if (ret.m_iRet == 1) {
				m_iCurPage = ret.m_iCurPage + 1;
				m_iPageCount = ret.m_iPageCount;
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_LOAD_NET_LOG;
			msg.arg2 = ret.m_iRet;
			msg.obj = arrayLogInfo;
			mUIHandler.sendMessage(msg);
		}
	}

	class LogAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		LogAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_ArrayLogInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_ArrayLogInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_pc_net_news_item, parent, false);
			}
			PCBrowserLogInfo item = m_ArrayLogInfo.get(position);
			TextView titleText = (TextView) convertView.findViewById(R.id.pc_news_item_title);
			TextView bodyText = (TextView) convertView.findViewById(R.id.pc_news_item_body);
			TextView timeText = (TextView) convertView.findViewById(R.id.pc_news_item_time);
			// 违规（被拦截）的记录标题显示为红色，并显示拦截原因
			if (item.m_iBlock == 1) {
				titleText.setTextColor(Color.rgb(255, 0, 0));
				bodyText.setText(item.m_strUrl + "\n" + item.m_strBlockInfo);
			} else {
				titleText.setTextColor(Color.rgb(0, 0, 0));
				bodyText.setText(item.m_strUrl);
			}
			titleText.setText(item.m_strTitle);
			timeText.setText(item.m_strTime);
			return convertView;
		}
	}
}

package com.mitalio.guard.pc.activity.net;

import android.content.Context;
import android.content.Intent;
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
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 电脑的一种记录（上网、聊天），分页加载，可按日期查询；子类给出记录名、查询界面、加载和每行的显示
 */
public abstract class NewsLogActy<T> extends BaseActivity implements XListView.IXListViewListener {

	private static final int MSG_RET_LOAD_LOG = 1;
	private static final int RESULT_QUERY = 1;
	private static final int PAGE_COUNT = 20;

	private ImageView back;
	private TextView title;
	private TextView query;
	private XListView m_ListView;
	private LogAdapter m_Adapter;
	private ArrayList<T> m_ArrayLogInfo = new ArrayList<T>();

	/** 0：不按日期; 1：按日期 */
	protected int m_iByDate = 0;
	protected String m_strStartTime = DateUtil.getDate(new Date());
	protected String m_strEndTime = DateUtil.getDate(new Date());

	// 下一次要加载的页和总页数
	private int m_iCurPage = 0;
	private int m_iPageCount = 0;
	private boolean m_bLoading = false;

	/** 记录名，如“上网”“聊天” */
	protected abstract String recordName();

	/** 查询条件界面 */
	protected abstract Class<?> queryScreen();

	/** 加载第 iPage 页，把记录复制到 arrayLogInfo（在工作线程中调用） */
	protected abstract ReturnObject load(MyApplication app, int iPage, int iCount, ArrayList<T> arrayLogInfo);

	/** 显示一行记录 */
	protected abstract void bind(T item, TextView titleText, TextView bodyText, TextView timeText);

	/** 查询界面的参数 */
	protected void putQuery(Bundle bundle) {
		bundle.putInt("byDate", m_iByDate);
		bundle.putString("startTime", m_strStartTime);
		bundle.putString("endTime", m_strEndTime);
	}

	/** 读取查询界面返回的条件 */
	protected void readQuery(Intent data) {
		m_iByDate = data.getIntExtra("byDate", m_iByDate);
		m_strStartTime = data.getStringExtra("startTime");
		m_strEndTime = data.getStringExtra("endTime");
	}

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
		title.setText(recordName() + "记录");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsLogActy.this, queryScreen());
				Bundle bundle = new Bundle();
				putQuery(bundle);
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
		new LoadLogThread(iPage).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_QUERY && resultCode == RESULT_OK && data != null) {
			readQuery(data);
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
			LoadingDialog.showLoadingDlg(NewsLogActy.this, false);
			m_bLoading = false;
			onLoad();
			switch (msg.arg2) {
			case 1:
				m_ArrayLogInfo.clear();
				m_ArrayLogInfo.addAll((ArrayList<T>) msg.obj);
				m_Adapter.notifyDataSetChanged();
				if (m_ArrayLogInfo.size() == 0) {
					ToastUtils.makeShortToast(NewsLogActy.this, "没有" + recordName() + "记录");
				}
				break;
			case 2:
				ToastUtils.makeShortToast(NewsLogActy.this, "客户机端正在进行操作或不在线！");
				break;
			case -1:
				ToastUtils.makeShortToast(NewsLogActy.this, "获取" + recordName() + "记录失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(NewsLogActy.this, "服务器连接失败，请检查网络");
				break;
			case -5:
				ToastUtils.makeShortToast(NewsLogActy.this, "参数构建失败!");
				break;
			case -6:
				ToastUtils.makeShortToast(NewsLogActy.this, "获取" + recordName() + "记录失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(NewsLogActy.this, "文件解析失败！");
				break;
			default:
				break;
			}
		}
	};

	class LoadLogThread extends Thread {
		private int m_iPage;

		LoadLogThread(int iPage) {
			m_iPage = iPage;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// 复制一份交给界面线程，避免适配器读取正在加载的列表
			ArrayList<T> arrayLogInfo = new ArrayList<T>();
			ReturnObject ret = load(app, m_iPage, PAGE_COUNT, arrayLogInfo);
			if (ret.m_iRet == 1) {
				m_iCurPage = ret.m_iCurPage + 1;
				m_iPageCount = ret.m_iPageCount;
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_LOAD_LOG;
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
			TextView titleText = (TextView) convertView.findViewById(R.id.pc_news_item_title);
			TextView bodyText = (TextView) convertView.findViewById(R.id.pc_news_item_body);
			TextView timeText = (TextView) convertView.findViewById(R.id.pc_news_item_time);
			bind(m_ArrayLogInfo.get(position), titleText, bodyText, timeText);
			return convertView;
		}
	}
}

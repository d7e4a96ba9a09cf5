package com.mitalio.guard.pc.activity.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.numberpicker.DatePickerDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.pc.bean.PCScreenLogInfo;
import com.mitalio.watch.R;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;
import java.util.Date;

/**
 * 电脑屏幕截图记录，分页加载，可按日期查询；点击截图查看大图
 */
public class NewsScreenActy extends BaseActivity implements XListView.IXListViewListener {

	private static final int MSG_RET_LOAD_SCREEN_LOG = 1;
	private static final int PAGE_COUNT = 20;

	private ImageView back;
	private TextView title;
	private TextView query;
	private XListView m_ListView;
	private LogAdapter m_Adapter;
	private ImageLoaders m_ImageLoader;
	private ArrayList<PCScreenLogInfo> m_ArrayLogInfo = new ArrayList<PCScreenLogInfo>();

	/** 0：不按日期; 1：按日期 */
	private int m_iByDate = 0;
	private String m_strTime = DateUtil.getDate(new Date());

	// 下一次要加载的页和总页数
	private int m_iCurPage = 0;
	private int m_iPageCount = 0;
	private boolean m_bLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_net_activity_news);
		m_ImageLoader = new ImageLoaders(this);
		init();
		loadPage(0);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.pc_news_back);
		title = (TextView) findViewById(R.id.pc_news_title);
		query = (TextView) findViewById(R.id.pc_news_query);
		m_ListView = (XListView) findViewById(R.id.pc_news_listview);
		title.setText("屏幕记录");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQueryMenu();
			}
		});
		m_Adapter = new LogAdapter(this);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof PCScreenLogInfo) {
					showImage((PCScreenLogInfo) item);
				}
			}
		});
	}

	/**
	 * 查询：全部截图，或选择一天的截图
	 */
	private void showQueryMenu() {
		String[] items = new String[] { "全部截图", "按日期查询" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					m_iByDate = 0;
					loadPage(0);
				} else {
					final DatePickerDialog datePicker = new DatePickerDialog(NewsScreenActy.this);
					datePicker.showAsDropDown(m_ListView);
					datePicker.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_iByDate = 1;
							m_strTime = datePicker.getFormaTime();
							loadPage(0);
						}
					});
				}
			}
		}).show();
	}

	private void showImage(PCScreenLogInfo item) {
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		m_ImageLoader.DisplayImage(item.m_strPath, imageView);
		new AlertDialog.Builder(this).setTitle(item.m_strTime).setView(imageView)
				.setPositiveButton("关闭", null).show();
	}

	private void loadPage(int iPage) {
		if (m_bLoading) {
			return;
		}
		m_bLoading = true;
		LoadingDialog.showLoadingDlg(this, true);
		new LoadScreenLogThread(iPage).start();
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
			LoadingDialog.showLoadingDlg(NewsScreenActy.this, false);
			m_bLoading = false;
			onLoad();
			switch (msg.arg2) {
			case 1:
				m_ArrayLogInfo.clear();
				m_ArrayLogInfo.addAll((ArrayList<PCScreenLogInfo>) msg.obj);
				m_Adapter.notifyDataSetChanged();
				if (m_ArrayLogInfo.size() == 0) {
					ToastUtils.makeShortToast(NewsScreenActy.this, "没有屏幕记录");
				}
				break;
			case 2:
				ToastUtils.makeShortToast(NewsScreenActy.this, "客户机端正在进行操作或不在线！");
				break;
			case -1:
				ToastUtils.makeShortToast(NewsScreenActy.this, "获取屏幕记录失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(NewsScreenActy.this, "服务器连接失败，请检查网络");
				break;
			case -5:
				ToastUtils.makeShortToast(NewsScreenActy.this, "参数构建失败!");
				break;
			case -6:
				ToastUtils.makeShortToast(NewsScreenActy.this, "获取屏幕记录失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(NewsScreenActy.this, "文件解析失败！");
				break;
			default:
				break;
			}
		}
	};

	class LoadScreenLogThread extends Thread {
		private int m_iPage;

		LoadScreenLogThread(int iPage) {
			m_iPage = iPage;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			ReturnObject ret = app.m_AccountInfo.p_getScreenLog(NewsScreenActy.this, m_iPage, PAGE_COUNT,
					m_iByDate, m_strTime);
			// 复制一份交给界面线程，避免适配器读取正在加载的列表
			ArrayList<PCScreenLogInfo> arrayLogInfo = new ArrayList<PCScreenLogInfo>(
					app.m_AccountInfo.m_ArrayPCScreenLogInfo);
			if (ret.m_iRet == 1) {
				m_iCurPage = ret.m_iCurPage + 1;
				m_iPageCount = ret.m_iPageCount;
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_LOAD_SCREEN_LOG;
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
				convertView = mInflater.inflate(R.layout.guard_pc_net_news_screen_item, parent, false);
			}
			PCScreenLogInfo item = m_ArrayLogInfo.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.pc_news_screen_image);
			TextView timeText = (TextView) convertView.findViewById(R.id.pc_news_screen_time);
			m_ImageLoader.DisplayImage(item.m_strPath, image);
			timeText.setText(item.m_strTime);
			return convertView;
		}
	}
}

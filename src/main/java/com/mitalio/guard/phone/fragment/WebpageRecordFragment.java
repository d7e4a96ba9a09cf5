package com.mitalio.guard.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.guard.phone.bean.BrowserHistoryInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 健康周报-上网记录：the pages the phone opened in the last seven days, newest first as the server
 * lists them; blocked pages are marked.
 */
public class WebpageRecordFragment extends Fragment {
	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604800000 ms, also used by the other weekly screens.
	 */
	static final long WEEK_TIME = 7L * 24 * 60 * 60 * 1000;

	private ListView m_ListView;
	private TextView m_TextEmpty;
	private ArrayAdapter<String> m_Adapter;
	private ArrayList<String> m_ArrayRows = new ArrayList<String>();

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			// The rows are replaced on every message; on failure the list is emptied and the empty
			// view shows the error text.
			m_ArrayRows.clear();
			if (msg.arg2 == 1) {
				m_ArrayRows.addAll((ArrayList<String>) msg.obj);
				m_TextEmpty.setText("本周没有上网记录");
			} else {
				m_TextEmpty.setText("获取上网记录失败");
			}
			m_Adapter.notifyDataSetChanged();
		}
	};

	public WebpageRecordFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guard_phone_fragment_webpagerecord, container, false);
		m_ListView = (ListView) view.findViewById(R.id.webpagerecord_listView);
		m_TextEmpty = (TextView) view.findViewById(R.id.webpagerecord_empty);
		m_ListView.setEmptyView(m_TextEmpty);
		m_Adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, m_ArrayRows);
		m_ListView.setAdapter(m_Adapter);
		new LoadThread((MyApplication) inflater.getContext().getApplicationContext()).start();
		return view;
	}

	class LoadThread extends Thread {
		private final MyApplication m_app;

		LoadThread(MyApplication app) {
			m_app = app;
		}

		@Override
		public void run() {
			ArrayList<BrowserHistoryInfo> arrayHistory = new ArrayList<BrowserHistoryInfo>();
			// A cached history up to MAX_TIME_LAG old may be used; on failure arrayHistory stays
			// empty and iRet is forwarded.
			int iRet = m_app.m_WebSiteBlackManager.p_getBrowserHistory(m_app, false, arrayHistory);
			ArrayList<String> arrayRows = new ArrayList<String>();
			long lWeekStart = (new Date()).getTime() - WEEK_TIME;
			for (int i = 0; i < arrayHistory.size(); i++) {
				BrowserHistoryInfo info = arrayHistory.get(i);
				// Pages older than seven days before now are left out.
				if (info.getTime() < lWeekStart) {
					continue;
				}
				// Row: an "[拦截]" mark for blocked pages, then title, URL and time.
				arrayRows.add((info.m_iBlock == 1 ? "[拦截] " : "") + info.m_strTitle + "\n" + info.m_strUrl + "\n"
						+ info.m_strTime);
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg2 = iRet;
			msg.obj = arrayRows;
			mUIHandler.sendMessage(msg);
		}
	}
}

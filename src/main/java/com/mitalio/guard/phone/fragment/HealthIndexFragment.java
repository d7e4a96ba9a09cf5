package com.mitalio.guard.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.guard.phone.bean.BrowserHistoryInfo;
import com.mitalio.guard.phone.bean.CallInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 健康周报-健康指数：the last seven days in numbers — pages opened, pages blocked, calls — and a
 * health index, the share of pages opened that were not blocked (100 with no pages).
 */
public class HealthIndexFragment extends Fragment {
	private TextView m_TextScore;
	private TextView m_TextWebCount;
	private TextView m_TextBlockCount;
	private TextView m_TextCallCount;

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.arg2 != 1) {
				m_TextScore.setText("获取数据失败");
				return;
			}
			int[] counts = (int[]) msg.obj;
			int iWeb = counts[0];
			int iBlock = counts[1];
			int iScore = iWeb == 0 ? 100 : (iWeb - iBlock) * 100 / iWeb;
			m_TextScore.setText(String.valueOf(iScore));
			m_TextWebCount.setText("本周上网：" + iWeb + "次");
			m_TextBlockCount.setText("拦截网页：" + iBlock + "次");
			m_TextCallCount.setText("本周通话：" + counts[2] + "次");
		}
	};

	public HealthIndexFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guard_phone_fragment_healthindex, container, false);
		m_TextScore = (TextView) view.findViewById(R.id.healthindex_score);
		m_TextWebCount = (TextView) view.findViewById(R.id.healthindex_web_count);
		m_TextBlockCount = (TextView) view.findViewById(R.id.healthindex_block_count);
		m_TextCallCount = (TextView) view.findViewById(R.id.healthindex_call_count);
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
			long lWeekStart = (new Date()).getTime() - WebpageRecordFragment.WEEK_TIME;
			int[] counts = new int[3];

			ArrayList<BrowserHistoryInfo> arrayHistory = new ArrayList<BrowserHistoryInfo>();
			int iRet = m_app.m_WebSiteBlackManager.p_getBrowserHistory(m_app, false, arrayHistory);
			for (int i = 0; i < arrayHistory.size(); i++) {
				BrowserHistoryInfo info = arrayHistory.get(i);
				if (info.getTime() >= lWeekStart) {
					counts[0]++;
					if (info.m_iBlock == 1) {
						counts[1]++;
					}
				}
			}
			if (iRet == 1) {
				ArrayList<CallInfo> arrayCalls = new ArrayList<CallInfo>();
				iRet = PhoneRecordFragment.getCallList(m_app, arrayCalls).m_iRet;
				for (int i = 0; i < arrayCalls.size(); i++) {
					if (arrayCalls.get(i).m_lStartTime >= lWeekStart) {
						counts[2]++;
					}
				}
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg2 = iRet;
			msg.obj = counts;
			mUIHandler.sendMessage(msg);
		}
	}
}

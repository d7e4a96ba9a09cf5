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
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.phone.bean.CallInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 健康周报-通话记录：the phone's calls of the last seven days (every page of the call list).
 */
public class PhoneRecordFragment extends Fragment {
	static final int COUNT_IN_PAGE = 100;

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
			m_ArrayRows.clear();
			if (msg.arg2 == 1) {
				m_ArrayRows.addAll((ArrayList<String>) msg.obj);
				m_TextEmpty.setText("本周没有通话记录");
			} else {
				m_TextEmpty.setText("获取通话记录失败");
			}
			m_Adapter.notifyDataSetChanged();
		}
	};

	public PhoneRecordFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guard_phone_fragment_phonerecord, container, false);
		m_ListView = (ListView) view.findViewById(R.id.phonerecord_listView);
		m_TextEmpty = (TextView) view.findViewById(R.id.phonerecord_empty);
		m_ListView.setEmptyView(m_TextEmpty);
		m_Adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, m_ArrayRows);
		m_ListView.setAdapter(m_Adapter);
		new LoadThread((MyApplication) inflater.getContext().getApplicationContext()).start();
		return view;
	}

	/**
	 * 逐页读到自己的列表，不与通话记录界面共用管理类的列表: every page of the current phone's call
	 * list; the result is that of the last page read.
	 */
	static ReturnObject getCallList(MyApplication app, ArrayList<CallInfo> arrayCalls) {
		ReturnObject ret;
		int iPage = 0;
		do {
			ret = app.m_ContactsInfoHelper.p_getCallList(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, iPage++,
					COUNT_IN_PAGE, arrayCalls);
		} while (ret.m_iRet == 1 && iPage < ret.m_iPageCount);
		return ret;
	}

	class LoadThread extends Thread {
		private final MyApplication m_app;

		LoadThread(MyApplication app) {
			m_app = app;
		}

		@Override
		public void run() {
			ArrayList<CallInfo> arrayCalls = new ArrayList<CallInfo>();
			ReturnObject ret = getCallList(m_app, arrayCalls);
			ArrayList<String> arrayRows = new ArrayList<String>();
			if (ret.m_iRet == 1) {
				long lWeekStart = (new Date()).getTime() - WebpageRecordFragment.WEEK_TIME;
				for (int i = 0; i < arrayCalls.size(); i++) {
					CallInfo info = arrayCalls.get(i);
					if (info.m_lStartTime < lWeekStart) {
						continue;
					}
					String strType = info.getType();
					arrayRows.add(info.getName() + "\n" + (strType == null ? "" : strType + " ") + info.m_strNum + "\n"
							+ info.getTime() + "  " + info.getWhile());
				}
			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg2 = ret.m_iRet;
			msg.obj = arrayRows;
			mUIHandler.sendMessage(msg);
		}
	}
}

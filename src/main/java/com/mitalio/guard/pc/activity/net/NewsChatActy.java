package com.mitalio.guard.pc.activity.net;

import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.pc.bean.PCChatLogInfo;

import java.util.ArrayList;

/**
 * 电脑聊天记录，分页加载，可按日期查询
 */
public class NewsChatActy extends NewsLogActy<PCChatLogInfo> {

	@Override
	protected String recordName() {
		return "聊天";
	}

	@Override
	protected Class<?> queryScreen() {
		return ChatQueryLog.class;
	}

	@Override
	protected ReturnObject load(MyApplication app, int iPage, int iCount, ArrayList<PCChatLogInfo> arrayLogInfo) {
		ReturnObject ret = app.m_AccountInfo.p_getChatLog(this, iPage, iCount, m_iByDate, m_strStartTime, m_strEndTime);
		arrayLogInfo.addAll(app.m_AccountInfo.m_ArrayPCChatLogInfo);
		return ret;
	}

	@Override
	protected void bind(PCChatLogInfo item, TextView titleText, TextView bodyText, TextView timeText) {
		titleText.setText(item.m_strAccountInfo);
		bodyText.setText(item.m_strBody);
		timeText.setText(item.m_strTime);
	}
}

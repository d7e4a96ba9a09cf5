package com.mitalio.guard.pc.activity.net;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.pc.bean.PCBrowserLogInfo;

import java.util.ArrayList;

/**
 * 电脑上网记录，分页加载，可按规则（违规/所有）和日期查询
 */
public class NewsInternetActy extends NewsLogActy<PCBrowserLogInfo> {

	/** 0：违规记录; 1:所有记录 */
	private int m_iAll = 1;

	@Override
	protected String recordName() {
		return "上网";
	}

	@Override
	protected Class<?> queryScreen() {
		return InternetQueryLog.class;
	}

	@Override
	protected void putQuery(Bundle bundle) {
		bundle.putInt("rule", m_iAll);
		super.putQuery(bundle);
	}

	@Override
	protected void readQuery(Intent data) {
		m_iAll = data.getIntExtra("rule", m_iAll);
		super.readQuery(data);
	}

	@Override
	protected ReturnObject load(MyApplication app, int iPage, int iCount, ArrayList<PCBrowserLogInfo> arrayLogInfo) {
		ReturnObject ret = app.m_AccountInfo.p_getNetLog(this, iPage, iCount, m_iAll, m_iByDate, m_strStartTime,
				m_strEndTime);
		arrayLogInfo.addAll(app.m_AccountInfo.m_ArrayPCBrowserLogInfo);
		return ret;
	}

	@Override
	protected void bind(PCBrowserLogInfo item, TextView titleText, TextView bodyText, TextView timeText) {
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
	}
}

/*
 * Shows a fixed menu of five PC-control sections in a pull-to-refresh list and opens the matching
 * activity when one is tapped. init fills mPCManagers, binds it to a PCManagerAdapter and installs
 * the click listener. The refresh and load-more callbacks only stop the list's indicators, since
 * the menu never changes.
 */
package com.mitalio.guard.ahome.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.guard.ahome.bean.PCManagerInfo;
import com.mitalio.guard.ahome.view.PCManagerAdapter;
import com.mitalio.guard.pc.activity.basic.BasicActy;
import com.mitalio.guard.pc.activity.browser.BrowserActy;
import com.mitalio.guard.pc.activity.chat.ChatActy;
import com.mitalio.guard.pc.activity.game.GameActy;
import com.mitalio.guard.pc.activity.net.NetRecordActy;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class PCManager extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * These codes are stored as the id in each PCManagerInfo and are also the positions that
	 * onItemClick compares against.
	 */
	private static final int PC_MANAGER_ONE = 1;
	private static final int PC_MANAGER_TWO = 2;
	private static final int PC_MANAGER_THREE = 3;
	private static final int PC_MANAGER_FOUR = 4;
	private static final int PC_MANAGER_FIVE = 5;

	private XListView m_ListView;
	private ArrayList<PCManagerInfo> mPCManagers = new ArrayList<>();
	private PCManagerAdapter mPCManagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_ahome_acty_pcmanager);
		init();
	}

	/**
	 * initPCManagerList must run before the adapter is built so that the adapter starts with the
	 * five entries.
	 */
	private void init() {
		m_ListView = (XListView) findViewById(R.id.guard_ahome_acty_pcmanager_xlview);
		initPCManagerList();
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		mPCManagerAdapter = new PCManagerAdapter(this, mPCManagers);
		m_ListView.setAdapter(mPCManagerAdapter);
		mPCManagerAdapter.notifyDataSetChanged();
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The raw position is matched against 1 to 5; position 0 or any position past 5
				// falls to default and opens nothing.
				switch (index) {
				case PC_MANAGER_ONE:// 基本管理
					Intent basicIntent = new Intent(PCManager.this,
							BasicActy.class);
					startActivity(basicIntent);
					break;
				case PC_MANAGER_TWO:// 游戏娱乐管理
					Intent gameIntent = new Intent(PCManager.this,
							GameActy.class);
					startActivity(gameIntent);
					break;
				case PC_MANAGER_THREE:// 聊天管理
					Intent chatIntent = new Intent(PCManager.this,
							ChatActy.class);
					startActivity(chatIntent);
					break;
				case PC_MANAGER_FOUR:// 浏览器上网管理
					Intent browserIntent = new Intent(PCManager.this,
							BrowserActy.class);
					startActivity(browserIntent);
					break;
				case PC_MANAGER_FIVE:// 上网记录
					Intent netRecordIntent = new Intent(PCManager.this,
							NetRecordActy.class);
					startActivity(netRecordIntent);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Stops both pull indicators and shows a fixed "just now" label rather than a real time.
	 */
	private void onLoad() {
		m_ListView.stopRefresh();
		m_ListView.stopLoadMore();
		m_ListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	/**
	 * Appends rather than replaces, so a second call would list every section twice; it is called
	 * only from init.
	 */
	public void initPCManagerList() {
		mPCManagers.add(new PCManagerInfo("基本管理",
				"电脑开关、重启、锁屏、USB、光驱、视力保护等",
				PC_MANAGER_ONE));
		mPCManagers.add(new PCManagerInfo("游戏娱乐管理", "添加游戏与软件、设置游戏时间等",
				PC_MANAGER_TWO));
		mPCManagers.add(new PCManagerInfo("聊天管理", "聊天软件设置、聊天时间设置、聊天记录查看等",
				PC_MANAGER_THREE));
		mPCManagers.add(new PCManagerInfo("浏览器上网管理", "黑白名单设置、关键词设置等",
				PC_MANAGER_FOUR));
		mPCManagers.add(new PCManagerInfo("上网记录", "上网日志、屏幕记录等",
				PC_MANAGER_FIVE));
	}
}

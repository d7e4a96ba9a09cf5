package com.mitalio.watch.hb;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈：打开时压入、销毁时弹出，退出程序时关闭其它所有 Activity
 */
public class ScreenManagers {

	/**
	 * Made on the first getScreenManager1 call, under the class lock.
	 */
	private static ScreenManagers m_Instance;

	private Stack<Activity> m_ActivityStack = new Stack<Activity>();

	public static synchronized ScreenManagers getScreenManager1() {
		if (m_Instance == null) {
			m_Instance = new ScreenManagers();
		}
		return m_Instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// Null and already-held activities are ignored, so each activity is held at most once.
		if (activity != null && !m_ActivityStack.contains(activity)) {
			m_ActivityStack.add(activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		if (activity != null) {
			m_ActivityStack.remove(activity);
		}
	}

	/**
	 * 关闭除 activity 以外的所有 Activity
	 */
	public synchronized void popAllActivityExceptOne(Activity activity) {
		// Collected first, because removing from m_ActivityStack while iterating it would throw
		// ConcurrentModificationException.
		Stack<Activity> others = new Stack<Activity>();
		for (Activity item : m_ActivityStack) {
			if (item != activity) {
				others.add(item);
			}
		}
		for (Activity item : others) {
			if (!item.isFinishing()) {
				item.finish();
			}
			m_ActivityStack.remove(item);
		}
	}
}

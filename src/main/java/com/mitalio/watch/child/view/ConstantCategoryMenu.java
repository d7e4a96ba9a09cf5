package com.mitalio.watch.child.view;

import com.mitalio.watch.R;

/**
 * Items of the parent classroom's pull-down menu; positions match ParentClassActivity's handler.
 */
public class ConstantCategoryMenu {

	/**
	 * Entry i here goes with entry i of newsMenuTexts, so keep both arrays the same length and
	 * order.
	 */
	public static int[] newsImageRes = { R.drawable.watch_child_menu_dayone, R.drawable.watch_child_menu_hot,
			R.drawable.watch_child_menu_integral, R.drawable.watch_child_menu_more };

	public static String[] newsMenuTexts = { "每日一课", "热门模块", "我的积分", "更多" };
}

package com.mitalio.watch.child.ahome.utils;

import android.app.Activity;
import android.view.View;

import com.mitalio.watch.child.view.PulldownMenuView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the pull-down menus of a screen, one per key (e.g. the title shown), and keeps them.
 */
public class MenuUtility {

	private Activity mActivity;
	private int[] mImages;
	private String[] mTexts;
	private int mHeight;
	private View mAnchor;
	private Map<String, PulldownMenuView> mMenus = new HashMap<String, PulldownMenuView>();

	/**
	 * @param height height of the menu in pixels
	 * @param anchor the view the menu drops down from
	 */
	public MenuUtility(Activity activity, int[] images, String[] texts, int height, View anchor) {
		mActivity = activity;
		mImages = images;
		mTexts = texts;
		mHeight = height;
		mAnchor = anchor;
	}

	/**
	 * Builds the menu for a key on first request and returns the same instance after that; every
	 * menu shares the images, texts, height and anchor given to the constructor.
	 */
	public PulldownMenuView getPulldownMenuView(String key) {
		PulldownMenuView menuView = mMenus.get(key);
		if (menuView == null) {
			menuView = new PulldownMenuView(mActivity, mImages, mTexts, mHeight, mAnchor);
			mMenus.put(key, menuView);
		}
		return menuView;
	}
}

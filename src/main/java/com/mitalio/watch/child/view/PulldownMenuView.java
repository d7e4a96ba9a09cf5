package com.mitalio.watch.child.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of menu items that drops down below an anchor view.
 */
public class PulldownMenuView {

	private Activity mActivity;
	private int[] mImages;
	private String[] mTexts;
	private int mHeight;
	private View mAnchor;
	private PopupWindow popupWindow;
	private OnMenuItemClickListener menuItemListener;

	/**
	 * height is the popup's height in pixels. 0 or less makes it wrap its content.
	 */
	public PulldownMenuView(Activity activity, int[] images, String[] texts, int height, View anchor) {
		mActivity = activity;
		mImages = images;
		mTexts = texts;
		mHeight = height;
		mAnchor = anchor;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemListener = listener;
	}

	/**
	 * Drops the menu down below the anchor; a tap on an item or outside closes it.
	 */
	public void show() {
		// The popup is built once and kept until releasePopupMenuView. The image and text arrays
		// are read only here, so changes to them show after a release.
		if (popupWindow == null) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.watch_child_view_pulldown_menu, null);
			GridView gridView = (GridView) view.findViewById(R.id.view_pulldown_menu_gview);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			// mTexts sets the number of items. Items without an image get no icon.
			for (int i = 0; i < mTexts.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mTexts[i]);
				if (mImages != null && i < mImages.length) {
					map.put("image", mImages[i]);
				}
				items.add(map);
			}
			gridView.setAdapter(new ListViewAdapter(mActivity, items));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// With a listener set, closing is left to its hideMenu. Without one, the menu
					// releases itself.
					if (menuItemListener != null) {
						menuItemListener.onMenuItemClick(parent, v, position);
						menuItemListener.hideMenu();
					} else {
						releasePopupMenuView();
					}
				}
			});
			// A tap on the popup's root view, outside any grid item, closes the menu.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					releasePopupMenuView();
				}
			});
			int height = mHeight > 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			// Older Android versions need a background on a PopupWindow before outside touches or
			// Back dismiss it. This one is fully transparent.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
		}
		// Calling show() while the menu is showing does nothing.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(mAnchor);
		}
	}

	/**
	 * Closes the menu; a later show() builds it again.
	 */
	public void releasePopupMenuView() {
		// Does nothing when the menu was never built or is already released.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	/**
	 * hideMenu is called right after each onMenuItemClick. When a listener is set, this class does
	 * not close the menu itself.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}
}

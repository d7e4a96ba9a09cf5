package com.mitalio.watch.child.ahome.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen measures of the device.
 */
public class DeviceUtility {

	/**
	 * @return {width, height} of the screen in pixels
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width and height follow the current orientation, so they swap when the screen rotates.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * @return height of the status bar in pixels
	 */
	public static int getStatusBarHeight(Activity activity) {
		// The decor view's visible frame starts below the status bar once the window is laid out;
		// before that the system dimension is used.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height = frame.top;
		// frame.top is 0 when the window is not laid out yet or has no visible status bar.
		if (height <= 0) {
			int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// An id of 0 means the dimension does not exist; 0 is then returned.
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
		}
		return height;
	}
}

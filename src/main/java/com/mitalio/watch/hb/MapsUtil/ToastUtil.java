package com.mitalio.watch.hb.MapsUtil;

import android.content.Context;
import android.widget.Toast;

/**
 * 地图页面的提示
 */
public class ToastUtil {

	public static void show(Context context, String strInfo) {
		// Shown for Toast.LENGTH_LONG; each call makes and shows a new toast.
		Toast.makeText(context, strInfo, Toast.LENGTH_LONG).show();
	}
}

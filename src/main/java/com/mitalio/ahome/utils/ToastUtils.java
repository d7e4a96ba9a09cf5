package com.mitalio.ahome.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息：短提示和长提示，可在任意线程调用，提示总在主线程显示
 */
public class ToastUtils {

	/**
	 * Bound to the main looper, so toasts requested from worker threads are posted to the UI
	 * thread.
	 */
	private static Handler m_Handler = new Handler(Looper.getMainLooper());

	public static void makeShortToast(Context context, String strText) {
		makeToast(context, strText, Toast.LENGTH_SHORT);
	}

	public static void makeLongToast(Context context, String strText) {
		makeToast(context, strText, Toast.LENGTH_LONG);
	}

	private static void makeToast(Context context, final String strText, final int iDuration) {
		// With a null context nothing is shown.
		if (context == null) {
			return;
		}
		// The application context is used so that a posted toast does not keep an Activity alive
		// after it finishes.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, strText, iDuration).show();
		} else {
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, strText, iDuration).show();
				}
			});
		}
	}
}

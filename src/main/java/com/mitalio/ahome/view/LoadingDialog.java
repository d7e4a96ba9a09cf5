package com.mitalio.ahome.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mitalio.watch.R;

/**
 * 加载中对话框：showLoadingDlg 显示/关闭一个共用的对话框（任意线程可调，未显示时关闭无影响）；
 * createLoadingDialog 创建一个带提示文字的对话框交给调用者
 */
public class LoadingDialog {

	/**
	 * The one shared dialog. It is only read or changed on the main thread.
	 */
	private static Dialog m_LoadingDlg;

	private static Handler m_Handler = new Handler(Looper.getMainLooper());

	public static void showLoadingDlg(final Context context, final boolean bShow) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			doShowLoadingDlg(context, bShow);
		} else {
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					doShowLoadingDlg(context, bShow);
				}
			});
		}
	}

	private static void doShowLoadingDlg(Context context, boolean bShow) {
		if (bShow) {
			if (m_LoadingDlg != null && m_LoadingDlg.isShowing()) {
				// If the same page already shows the dialog, nothing changes. A dialog from
				// another page is closed first, so two never stack.
				if (m_LoadingDlg.getContext() == context) {
					return;
				}
				dismiss();
			}
			// A dialog needs a live Activity window. Any other context, or a finishing Activity,
			// shows nothing.
			if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
				return;
			}
			m_LoadingDlg = createLoadingDialog(context, "正在加载，请稍候...");
			// Because it is not cancelable, only showLoadingDlg(..., false) closes it.
			m_LoadingDlg.setCancelable(false);
			m_LoadingDlg.show();
		} else {
			dismiss();
		}
	}

	private static void dismiss() {
		if (m_LoadingDlg != null) {
			// dismiss can throw when the owning window is already gone. The reference is cleared
			// either way.
			try {
				if (m_LoadingDlg.isShowing()) {
					m_LoadingDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_LoadingDlg = null;
		}
	}

	public static Dialog createLoadingDialog(Context context, String strMsg) {
		View view = LayoutInflater.from(context).inflate(R.layout.ahome_view_loading_dialog, null);
		TextView txtMsg = (TextView) view.findViewById(R.id.ahome_view_loading_dialog_txtmsg);
		txtMsg.setText(strMsg);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}

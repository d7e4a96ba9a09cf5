package com.mitalio.ahome.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mitalio.watch.R;

/**
 * 提示对话框（非 Activity）：
 * 确认框 - 布局中 pop_msg 显示提示，pop_isok/pop_cancel 的点击交给监听者后关闭对话框；
 * 菜单框 - 编辑(family_edit_text)/删除(family_del_text)，点击只交给监听者，由监听者决定是否关闭。
 */
public class DialogActivity extends Dialog implements View.OnClickListener {

	private LeaveMyDialogListener m_Listener;

	private boolean m_bConfirm;

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}

	public DialogActivity(Context context, int iLayoutRes, String strMsg, LeaveMyDialogListener listener) {
		this(context, iLayoutRes, strMsg, null, listener);
	}

	/**
	 * Every view is optional in the layout: a missing pop_msg, pop_isok or pop_cancel is skipped.
	 * strOkText replaces the OK text only when it is given and the view is a TextView.
	 */
	public DialogActivity(Context context, int iLayoutRes, String strMsg, String strOkText,
			LeaveMyDialogListener listener) {
		super(context);
		m_Listener = listener;
		m_bConfirm = true;
		View view = LayoutInflater.from(context).inflate(iLayoutRes, null);
		TextView txtMsg = (TextView) view.findViewById(R.id.pop_msg);
		if (txtMsg != null) {
			txtMsg.setText(strMsg);
		}
		View btnOk = view.findViewById(R.id.pop_isok);
		if (btnOk != null) {
			if (strOkText != null && btnOk instanceof TextView) {
				((TextView) btnOk).setText(strOkText);
			}
			btnOk.setOnClickListener(this);
		}
		View btnCancel = view.findViewById(R.id.pop_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}
		setDialogView(view);
	}

	public DialogActivity(Context context, LeaveMyDialogListener listener) {
		super(context);
		m_Listener = listener;
		m_bConfirm = false;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_family_menu, null);
		// The root view also forwards its clicks, so a tap outside the two items reaches the
		// listener too. The listener must therefore check the view id.
		view.setOnClickListener(this);
		view.findViewById(R.id.family_edit_text).setOnClickListener(this);
		view.findViewById(R.id.family_del_text).setOnClickListener(this);
		setDialogView(view);
	}

	private void setDialogView(View view) {
		// Android throws if requestWindowFeature comes after setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	@Override
	public void onClick(View view) {
		if (m_Listener != null) {
			m_Listener.onClick(view);
		}
		// Confirm dialogs close after the listener runs. Menu dialogs stay open until the listener
		// dismisses them.
		if (m_bConfirm) {
			dismiss();
		}
	}
}

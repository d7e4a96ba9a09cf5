package com.mitalio.watch.child.ahome.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitalio.watch.R;

/**
 * A dialog with a title, the caller's content view, and OK / cancel buttons. OK runs the caller's
 * listener (which closes the dialog itself); cancel closes it.
 */
public class MyDialogs extends Dialog {

	private String m_strTitle;
	private View m_ContentView;
	private View.OnClickListener m_OkListener;

	public MyDialogs(Context context, String strTitle, View contentView, View.OnClickListener okListener) {
		super(context);
		m_strTitle = strTitle;
		m_ContentView = contentView;
		m_OkListener = okListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.watch_child_ahome_view_mydialogs);
		TextView txtTitle = (TextView) findViewById(R.id.view_mydialogs_txt_title);
		FrameLayout flayout = (FrameLayout) findViewById(R.id.view_mydialogs_flayout);
		Button btnOk = (Button) findViewById(R.id.view_mydialogs_btn_ok);
		Button btnCancel = (Button) findViewById(R.id.view_mydialogs_btn_cancel);
		txtTitle.setText(m_strTitle);
		if (m_ContentView != null) {
			// A view still attached to another parent, e.g. from an earlier showing of this
			// dialog, has to be detached first or addView throws.
			if (m_ContentView.getParent() instanceof ViewGroup) {
				((ViewGroup) m_ContentView.getParent()).removeView(m_ContentView);
			}
			flayout.addView(m_ContentView);
		}
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an OK listener the dialog stays open until that listener dismisses it;
				// without one, OK just closes it.
				if (m_OkListener != null) {
					m_OkListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

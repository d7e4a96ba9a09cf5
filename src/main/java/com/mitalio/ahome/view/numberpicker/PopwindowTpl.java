package com.mitalio.ahome.view.numberpicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口的模板：子类在 beforeInitView 中用 setViewID 给出布局和内容区 id，
 * 构造时加载布局、建好 popWindow 后调 initView。点内容区以外的地方关闭窗口。
 */
public abstract class PopwindowTpl {

	protected Context context;

	protected View popView;

	protected PopupWindow popWindow;

	private int m_iLayoutRes;

	private int m_iRootViewId;

	public PopwindowTpl(Context context) {
		this.context = context;
		// Runs inside the super constructor, before any subclass field initialisers.
		// beforeInitView should only call setViewID, and initView must not rely on subclass fields
		// set in declarations.
		beforeInitView();
		popView = LayoutInflater.from(context).inflate(m_iLayoutRes, null);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The background drawable lets outside touches and Back close the window. The colour is
		// half-transparent black.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popWindow.setOutsideTouchable(true);
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View root = popView.findViewById(m_iRootViewId);
				if (event.getAction() == MotionEvent.ACTION_UP && root != null) {
					int y = (int) event.getY();
					// Only the vertical position is checked: a tap above or below the content area
					// closes the window. Every touch on popView is consumed.
					if (y < root.getTop() || y > root.getBottom()) {
						popWindow.dismiss();
					}
				}
				return true;
			}
		});
		initView();
	}

	/**
	 * @param iLayoutRes 窗口布局
	 * @param iRootViewId 布局中内容区的 id
	 */
	protected void setViewID(int iLayoutRes, int iRootViewId) {
		m_iLayoutRes = iLayoutRes;
		m_iRootViewId = iRootViewId;
	}

	protected abstract void beforeInitView();

	protected abstract void initView();

	public abstract void update();

	/**
	 * 在 anchor 所在窗口的底部弹出
	 */
	public void showAsDropDown(View anchor) {
		// update() runs before every show so the content is current.
		update();
		popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}

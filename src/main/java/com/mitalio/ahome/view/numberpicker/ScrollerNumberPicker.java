package com.mitalio.ahome.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，中间一行为选中项。
 * 拖动中回调 selecting，松手后停在最近一项并回调 endSelect（参数为选中下标和文字）。
 */
public class ScrollerNumberPicker extends View {

	private static final int SHOW_COUNT = 5;

	private List<String> m_Data = new ArrayList<String>();

	/**
	 * Index into m_Data. It stays within 0..size-1 whenever there is data.
	 */
	private int m_iSelected = 0;

	/**
	 * Drag in px not yet turned into a change of selection. It is at most half a row, and 0 at
	 * either end.
	 */
	private float m_fOffset = 0;

	private float m_fLastY;

	private int m_iItemHeight;

	private Paint m_NormalPaint;

	private Paint m_SelectedPaint;

	private Paint m_LinePaint;

	private OnSelectListener m_Listener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init();
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Rows are 40 dp, e.g. 80 px at density 2.
		m_iItemHeight = (int) (40 * density);
		m_NormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_NormalPaint.setColor(0xFF999999);
		m_NormalPaint.setTextSize(16 * density);
		m_NormalPaint.setTextAlign(Paint.Align.CENTER);
		m_SelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_SelectedPaint.setColor(Color.BLACK);
		m_SelectedPaint.setTextSize(20 * density);
		m_SelectedPaint.setTextAlign(Paint.Align.CENTER);
		m_LinePaint = new Paint();
		m_LinePaint.setColor(0xFF13AE67);
		m_LinePaint.setStrokeWidth(density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iWidth = getDefaultSize((int) (60 * getResources().getDisplayMetrics().density), widthMeasureSpec);
		// By default five rows are shown. An exact height from the layout overrides this.
		int iHeight = m_iItemHeight * SHOW_COUNT;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			iHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(iWidth, iHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float fCenterX = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;
		for (int i = 0; i < m_Data.size(); i++) {
			// Rows are one item height apart around the centre line, shifted by the current drag.
			float fItemCenter = fCenterY + (i - m_iSelected) * m_iItemHeight + m_fOffset;
			if (fItemCenter < -m_iItemHeight || fItemCenter > getHeight() + m_iItemHeight) {
				continue;
			}
			Paint paint = (i == m_iSelected) ? m_SelectedPaint : m_NormalPaint;
			// ascent is negative, so this puts the text's vertical centre on fItemCenter.
			float fBaseline = fItemCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(m_Data.get(i), fCenterX, fBaseline, paint);
		}
		canvas.drawLine(0, fCenterY - m_iItemHeight / 2f, getWidth(), fCenterY - m_iItemHeight / 2f, m_LinePaint);
		canvas.drawLine(0, fCenterY + m_iItemHeight / 2f, getWidth(), fCenterY + m_iItemHeight / 2f, m_LinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_Data.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops parents such as a ScrollView from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			m_fLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			m_fOffset += event.getY() - m_fLastY;
			m_fLastY = event.getY();
			// 拖过半行就换选中项
			while (m_fOffset > m_iItemHeight / 2f && m_iSelected > 0) {
				m_iSelected--;
				m_fOffset -= m_iItemHeight;
			}
			while (m_fOffset < -m_iItemHeight / 2f && m_iSelected < m_Data.size() - 1) {
				m_iSelected++;
				m_fOffset += m_iItemHeight;
			}
			// At either end the wheel cannot be dragged past the first or last item.
			if (m_iSelected == 0 && m_fOffset > 0) {
				m_fOffset = 0;
			}
			if (m_iSelected == m_Data.size() - 1 && m_fOffset < 0) {
				m_fOffset = 0;
			}
			if (m_Listener != null) {
				m_Listener.selecting(m_iSelected, getSelectedText());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release it snaps to the selected row by dropping the leftover offset. endSelect
			// fires even if the selection did not change.
			m_fOffset = 0;
			invalidate();
			if (m_Listener != null) {
				m_Listener.endSelect(m_iSelected, getSelectedText());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 设置滚轮数据，选中项超出新数据时停在最后一项
	 */
	public void setData(List<String> data) {
		// The list is stored as passed, and null becomes an empty list. A selection past the new
		// end moves to the last item, e.g. index 30 on a 28-item list becomes 27.
		m_Data = data == null ? new ArrayList<String>() : data;
		if (m_iSelected >= m_Data.size()) {
			m_iSelected = Math.max(0, m_Data.size() - 1);
		}
		m_fOffset = 0;
		invalidate();
	}

	/**
	 * 选中下标为 index 的项
	 */
	public void setDefault(int index) {
		// An out-of-range index is ignored and the old selection stays.
		if (index >= 0 && index < m_Data.size()) {
			m_iSelected = index;
			m_fOffset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return m_iSelected;
	}

	public String getSelectedText() {
		// Empty data gives "" instead of throwing.
		if (m_Data.isEmpty()) {
			return "";
		}
		return m_Data.get(m_iSelected);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		m_Listener = listener;
	}

	public interface OnSelectListener {
		public void endSelect(int id, String text);

		public void selecting(int id, String text);
	}
}

package com.mitalio.ahome.view.numberpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mitalio.ahome.utils.CalendarUtil;
import com.mitalio.watch.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年、月、日三个滚轮的日期选择器，默认今天。月份从 1 开始，getFormaTime 为 yyyy-MM-dd。
 */
public class DatePicker extends LinearLayout {

	private static final int REFRESH_VIEW = 0x001;

	private OnSelectingListener onSelectingListener;

	private ScrollerNumberPicker yearPicker, monthPicker, dayPicker;

	private CalendarUtil calendarUtil = CalendarUtil.getSingleton();

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wheels are built here, so this view has to be created from a layout for the other
		// methods to work.
		LayoutInflater.from(getContext()).inflate(R.layout.ahome_date_picker, this);
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
		// The day list is set inside setDate because it depends on the selected year and month.
		yearPicker.setData(calendarUtil.getYears());
		monthPicker.setData(calendarUtil.getMonths());
		setDate(new Date());

		ScrollerNumberPicker.OnSelectListener listener = new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			// 年或月变了，日滚轮换成该月的天数
			@Override
			public void endSelect(int id, String text) {
				// The day wheel shares this listener, so any wheel change refreshes the days and
				// notifies onSelectingListener.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		};
		yearPicker.setOnSelectListener(listener);
		monthPicker.setOnSelectListener(listener);
		dayPicker.setOnSelectListener(listener);
	}

	private void refreshDays() {
		// Keeps the chosen day where it exists. Going from 31 March to February selects the last
		// day, 28 or 29.
		int iDay = dayPicker.getSelected();
		dayPicker.setData(calendarUtil.getDays(getYear(), getMonth()));
		dayPicker.setDefault(Math.min(iDay, calendarUtil.getDays(getYear(), getMonth()).size() - 1));
	}

	public void setTime(long timeInMillis) {
		setDate(new Date(timeInMillis));
	}

	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @param year 年
	 * @param month 月（1-12）
	 * @param day 日
	 */
	public void setTime(int year, int month, int day) {
		// Indices are offsets into the lists: year 2015 is index 65 and month 6 is index 5. A year
		// outside MIN_YEAR..MAX_YEAR is ignored by setDefault, so the old year stays.
		yearPicker.setDefault(year - CalendarUtil.MIN_YEAR);
		monthPicker.setDefault(month - 1);
		// The day list must match the new year and month before day - 1 is selected. Otherwise a
		// 31 could be checked against the previous month's shorter list.
		dayPicker.setData(calendarUtil.getDays(getYear(), getMonth()));
		dayPicker.setDefault(day - 1);
	}

	public int getYear() {
		return Integer.valueOf(yearPicker.getSelectedText());
	}

	public int getMonth() {
		return Integer.valueOf(monthPicker.getSelectedText());
	}

	public int getDay() {
		return Integer.valueOf(dayPicker.getSelectedText());
	}

	public String getFormaTime() {
		// Each part comes zero-padded from CalendarUtil, e.g. "2015-06-01".
		return yearPicker.getSelectedText() + "-" + monthPicker.getSelectedText() + "-"
				+ dayPicker.getSelectedText();
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				refreshDays();
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			}
		}
	};
}

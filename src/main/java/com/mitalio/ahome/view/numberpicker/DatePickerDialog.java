/*
 * A popup wrapping a DatePicker with OK and Cancel buttons and a text line. It converts the picked
 * year, month and day into Calendar, Date, millisecond and formatted-string forms. PopwindowTpl
 * drives beforeInitView, which picks the layout, and initView, which looks up and wires the views.
 * Either button runs its optional listener and then closes the popup. Setters and getters pass
 * through to the picker; when it is absent, setters do nothing and the year, month and day getters
 * return -1.
 */
package com.mitalio.ahome.view.numberpicker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalio.watch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialog extends PopwindowTpl {

	private Button ok, cancel;
	private DatePicker datePicker;
	private TextView time;

	private View.OnClickListener okListener, cancelListener;

	public DatePickerDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void beforeInitView() {
		setViewID(R.layout.ahome_data_time_picker_dialog,R.id.popwindow_layout);
	}
	
	@Override
	protected void initView() {
		ok = (Button) popView.findViewById(R.id.ok);
		cancel = (Button) popView.findViewById(R.id.cancel);
		datePicker = (DatePicker) popView.findViewById(R.id.datePicker);
		time = (TextView) popView.findViewById(R.id.time);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The caller's listener runs first, so it can still read the chosen date before
				 // the popup is dismissed.
				 if (okListener != null) {
					 okListener.onClick(v);
				 }
				 popWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (cancelListener != null) {
					 cancelListener.onClick(v);
				 }
				popWindow.dismiss();
			}
		});
		datePicker.setOnSelectingListener(new DatePicker.OnSelectingListener() {

			@Override
			public void selected(boolean selected) {

			}
		});

	}

	/**
	 * 获取日历对象
	 * @return
	 */
	public Calendar getCalendar(){
	    // Starts from the current moment, so hour, minute and second keep the present clock values
	    // and only the date part is replaced.
	    Calendar calendar = Calendar.getInstance();
	    // The picker month is 1-based while Calendar months start at 0, so a picked month of 3
	    // becomes index 2, which is March.
	    calendar.set(getYear(), getMonth()-1, getDay());
		return calendar;
	}
	
	public Date getDate() {
		return getCalendar().getTime();
	}

	public long getTime() {
		return getDate().getTime();
	}
	
	public String getFormaTime() {
	    return datePicker == null ? "" : datePicker.getFormaTime();
	}
	
	public String getFormatTime(String format) {
	    // The pattern is applied to the millisecond value from getTime. An invalid pattern makes
	    // the SimpleDateFormat constructor throw IllegalArgumentException.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
	    String time = dateFormat.format(this.getTime());
	    return time;
	}
	public void setTime(long timeInMillis) {
		if (datePicker != null) {
			datePicker.setTime(timeInMillis);
		}
	}

	public void setDate(Date date) {
		if (datePicker != null) {
			datePicker.setDate(date);
		}
	}
	
	public void setTime(int year, int month, int date){
		if (datePicker != null) {
			datePicker.setTime(year, month, date);
		}
	}

	public int getYear() {
		return datePicker == null ? -1 : datePicker.getYear();
	}

	public int getMonth() {
		return datePicker == null ? -1 : datePicker.getMonth();
	}

	public int getDay() {
		return datePicker == null ? -1 : datePicker.getDay();
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}
	
	public void setShowText(String value){
		time.setText(value);
	}

	@Override
	public void update() {
		
	}

	public void setOkListener(android.view.View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(android.view.View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

}

/*
 * A popup wrapping a TimePicker, with an OK button and an optional title that echoes the chosen
 * time. initView, driven by PopwindowTpl, finds the views and wires the button and the picker
 * callback. Pressing OK runs the caller's listener and then closes the popup. Setters and getters
 * forward to the picker, and getters return null, -1 or "" when it is absent.
 */
package com.mitalio.ahome.view.numberpicker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalio.watch.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends PopwindowTpl {

	private Button ok;
	private TimePicker timePicker;
	private TextView time;

	private View.OnClickListener okListener, cancelListener;

	private boolean isEditTitle;

	public TimePickerDialog(Context context) {
		super(context);

	}
	
	@Override
	protected void beforeInitView() {
		setViewID(R.layout.ahome_time_picker_dialog,R.id.popwindow_time_layout);
	}

	@Override
	protected void initView() {
		ok = (Button) popView.findViewById(R.id.ok);
		timePicker = (TimePicker) popView.findViewById(R.id.timePicker);
		time = (TextView) popView.findViewById(R.id.time);
		// isEditTitle is read at the moment initView runs. Turning it on later shows the time only
		// after the next wheel stop.
		if(isEditTitle){
			time.setText(timePicker.getTimeToString());
		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still read the picked time.
				if (okListener != null) {
					okListener.onClick(v);
				}
				popWindow.dismiss();
				
			}
		});
		timePicker.setOnSelectingListener(new TimePicker.OnSelectingListener() {
			
			@Override
			public void selected(boolean selected) {
				// Only when title echo is on does each wheel stop rewrite the title as hour:minute
				// from the wheel texts.
				if(selected&&isEditTitle){
					time.setText(timePicker.getTimeToString());
				}
				
			}
		});
		
	}
	public void setTime(int hour,int mintue){
		if(timePicker!=null){
			timePicker.setTime(hour, mintue);
		}
	}
	public void setHourType(int hourType) {
		if (timePicker != null) {
			timePicker.setHourType(hourType);
		}
	}

	public void setTime(long timeInMillis) {
		if (timePicker != null) {
			timePicker.setTime(timeInMillis);
		}
	}

	public void setDate(Date date) {
		if (timePicker != null) {
			timePicker.setDate(date);
		}
	}

	public Date getDate() {
		return timePicker == null ? null : timePicker.getDate();
	}

	public long getTime() {
		return timePicker == null ? -1 : timePicker.getTime();
	}

	public Calendar getCalendar() {
		return timePicker == null ? null : timePicker.getCalendar();
	}

	/**
	 * Returns the 12-hour Calendar value from 0 to 11, unlike getHourOfDay, which gives 0 to 23.
	 */
	public int getHour() {
		return timePicker == null ? -1 : timePicker.getHour();
	}

	public int getHourOfDay() {
		return timePicker == null ? -1 : timePicker.getHourOfDay();
	}
	public int getMinute() {
		return timePicker == null ? -1 : timePicker.getMinute();
	}

	public String getTimeToString() {
		return timePicker == null ? "" : timePicker.getTimeToString();
	}
	
	public TimePicker getTimePikcer(){
		return timePicker;
	}
	

	@Override
	public void update() {
	       
	}

	public void seIisEditTitle(boolean isEditTitle) {
		this.isEditTitle = isEditTitle;
	}

	public void setOkListener(android.view.View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(
			android.view.View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

}

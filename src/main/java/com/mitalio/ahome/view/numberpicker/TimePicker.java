/*
 * A two-wheel hour and minute picker built from ScrollerNumberPicker views, with either 24-hour or
 * 12-hour wheels. After inflation the wheels are filled from CalendarUtil and set to 12:30. When
 * either wheel stops, a message goes through the handler, which calls the OnSelectingListener.
 * Setters turn hours into wheel indexes, and getters read the selected texts back into a Calendar
 * dated now.
 */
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

public class TimePicker extends LinearLayout {

	public static final int HOUR_OF_DAY = 24;
	public static final int HOUR = 12;
	
	private static final int REFRESH_VIEW = 0x001;
	
	public Calendar calendar;

	
	private OnSelectingListener onSelectingListener;
	
	private ScrollerNumberPicker hourPicker,minutePicker;

	
	private CalendarUtil calendarUtil = CalendarUtil.getSingleton();

	/**
	 * Either HOUR_OF_DAY (24) or HOUR (12). It decides what the hour wheel holds and how setTime
	 * and getCalendar map hours.
	 */
	private int hourType = HOUR_OF_DAY;
	
	public TimePicker(Context context) {
		super(context);
			
	}
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the layout into this view; the hour and minute wheels can be found only after
		// this line.
		LayoutInflater.from(getContext()).inflate(R.layout.ahome_time_picker,	this);
		calendar = Calendar.getInstance();
		calendarUtil = CalendarUtil.getSingleton();
		hourPicker = (ScrollerNumberPicker) findViewById(R.id.hour);
		minutePicker = (ScrollerNumberPicker) findViewById(R.id.minute);
		hourPicker.setData(calendarUtil.getHours(hourType));
		minutePicker.setData(calendarUtil.getMinute());
		setTime(12, 30);
		
		hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				// Stopping a wheel posts to the handler instead of calling the listener directly,
				// so the callback runs later on the handler's thread.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		
		minutePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
			}
		});
		
	}
	
	public void setHourType(int hourType){
		this.hourType = hourType;
		hourPicker.setData(calendarUtil.getHours(hourType));
		// Reloading the hour wheel changes what its indexes mean, so the time is reset to 12:30
		// instead of keeping the old index.
		setTime(12,30);
	}
	public void setTime(long timeInMillis){
		setDate(new Date(timeInMillis));
	}
	public void setDate(Date date){
		setTime(date.getHours(),date.getMinutes());
	}
	public Date getDate(){
		return getCalendar().getTime();
	}
	public long getTime(){
		return getDate().getTime();
	}
	
	public Calendar getCalendar(){
		Calendar calendarTime = Calendar.getInstance();
		if (hourType == HOUR) {
			// In 12-hour mode the wheel text is taken modulo 12, so "12" sets HOUR to 0. AM or PM
			// stays as it is on the current clock. Non-numeric text would throw
			// NumberFormatException.
			calendarTime.set(Calendar.HOUR,
					Integer.valueOf(hourPicker.getSelectedText()) % 12);
		} else {
			calendarTime.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(hourPicker.getSelectedText()));
		}
		calendarTime.set(Calendar.MINUTE,
				Integer.valueOf(minutePicker.getSelectedText()));
		return calendarTime;
	}
	public int getHour(){
		return getCalendar().get(Calendar.HOUR);
	}
	public int getHourOfDay(){
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}
	public int getMinute(){
		return getCalendar().get(Calendar.MINUTE);
	}
	public String getTimeToString(){
		return hourPicker.getSelectedText()+":"+minutePicker.getSelectedText();
	}
	
	
	

	public void setTime(int hour,int minute){
		if(hourType == HOUR){
			// In 12-hour mode, hour 0 is treated as 12 and hours above 12 drop by 12; the result
			// minus 1 is the index. For example, 15 gives index 2 and 0 gives index 11.
			if(hour==0)hour=12;
			if (hour > 12) {
				hourPicker.setDefault(hour - 1 - 12);				
			} else if (hour <= 12){ 
				 hourPicker.setDefault(hour - 1);				
			}
		}else{
			// In 24-hour mode the hour is used as the wheel index directly, with 24 wrapped to 0.
			// Minute 60 is wrapped to 0 the same way below.
			if(hour==24)hour=0;
			hourPicker.setDefault(hour);
		}
		if(minute==60)minute=0;
		minutePicker.setDefault(minute);
	}
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public interface OnSelectingListener {
	    public void selected(boolean selected);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if(onSelectingListener!=null)onSelectingListener.selected(true);
				break;
			}
		}
	};
}

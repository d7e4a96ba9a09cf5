package com.mitalio.watch.child.ahome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date and the current time as text.
 */
public class DateUtils {

	/**
	 * @return today, e.g. 2015-06-01
	 */
	public static String currentDate() {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. The fixed
		// locale keeps the text the same on every device, using the device's time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * @return now, e.g. 2015-06-01 08:30:00
	 */
	public static String currentDatetime() {
		// HH is the 24-hour clock, e.g. 20:30:00 rather than 08:30:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}
}

package com.mitalio.ahome.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * 今天的当前时间，如 2015-06-01 12:30:00
	 */
	public static String getToDayTime() {
		return TimeLongToString(System.currentTimeMillis());
	}

	/**
	 * 日期转为 yyyy-MM-dd
	 */
	public static String getDate(Date date) {
		// A new SimpleDateFormat is made per call because the class is not thread-safe.
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期：strEnd 不早于 strStart 时返回 true
	 */
	public static boolean compareDate(String strEnd, String strStart) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		try {
			Date end = format.parse(strEnd);
			Date start = format.parse(strStart);
			// Equal dates count as not earlier, so the same day returns true. Unparseable input
			// returns false.
			return !end.before(start);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String TimeLongToString(long lTime) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(lTime));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为毫秒时间，无法解析时返回 0
	 */
	public static long TimeStringToLong(String strTime) {
		if (strTime == null) {
			return 0;
		}
		try {
			// Parses in the device time zone, the same one TimeLongToString formats in, so the two
			// round-trip.
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(strTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 时长（毫秒）转为文字，如 1小时2分3秒、5分0秒、8秒
	 */
	public static String getWhile(long lTime) {
		// Example: 3723000 ms is 3723 s, which gives 1小时2分3秒. Any remainder below one second is
		// dropped.
		long lSecond = lTime / 1000;
		long lHour = lSecond / 3600;
		long lMinute = (lSecond % 3600) / 60;
		lSecond = lSecond % 60;
		if (lHour > 0) {
			return lHour + "小时" + lMinute + "分" + lSecond + "秒";
		}
		if (lMinute > 0) {
			return lMinute + "分" + lSecond + "秒";
		}
		return lSecond + "秒";
	}

	/**
	 * 星期序号转为文字：0 为星期一 …… 6 为星期日
	 */
	public static String getStrWeekday(int iWeekday) {
		// An out-of-range index gives "" instead of throwing. Index 0 is Monday, unlike
		// Calendar.DAY_OF_WEEK, where Sunday is 1.
		if (iWeekday < 0 || iWeekday >= WEEKDAYS.length) {
			return "";
		}
		return WEEKDAYS[iWeekday];
	}
}

package com.mitalio.ahome.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间/日期滚轮的数据：小时、分钟、年、月、日
 */
public class CalendarUtil {

	public static final int MIN_YEAR = 1950;

	public static final int MAX_YEAR = 2100;

	private static CalendarUtil m_Singleton;

	public static synchronized CalendarUtil getSingleton() {
		if (m_Singleton == null) {
			m_Singleton = new CalendarUtil();
		}
		return m_Singleton;
	}

	/**
	 * 24 小时制为 00-23（下标即小时），12 小时制为 01-12（下标 0 为 1 点）
	 */
	public List<String> getHours(int hourType) {
		// Any hourType other than 12 yields the 24-hour list.
		if (hourType == 12) {
			return getNumbers(1, 12);
		}
		return getNumbers(0, 23);
	}

	/**
	 * 00-59，下标即分钟
	 */
	public List<String> getMinute() {
		return getNumbers(0, 59);
	}

	/**
	 * MIN_YEAR 到 MAX_YEAR
	 */
	public List<String> getYears() {
		return getNumbers(MIN_YEAR, MAX_YEAR);
	}

	/**
	 * 01-12
	 */
	public List<String> getMonths() {
		return getNumbers(1, 12);
	}

	/**
	 * 该年该月（月份从 1 开始）的日：01 到当月天数
	 */
	public List<String> getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first means only year and month decide the maximum. The month here is 1-based
		// while Calendar's is 0-based. Example: (2016, 2) gives 29 days.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return getNumbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private List<String> getNumbers(int iStart, int iEnd) {
		List<String> list = new ArrayList<String>();
		for (int i = iStart; i <= iEnd; i++) {
			// Pads to two digits, e.g. 5 becomes "05". Callers parse these back with
			// Integer.valueOf.
			list.add(i < 10 ? "0" + i : String.valueOf(i));
		}
		return list;
	}
}

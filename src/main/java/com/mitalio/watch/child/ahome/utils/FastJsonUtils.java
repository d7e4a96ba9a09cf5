package com.mitalio.watch.child.ahome.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to bean conversion over FastJson.
 */
public class FastJsonUtils {

	/**
	 * @param json a JSON array, e.g. [{"id":1,"title":"..."}]
	 * @return the beans, or an empty list when the text can't be read
	 */
	public static <T> List<T> getObjects(String json, Class<T> cls) {
		List<T> list = null;
		try {
			list = JSON.parseArray(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure and a null result from parseArray both end as a new empty list, so
		// callers never get null.
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}
}

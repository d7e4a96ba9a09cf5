package com.mitalio.ahome.utils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 生成32位的GUID（不带"-"的UUID）
	 */
	public static String CreateUUID() {
		// Removing the four hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}

// Stand-in for the AVOS hosted cloud store (not served by a registry): the error a store call reports.
package com.avos.avoscloud;

public class AVException extends Exception {

	/** The class or the object asked for does not exist. */
	public static final int OBJECT_NOT_FOUND = 101;

	private final int m_iCode;

	public AVException(int code, String message) {
		super(message);
		m_iCode = code;
	}

	public int getCode() {
		return m_iCode;
	}
}

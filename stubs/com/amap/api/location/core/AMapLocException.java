// Stand-in for the AMap location SDK (not served by a registry): the error state of a fix (0 = none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int m_iErrorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		m_iErrorCode = errorCode;
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}

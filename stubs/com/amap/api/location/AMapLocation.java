// Stand-in for the AMap location SDK (not served by a registry): a fix.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

import android.location.Location;

public class AMapLocation extends Location {

	/**
	 * The error code is always 0 here. The AMap SDK reports failed fixes with other codes.
	 */
	private final AMapLocException m_exception = new AMapLocException(0, "success");

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return m_exception;
	}
}

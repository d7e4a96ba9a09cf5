// Stand-in for the AMap search SDK (not served by a registry): the address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	private final String m_strFormatAddress;
	private final List<PoiItem> m_pois;

	RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
		m_strFormatAddress = formatAddress;
		m_pois = pois;
	}

	public String getFormatAddress() {
		return m_strFormatAddress;
	}

	public List<PoiItem> getPois() {
		return m_pois;
	}
}

// Stand-in for the AMap search SDK (not served by a registry): the answer to a point-to-address search.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeQuery m_query;
	private final RegeocodeAddress m_address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		m_query = query;
		m_address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return m_query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return m_address;
	}
}

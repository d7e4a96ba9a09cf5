package com.mitalio.watch.hb.MapsUtil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标转换
 */
public class AMapUtil {

	/**
	 * 搜索结果的坐标转为地图坐标
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// latLonPoint must not be null; latitude and longitude are passed through in the same
		// order.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}

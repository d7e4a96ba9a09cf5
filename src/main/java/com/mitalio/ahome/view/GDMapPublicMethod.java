/*
 * Helpers for an AMap fence screen. Two methods map numeric fence codes to Chinese status labels,
 * one centres the map on a point and marks it, and one draws a filled circle for the fence area.
 * Only gdmap_polygons keeps state: the last circle it drew.
 */
package com.mitalio.ahome.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.mitalio.watch.R;

public class GDMapPublicMethod {
	
	private Context mContext;
	
	/**
	 * Holds only the most recent circle. A new gdmap_polygons call replaces the reference but does
	 * not remove the earlier circle from the map.
	 */
	private Circle circle;
	
	public GDMapPublicMethod(Context context){
		mContext = context;
	}
	
	/**
	 * 当前围栏状态
	 * @param intSwitch
	 * @return
	 */
	public String gdmap_switch(int intSwitch){
		String strSwitch = "开启";
		// 1 gives the "on" label; every other value, including 0 and negatives, gives "off".
		if(intSwitch == 1){
			strSwitch = "开启";
		}
		else{
			strSwitch = "关闭";
		}
		return strSwitch;
	}
	
	/**
	 * 当前出入状态
	 * @param intInOut
	 * @return
	 */
	public String gdmap_inOut(int intInOut){
        // Codes outside 1 to 3 match no branch and return the empty string; for example, 0 returns
        // "".
        String strInOut = "";
        if(intInOut == 1){
            strInOut = "进入围栏";
        }
        else if(intInOut == 2){
            strInOut = "离开围栏";
        }
        else if(intInOut == 3){
            strInOut = "进出围栏";
        }
        
        return strInOut;
    }
	
	/**地图定位
	 * 
	 * @param aMap
	 * @param latLng
	 */
	public void gdmap_location(AMap aMap,LatLng latLng){
		// 设置当前地图显示为当前位置
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng)); 

		// Each call adds a new marker, so repeated calls leave one marker for each position
		// passed.
		aMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));// 添加实时位置的图标
		CameraUpdateFactory.zoomOut();
		aMap.getUiSettings().setScaleControlsEnabled(true);// 显示地图上比例尺
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 定位模式：只定位
		aMap.setMyLocationType(1);					
	}
	
	/**
	 * 添加围栏区域
	 * @param aMap
	 * @param latLng
	 * @param doBanJing
	 */
	public void gdmap_polygons(AMap aMap,LatLng latLng,double doBanJing){
		// The fill is green with alpha 90 out of 255, so map detail shows through. The radius is
		// doBanJing, unchanged.
		circle = aMap.addCircle(new CircleOptions().center(latLng).radius(doBanJing)
                .fillColor(Color.argb(90, 19, 174, 103)).strokeColor(50)
                .strokeWidth(0));
	}
}

/*
 * Holds one latitude/longitude point and an ID the constructor leaves unset.
 */
package com.mitalio.watch.child.bean;

public class TrajectoryInfo {
	
	public double lat = 0.0;
	public double lng = 0.0;
	public String ID;
	
	public TrajectoryInfo(double doLat, double doLng) {
		lat = doLat;
		lng = doLng;
	}
}

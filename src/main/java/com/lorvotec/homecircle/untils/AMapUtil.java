/*
 * Computes the ground distance in metres between two longitude/latitude points with the haversine
 * formula, on a sphere of the mean Earth radius.
 */
package com.lorvotec.homecircle.untils;

/**
 * 两点间的距离
 */
public class AMapUtil {
	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * 两个经纬度之间的地面距离（米）；参数顺序是经度在前、纬度在后
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double deltaLat = radLat1 - radLat2;
		double deltaLng = Math.toRadians(lng1) - Math.toRadians(lng2);
		double h = Math.pow(Math.sin(deltaLat / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(deltaLng / 2), 2);
		// Math.min caps sqrt(h) at 1 so that rounding cannot push asin outside its domain and
		// return NaN for nearly opposite points.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}

// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.LatLng (the map SDK is not served):
// a geographic position, latitude and longitude in degrees.
package com.amap.api.maps2d.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Both values are kept as given. The AMap class clamps latitude to -90..90 and wraps longitude
	 * into -180..180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

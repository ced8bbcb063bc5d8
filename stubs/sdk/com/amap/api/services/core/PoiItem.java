// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem (the search SDK is not
// served): one place found by a keyword search, with its name (title), address (snippet) and point.
package com.amap.api.services.core;

public class PoiItem {

	private String title;
	private String snippet;
	private LatLonPoint latLonPoint;

	public PoiItem(String title, String snippet, LatLonPoint latLonPoint) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}

package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocoding listener.
 */
public interface OnGetGeoCoderResultListener {
	public void onGetGeoCodeResult(GeoCodeResult result);

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

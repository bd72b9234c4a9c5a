package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's my-location display: mode, direction and icon.
 */
public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	/**
	 * How the map follows my location.
	 */
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}

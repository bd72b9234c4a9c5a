package com.baidu.mapapi.map;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map. Nothing is rendered here: the map keeps what it is given (state,
 * my-location data and display, routes added) so that a caller can read what would be drawn.
 */
public class BaiduMap {
	private MapStatus mapStatus = new MapStatus(12, null);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private final List<RouteLine> overlays = new ArrayList<RouteLine>();

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	/**
	 * Adds a route's overlay.
	 */
	public void addOverlay(RouteLine routeLine) {
		overlays.add(routeLine);
	}

	public List<RouteLine> getOverlays() {
		return overlays;
	}
}

package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in base of the map SDK's route overlays: adds its route line to the map and centres the
 * map on the route.
 */
public class OverlayManager {
	protected final BaiduMap baiduMap;
	protected RouteLine routeLine;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void addToMap() {
		baiduMap.addOverlay(routeLine);
	}

	/**
	 * Centres the map between the route's ends.
	 */
	public void zoomToSpan() {
		LatLng from = routeLine.getStarting();
		LatLng to = routeLine.getTerminal();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((from.latitude + to.latitude) / 2,
				(from.longitude + to.longitude) / 2)));
	}
}

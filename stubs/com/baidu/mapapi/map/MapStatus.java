package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's map state: zoom level and centre.
 */
public class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}

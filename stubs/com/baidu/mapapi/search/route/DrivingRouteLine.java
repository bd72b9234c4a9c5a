package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the map SDK's driving route line.
 */
public class DrivingRouteLine extends RouteLine {
	public DrivingRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}

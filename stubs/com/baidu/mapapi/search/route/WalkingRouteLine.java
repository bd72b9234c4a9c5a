package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the map SDK's walking route line.
 */
public class WalkingRouteLine extends RouteLine {
	public WalkingRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}

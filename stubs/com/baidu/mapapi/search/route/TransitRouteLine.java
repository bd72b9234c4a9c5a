package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the map SDK's transit route line.
 */
public class TransitRouteLine extends RouteLine {
	public TransitRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}

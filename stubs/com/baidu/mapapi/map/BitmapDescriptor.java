package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's marker image: the resource it comes from.
 */
public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}

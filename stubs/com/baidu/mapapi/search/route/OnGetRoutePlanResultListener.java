package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's route search listener.
 */
public interface OnGetRoutePlanResultListener {
	public void onGetWalkingRouteResult(WalkingRouteResult result);

	public void onGetTransitRouteResult(TransitRouteResult result);

	public void onGetDrivingRouteResult(DrivingRouteResult result);
}

package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's driving route request.
 */
public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {
}

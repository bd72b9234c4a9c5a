package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's walking route request.
 */
public class WalkingRoutePlanOption extends RoutePlanOption<WalkingRoutePlanOption> {
}

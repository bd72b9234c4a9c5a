package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's transit route request, which needs a city.
 */
public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {
	String city;

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}
}

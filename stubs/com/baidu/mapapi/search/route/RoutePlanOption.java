package com.baidu.mapapi.search.route;

/**
 * Stand-in base of the map SDK's route requests: the start and end nodes.
 */
@SuppressWarnings("unchecked")
public class RoutePlanOption<T extends RoutePlanOption<T>> {
	PlanNode from;
	PlanNode to;

	public T from(PlanNode from) {
		this.from = from;
		return (T) this;
	}

	public T to(PlanNode to) {
		this.to = to;
		return (T) this;
	}
}

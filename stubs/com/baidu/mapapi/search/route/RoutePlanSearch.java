package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the map SDK's route search. There is no route server here: a search answers later
 * on the main looper with one route line from the start node to the end node, or with
 * RESULT_NOT_FOUND where there is no route (the same point twice, or a transit search without a
 * city).
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (hasRoute(option, result)) {
			result.getRouteLines().add(new DrivingRouteLine(option.from.getLocation(), option.to.getLocation()));
		}
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		if (hasRoute(option, result)) {
			result.getRouteLines().add(new WalkingRouteLine(option.from.getLocation(), option.to.getLocation()));
		}
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		if (TextUtils.isEmpty(option.city)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else if (hasRoute(option, result)) {
			result.getRouteLines().add(new TransitRouteLine(option.from.getLocation(), option.to.getLocation()));
		}
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
	}

	/** Marks the result not found where start and end are the same point. */
	private static boolean hasRoute(RoutePlanOption<?> option, SearchResult result) {
		LatLng from = option.from.getLocation();
		LatLng to = option.to.getLocation();
		if (from.latitude == to.latitude && from.longitude == to.longitude) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return false;
		}
		return true;
	}

	/**
	 * Releases the search: answers not yet given are dropped, and later searches are refused.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private boolean post(Runnable answer) {
		return listener != null && handler.post(answer);
	}
}

/*
 * Adds a Baidu map to the location base class: it shows the user's position, follows it, and plans
 * bus, driving or walking routes from the last fix to a destination. Map setup happens only if
 * mapView is set when initValues runs. That setup sets the zoom, enables the my-location layer,
 * starts the location client and creates the route search with its listener. Each fix updates
 * myPositionPoint and the map. searchBestRoute needs that point to send a request, and the
 * listener draws the first returned route and reports the outcome through onGetRoutePlan. Resume,
 * pause and destroy are forwarded to mapView while it exists.
 */
package com.albetia.utils.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * 设置返回定位结果是百度经纬度,默认gcj02 获取的是经纬
 * 
 */
public abstract class BaseMapActivity extends BaseLocationActivity {
	/**
	 * 搜索公交线路
	 */
	public static final int SEARCH_BUS = 1;
	/**
	 * 搜索自驾线路
	 */
	public static final int SEARCH_CAR = 2;
	/**
	 * 步行
	 */
	public static final int SEARCH_WALKING = 3;
	/**
	 * 当前搜索状态
	 */
	private int mSearchState = SEARCH_CAR;
	/**
	 * 路线搜索
	 */
	protected RoutePlanSearch routePlanSearch;
	/**
	 * 我的位置
	 */
	protected LatLng myPositionPoint;
	/**
	 * 显示的地图控件
	 */
	protected MapView mapView;
	/**
	 * Taken from mapView in initValues; it stays null without a mapView, which setMyLocationIcon
	 * and onReceiveLocation check.
	 */
	protected BaiduMap mapManager;

	/**
	 * 必须搜索的位置点
	 */
	private int point_is_null = 0;
	/**
	 * 请获取当前位置
	 */
	private int please_request_location = 0;
	/**
	 * 没有可达的步行
	 */
	private int no_walking_route_line = 0;
	/**
	 * 没有可达的换乘路线
	 */
	private int no_transit_route_line = 0;
	/**
	 * 没有可达自驾的路线
	 */
	private int no_driving_route_line = 0;

	/**
	 * @param type
	 *            搜索类型
	 * @param point
	 *            目的地点
	 * @param city
	 *            城市
	 */
	protected void searchBestRoute(int type, LatLng point, String city) {
		// The tip ids are resolved in initValues, so a toast here uses whatever id was found for
		// that name.
		if (point == null) {
			TipUtils.showToast(context, point_is_null);
			return;
		}
		// Set only by a fix received while the map is live, so it is null before the first such
		// fix and after a null fix.
		if (myPositionPoint == null) {
			TipUtils.showToast(context, please_request_location);
			return;
		}
		// 设置起终点信息
		PlanNode from = PlanNode.withLocation(myPositionPoint);
		PlanNode to = PlanNode.withLocation(point);
		// Recorded before the switch, so an unknown type such as 4 still becomes getSearchType's
		// value even though no search is sent.
		mSearchState = type;
		switch (type) {
		case SEARCH_BUS:
			TransitRoutePlanOption transitOption = new TransitRoutePlanOption();
			transitOption = transitOption.from(from);
			transitOption = transitOption.to(to);
			// Only transit searches take a city; driving and walking use the two coordinates
			// alone.
			transitOption.city(city);
			// The result comes back asynchronously to the listener registered in initValues.
			routePlanSearch.transitSearch(transitOption);
			break;
		case SEARCH_CAR:
			DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
			drivingRoutePlanOption = drivingRoutePlanOption.from(from);
			drivingRoutePlanOption = drivingRoutePlanOption.to(to);
			routePlanSearch.drivingSearch(drivingRoutePlanOption);
			break;
		case SEARCH_WALKING:
			WalkingRoutePlanOption walkingOption = new WalkingRoutePlanOption();
			walkingOption = walkingOption.from(from);
			walkingOption = walkingOption.to(to);
			routePlanSearch.walkingSearch(walkingOption);
			break;
		default:
			break;
		}
	}

	/**
	 * @param type
	 *            搜索类型
	 * @param la
	 *            纬度
	 * @param lo
	 *            经度
	 * @param city
	 *            城市
	 */
	protected void searchBestRoute(int type, double la, double lo, String city) {
		// Latitude comes first, e.g. (SEARCH_WALKING, 39.9, 116.4, city) routes to LatLng(39.9,
		// 116.4).
		this.searchBestRoute(type, new LatLng(la, lo), city);

	}

	/**
	 * 获得当前搜索状态
	 * 
	 * @return 返回当前的搜索状态
	 */
	public int getSearchType() {
		// Returns SEARCH_CAR until a search has been requested.
		return mSearchState;
	}

	@Override
	protected void initValues() {
		// super creates locationClient, which locationClient.start below relies on.
		super.initValues();
		//获得提示文字的资源id
		point_is_null = SystemUtils.getResourceID(context, "point_is_null", "string");
		please_request_location = SystemUtils.getResourceID(context, "please_request_location", "string");
		no_walking_route_line = SystemUtils.getResourceID(context, "no_walking_route_line", "string");
		no_transit_route_line = SystemUtils.getResourceID(context, "no_transit_route_line", "string");
		no_driving_route_line = SystemUtils.getResourceID(context, "no_driving_route_line", "string");
		if (mapView != null) {
			mapManager = mapView.getMap();
			// The map opens at zoom level 14 before any fix recenters it.
			MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
			mapManager.setMapStatus(update);
			// Enables the layer that setMyLocationData in onReceiveLocation draws into; onDestroy
			// turns it off again.
			mapManager.setMyLocationEnabled(true);

			// 开启定位
			locationClient.start();
			// 搜索路线
			// 初始化搜索模块，注册事件监听
			routePlanSearch = RoutePlanSearch.newInstance();
			// All three callbacks follow one pattern: on NO_ERROR they report success, draw the
			// first route line and fit the camera to it; otherwise they report failure and show
			// the toast for that route kind.
			routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						// Subclasses are told of success before the overlay is drawn.
						onGetRoutePlan(true);
						WalkingRouteOverlay overlay = new WalkingRouteOverlay(mapManager);
						// Only the first of the returned route lines is shown.
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						// Moves and zooms the camera so the whole route is visible.
						overlay.zoomToSpan();
					} else {
						onGetRoutePlan(false);
						TipUtils.showToast(context, no_walking_route_line);
					}
				}

				public void onGetTransitRouteResult(TransitRouteResult result) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						onGetRoutePlan(true);
						TransitRouteOverlay overlay = new TransitRouteOverlay(mapManager);
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
					} else {
						onGetRoutePlan(false);
						TipUtils.showToast(context, no_transit_route_line);
					}
				}

				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						onGetRoutePlan(true);
						DrivingRouteOverlay overlay = new DrivingRouteOverlay(mapManager);
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
					} else {
						// Only driving failures log the error code.
						Log.i("chen", "搜索路线====" + result.error);
						onGetRoutePlan(false);
						TipUtils.showToast(context, no_driving_route_line);
					}
				}
			});
		}
	}
	/**
	 * 设置我的位置图标
	 */
	protected void setMyLocationIcon(int iconResID) {
		BitmapDescriptor my_location_pic_icon = BitmapDescriptorFactory.fromResource(iconResID);
		if (mapManager != null) {
			// The icon takes effect only once initValues has created mapManager; an earlier call
			// has no visible result.
			mapManager.setMyLocationConfigeration(
					new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, my_location_pic_icon));
		}
	}

	/**
	 * 当路径规划成功和失败时候调用
	 * 
	 * @param success
	 *            路径规划是否成功
	 */
	protected abstract void onGetRoutePlan(boolean success);

	@Override
	public void onReceiveLocation(BDLocation location) {
		// super starts the reverse geocode, or shows the failure toast when location is null.
		super.onReceiveLocation(location);
		// map view 销毁后不在处理新接收的位置
		if (location != null && mapView != null && mapManager != null) {
			Log.i("chen", "我的位置====" + location.getLatitude() + "====" + location.getLongitude());
			// This is the start point that searchBestRoute plans from.
			myPositionPoint = new LatLng(location.getLatitude(), location.getLongitude());
			// The fix's accuracy radius and direction go into the marker data together with its
			// coordinates.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(location.getDerect()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mapManager.setMyLocationData(locData);

			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			// Recentres on every fix, so the map follows the user.
			mapManager.animateMapStatus(u);
		} else {
			// Clearing the point makes later searches ask for a location instead of routing from
			// an outdated position.
			myPositionPoint = null;
		}
	}

	@Override
	protected void onDestroy() {
		// super releases the geocoder first.
		super.onDestroy();
		// The client is stopped and the route search released here. mapView is set to null so any later callback fails the
		// mapView check in onReceiveLocation and leaves the destroyed map alone.
		locationClient.stop();
		if (mapManager != null) {
			// Turns off the layer enabled in initValues.
			mapManager.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			// routePlanSearch is created only when mapView was present, so its release sits under
			// the same check.
			routePlanSearch.destroy();
			mapView.onDestroy();
			mapView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped once onDestroy has set mapView to null.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped once onDestroy has set mapView to null.
		if (mapView != null) {
			mapView.onPause();
		}
	}

}

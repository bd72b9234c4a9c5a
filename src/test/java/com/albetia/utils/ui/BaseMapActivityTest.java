/*
 * Covers BaseLocationActivity and BaseMapActivity. A location fix from LocationClient is reverse
 * geocoded by GeoCoder against the places registered in setUp and handed to onGetLocation. The map
 * activity also moves the map and the my-location layer to each fix, and draws route overlays
 * whose outcome reaches onGetRoutePlan. Device positions are set with
 * LocationClient.setDeviceLocation before an activity starts or a request is made, and idling the
 * main looper delivers the callbacks. RecordingMapView logs lifecycle calls so the test can check
 * what the activity forwards to the map view.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albetia.utils.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位、反地理编码和地图路线
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMapActivityTest {

	/** 只定位的界面 */
	public static class LocationActivity extends BaseLocationActivity {
		final List<ReverseGeoCodeResult> places = new ArrayList<ReverseGeoCodeResult>();

		@Override
		protected void initView() {
		}

		@Override
		protected void onGetLocation(ReverseGeoCodeResult result) {
			places.add(result);
		}
	}

	/** 记录生命周期的地图控件 */
	static class RecordingMapView extends MapView {
		/**
		 * The overrides replace the map view's own lifecycle handling and only record the order of
		 * calls.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingMapView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			calls.add("resume");
		}

		@Override
		public void onPause() {
			calls.add("pause");
		}

		@Override
		public void onDestroy() {
			calls.add("destroy");
		}
	}

	/** 地图界面 */
	public static class MapActivity extends BaseMapActivity {
		final List<Boolean> plans = new ArrayList<Boolean>();

		@Override
		protected void initView() {
			// Assigning mapView here makes this recording view the one whose lifecycle the
			// activity drives.
			mapView = new RecordingMapView(this);
			addViewToContainer(mapView);
		}

		@Override
		protected void onGetLocation(ReverseGeoCodeResult result) {
		}

		@Override
		protected void onGetRoutePlan(boolean success) {
			plans.add(success);
		}
	}

	private static BDLocation fix(double latitude, double longitude) {
		BDLocation location = new BDLocation();
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The radius becomes the accuracy of the map's location data, 25 in the assertions.
		location.setRadius(25);
		location.setDerect(90);
		return location;
	}

	private static String toast(Context context, int id) {
		return context.getString(id);
	}

	@Before
	public void setUp() {
		// Cleared first so that places from earlier tests do not carry over.
		GeoCoder.clearPlaces();
		GeoCoder.registerPlace(new LatLng(30.66, 104.06), "天府广场", "四川省", "成都市");
		GeoCoder.registerPlace(new LatLng(39.91, 116.39), "天安门", "北京市", "北京市");
	}

	@Test
	public void requestLocationGivesNearestAddress() {
		LocationClient.setDeviceLocation(fix(30.6, 104.0));
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		activity.setScanTime(5000);
		assertEquals(5000, activity.locationClient.getLocOption().getScanSpan());
		activity.requestLocation();
		ShadowLooper.idleMainLooper();
		// (30.6, 104.0) is much nearer the first registered place than the second, so its address,
		// province and city come back.
		ReverseGeoCodeResult result = activity.places.get(0);
		assertEquals("天府广场", result.getAddress());
		assertEquals("四川省", result.getAddressDetail().province);
		assertEquals("成都市", result.getAddressDetail().city);

		LocationClient.setDeviceLocation(null);
		// With no device location the request shows hh_location_failed, and onGetLocation is not
		// called again.
		activity.requestLocation();
		ShadowLooper.idleMainLooper();
		assertEquals(toast(activity, R.string.hh_location_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.places.size());
	}

	@Test
	public void mapFollowsFixAndDrawsRoutes() {
		LocationClient.setDeviceLocation(fix(30.66, 104.06));
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		MapActivity activity = controller.get();
		BaiduMap map = activity.mapManager;
		// Setup leaves zoom 14, the my-location layer on and the client started before any fix
		// arrives.
		assertEquals(14f, map.getMapStatus().zoom, 0f);
		assertTrue(map.isMyLocationEnabled());
		assertTrue(activity.locationClient.isStarted());
		ShadowLooper.idleMainLooper();
		assertEquals(30.66, activity.myPositionPoint.latitude, 0);
		MyLocationData data = map.getLocationData();
		assertEquals(104.06, data.longitude, 0);
		// The fix's radius of 25 becomes the accuracy, and the map centres on the fix.
		assertEquals(25f, data.accuracy, 0f);
		assertEquals(104.06, map.getMapStatus().target.longitude, 0);
		activity.setMyLocationIcon(R.drawable.loadding_error);
		assertEquals(R.drawable.loadding_error, map.getLocationConfigeration().customMarker.getResourceId());

		activity.searchBestRoute(BaseMapActivity.SEARCH_BUS, new LatLng(30.70, 104.10), "成都");
		// A target can be a LatLng or a latitude and longitude pair, and a null city is accepted
		// for driving and walking.
		activity.searchBestRoute(BaseMapActivity.SEARCH_CAR, 30.70, 104.10, null);
		activity.searchBestRoute(BaseMapActivity.SEARCH_WALKING, new LatLng(30.62, 104.02), null);
		ShadowLooper.idleMainLooper();
		assertEquals("[true, true, true]", activity.plans.toString());
		assertEquals(BaseMapActivity.SEARCH_WALKING, activity.getSearchType());
		assertEquals(3, map.getOverlays().size());
		assertEquals(30.62, map.getOverlays().get(2).getTerminal().latitude, 0);
		// The map centres between start and end: (30.66 + 30.62) / 2 = 30.64.
		assertEquals(30.64, map.getMapStatus().target.latitude, 1e-9);

		controller.pause().resume();
		RecordingMapView mapView = (RecordingMapView) activity.mapView;
		controller.pause().stop().destroy();
		// Setup resumes once, and the pause and resume pair adds one more of each before stop and
		// destroy.
		assertEquals("[resume, pause, resume, pause, destroy]", mapView.calls.toString());
		assertFalse(map.isMyLocationEnabled());
		activity.onReceiveLocation(fix(39.91, 116.39));
		// After destroy a new fix changes nothing: the location data is still the same object, and
		// the position point stays cleared.
		assertSame(data, map.getLocationData());
		assertNull(activity.myPositionPoint);
	}

	@Test
	public void routeSearchFailuresToast() {
		LocationClient.setDeviceLocation(null);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// A null target shows point_is_null; a target with no fix yet shows
		// please_request_location; neither calls onGetRoutePlan.
		activity.searchBestRoute(BaseMapActivity.SEARCH_CAR, null, null);
		assertEquals(toast(activity, R.string.point_is_null), ShadowToast.getTextOfLatestToast());
		activity.searchBestRoute(BaseMapActivity.SEARCH_CAR, new LatLng(30.7, 104.1), null);
		assertEquals(toast(activity, R.string.please_request_location), ShadowToast.getTextOfLatestToast());

		activity.onReceiveLocation(fix(30.66, 104.06));
		int[] types = { BaseMapActivity.SEARCH_BUS, BaseMapActivity.SEARCH_CAR, BaseMapActivity.SEARCH_WALKING };
		int[] tips = { R.string.no_transit_route_line, R.string.no_driving_route_line, R.string.no_walking_route_line };
		for (int i = 0; i < types.length; i++) {
			// Start and end are the same point, so each route type fails with its own toast.
			activity.searchBestRoute(types[i], new LatLng(30.66, 104.06), "成都");
			ShadowLooper.idleMainLooper();
			assertEquals(toast(activity, tips[i]), ShadowToast.getTextOfLatestToast());
		}
		activity.searchBestRoute(BaseMapActivity.SEARCH_BUS, new LatLng(30.7, 104.1), null);
		ShadowLooper.idleMainLooper();
		assertEquals(toast(activity, R.string.no_transit_route_line), ShadowToast.getTextOfLatestToast());
		// Only the four searches made after the fix report back, all false, and no overlay is
		// left.
		assertEquals("[false, false, false, false]", activity.plans.toString());
		assertTrue(activity.mapManager.getOverlays().isEmpty());
	}
}

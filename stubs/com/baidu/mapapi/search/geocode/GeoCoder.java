package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's geocoder. There is no geocoding server here: places are registered
 * with registerPlace, and a reverse geocode answers later on the main looper with the registered
 * place nearest to the point, or null where none is registered.
 */
public class GeoCoder {
	private static final List<ReverseGeoCodeResult> places = new ArrayList<ReverseGeoCodeResult>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/**
	 * Registers a place that reverse geocodes may answer with.
	 */
	public static void registerPlace(LatLng point, String address, String province, String city) {
		places.add(new ReverseGeoCodeResult(address, new ReverseGeoCodeResult.AddressComponent(province, city), point));
	}

	/**
	 * Forgets every registered place.
	 */
	public static void clearPlaces() {
		places.clear();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Releases the geocoder: later answers reach no listener.
	 */
	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult nearest = null;
		double best = Double.MAX_VALUE;
		for (ReverseGeoCodeResult place : places) {
			double dLat = place.getLocation().latitude - option.location.latitude;
			double dLng = place.getLocation().longitude - option.location.longitude;
			double distance = dLat * dLat + dLng * dLng;
			if (distance < best) {
				best = distance;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = nearest;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}

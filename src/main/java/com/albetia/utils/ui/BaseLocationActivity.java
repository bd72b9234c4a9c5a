/*
 * Base activity that gets the device position from a Baidu location client and turns each fix into
 * an address by reverse geocoding. initValues creates the client and geocoder and applies the
 * options; initListeners then registers this activity for fixes and sets a geocoder callback, so
 * it needs initValues to have run first. Each non-null fix in onReceiveLocation starts a reverse
 * geocode, and the outcome goes to the subclass's onGetLocation. A null fix shows a failure toast
 * instead.
 */
package com.albetia.utils.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * 定位的基类
 * 
 */
public abstract class BaseLocationActivity extends BaseDataActivity implements BDLocationListener {
	private static final String tag = "BaseLocationActivity";
	protected LocationClient locationClient;
	/**
	 * Passed to setScanSpan; a change through setScanTime only reaches the client because
	 * initLocationOptions is run again.
	 */
	private int scanTime = 0;// 设置扫描时间间隔:毫秒
	private GeoCoder mSearch;

	@Override
	protected abstract void initView();

	@Override
	protected void initValues() {
		locationClient = new LocationClient(getApplicationContext());// 实例化LocationClient类
		mSearch = GeoCoder.newInstance();// 初始化地址监听
		// The options are applied to locationClient, so this must come after the client is
		// created.
		initLocationOptions();
	}

	@Override
	protected void initBeforeOnCreate() {
		super.initBeforeOnCreate();
	}

	@Override
	protected void initListeners() {
		// Both locationClient and mSearch come from initValues, so this method must run after it.
		locationClient.registerLocationListener(this);// 注册监听函数
		// 反地理编码地址监听接口
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed search may carry no address detail.
				if (result != null && result.getAddressDetail() != null) {
					Log.i(tag, "定位的位置===" + result.getAddress() + "==" + result.getAddressDetail().province + "=="
							+ result.getAddressDetail().city);
				}
				// Called even when result is null or lacks address detail, so subclasses must
				// handle both cases.
				onGetLocation(result);
			}

			// Forward geocoding is never requested here, so this callback stays empty.
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});
	}

	/**
	 * 获得详细的反地理编码地址信息
	 * 
	 * @param result
	 */
	protected abstract void onGetLocation(ReverseGeoCodeResult result);

	/**
	 * 初始化地位设置
	 */
	private void initLocationOptions() {
		// A fresh option object is built on each call, so every setting is replaced, not merged
		// with the previous ones.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置返回定位结果是百度经纬度,默认gcj02
		option.setScanSpan(scanTime);// 设置发起定位请求的间隔时间
		locationClient.setLocOption(option);
	}

	/**
	 * 获得定位时间 时间间隔
	 * 
	 * @return 时间间隔 毫秒
	 */
	public int getScanTime() {
		return scanTime;
	}

	/**
	 * 设置定位时间 时间间隔
	 * 
	 * @param scanTime
	 *            时间间隔 毫秒
	 */
	public void setScanTime(int scanTime) {
		this.scanTime = scanTime;
		initLocationOptions();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// 用于定位的位置
			LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			Log.i(tag, "定位信息是==" + location.getLatitude() + "==" + location.getLongitude());
		} else {
			//定位失败提示
			int id = SystemUtils.getResourceID(context, "hh_location_failed", "string");
			TipUtils.showToast(context, id);
		}
	}

	/**
	 * 释放反地理编码
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSearch.destroy();
	}

	/**
	 * 请求定位
	 */
	protected void requestLocation() {
		// The code is only logged; the fix itself arrives later through onReceiveLocation.
		int code = locationClient.requestLocation();
		Log.i(tag, "定位结果码=====" + code);
	}
}

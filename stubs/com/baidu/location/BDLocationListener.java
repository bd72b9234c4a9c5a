package com.baidu.location;

/**
 * Stand-in for the location SDK's listener of fixes.
 */
public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);
}

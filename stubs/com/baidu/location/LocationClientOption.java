package com.baidu.location;

/**
 * Stand-in for the location SDK's client options: the scan span is kept.
 */
public class LocationClientOption {
	private int scanSpan;

	/** The stand-in device has no GPS to open. */
	public void setOpenGps(boolean openGps) {
	}

	/** The stand-in device gives positions as they were set, in one coordinate type. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}

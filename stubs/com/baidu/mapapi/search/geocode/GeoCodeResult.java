package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's forward geocoding result; this stand-in makes none.
 */
public class GeoCodeResult {
}

package com.baidu.mapapi.search.core;

/**
 * Stand-in for the map SDK's search result: its error number.
 */
public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	/**
	 * The outcome of a search.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}

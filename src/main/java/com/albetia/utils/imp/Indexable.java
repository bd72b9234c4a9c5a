package com.albetia.utils.imp;

/**
 * 索引列表的数据项
 */
public interface Indexable {
	/**
	 * 获得索引字母
	 */
	public String getIndex();

	/**
	 * 获得显示的名称
	 */
	public String getIndexName();
}

package com.albetia.utils.imp;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页列表第一页时创建适配器的监听
 */
public interface InstanceAdapterListener {
	/**
	 * 根据第一页的数据创建适配器
	 * 
	 * @param list
	 *            列表数据
	 * @return 适配器
	 */
	@SuppressWarnings("rawtypes")
	public BaseAdapter instanceAdapter(List list);
}

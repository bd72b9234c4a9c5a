/*
 * Generic BaseAdapter backed by a caller-supplied list and context, which subclasses read directly
 * to build their rows; it also holds the shared ImageUtils instance.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ViewHelper;

import java.util.List;

public class SimpleBaseAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;
	protected ImageUtils imageUtils;
	public SimpleBaseAdapter(Context context, List<T> list) {
		super();
		this.list = list;
		this.context = context;
		imageUtils  = ImageUtils.getInstance();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getCount is 0 and the list view requests no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	/**
	 * K is inferred from the assignment target, so callers get a typed view without a cast.
	 */
	protected <K> K getViewByID(View parent, int viewID) {
		return ViewHelper.getView(parent, viewID);
	}
}

/*
 * Adapts a list of Indexable items for a list view, one row per item, showing the item's name and
 * its index label. The index label is shown only on the first row of each run of equal index
 * values, so a list grouped by index gets one visible header per group. init resolves the layout
 * and view IDs by name and records the first position of each index in a map that getSelectItem
 * reads to jump to a group.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.SystemUtils;

import java.util.HashMap;
import java.util.List;

public class IndexAdapter extends SimpleBaseAdapter<Indexable> {

	private int layoutID = 0;
	private int textID = 0;
	private int indexID = 0;
	/**
	 * Filled only in init, so it reflects the list as it was at construction.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
		init();
	}
	private void init() {
		layoutID = SystemUtils.getResourceID(context, "item_index", "layout");
		textID = SystemUtils.getResourceID(context, "tv_index_name", "id");
		indexID = SystemUtils.getResourceID(context, "tv_index_letter", "id");
		for (int i = 0; i < list.size(); i++) {
			Indexable indexable = list.get(i);
			// Keeping only the first hit gives the earliest position of each index, e.g. indexes
			// A,A,B map A to 0 and B to 2.
			if (!map.containsKey(indexable.getIndex())) {
				map.put(indexable.getIndex(), i);
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, layoutID, null);
			viewHolder.indexNameTextView = (TextView) convertView.findViewById(textID);
			viewHolder.indexTextView = (TextView) convertView.findViewById(indexID);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.i("test", "name is===" + list.get(position).getIndex());
		viewHolder.indexTextView.setText(list.get(position).getIndex());
		if (isShowNextType(position)) {
			viewHolder.indexTextView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.indexTextView.setVisibility(View.GONE);
		}
		viewHolder.indexNameTextView.setText(list.get(position).getIndexName());
		return convertView;
	}
	private class ViewHolder {
		TextView indexTextView;
		TextView indexNameTextView;
	}
	/**
	 * Compares with the previous row: for indexes A,A,B, positions 0 and 2 return true and
	 * position 1 returns false.
	 */
	protected boolean isShowNextType(int position) {
		if (position == 0) {
			return true;
		}
		int posi = position - 1;
		if (list.get(position).getIndex().equals(list.get(posi).getIndex())) {
			return false;
		}
		return true;
	}
	public int getSelectItem(String item) {
		if (map.containsKey(item)) {
			int position = map.get(item);
			if (position >= 0 && position <= list.size()) {
				return position;
			}
		}
		return -1;
	}
}

/*
 * Shows a titled city list with letter headers inside the base screen. initView creates the index
 * list view and adds it to the container. initValues then sets the title, builds a fixed list of
 * City items, hands it to an IndexAdapter on that view and reports the first load as done.
 */
package com.albetia.utils.example;

import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例:基本框架中带字母索引的城市列表
 */
public class ExampleActivity extends BaseDataActivity {
	/** 城市列表 */
	private HHIndexListView cityListView;

	@Override
	protected void initView() {
		cityListView = new HHIndexListView(this);
		addViewToContainer(cityListView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText("城市");
		// 数据按字母排序
		List<Indexable> cities = new ArrayList<Indexable>();
		cities.add(new City("B", "北京"));
		cities.add(new City("C", "成都"));
		cities.add(new City("C", "重庆"));
		cities.add(new City("S", "上海"));
		cityListView.setAdapter(new IndexAdapter(this, cities));
		// Reported only after the adapter is set, so the list already holds its data at that
		// point.
		onFirstLoadSuccess();
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * 城市
	 */
	private static class City implements Indexable {
		private final String index;
		private final String name;

		/**
		 * Both fields are final, so an item's letter and name cannot change after construction.
		 */
		City(String index, String name) {
			this.index = index;
			this.name = name;
		}

		@Override
		public String getIndex() {
			return index;
		}

		@Override
		public String getIndexName() {
			return name;
		}
	}
}

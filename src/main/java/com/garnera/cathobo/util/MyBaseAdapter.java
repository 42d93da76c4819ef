/*
 * Base adapter backed by a list that subclasses read or replace; the count and items come from
 * that list, and each item's id is its position.
 */
package com.garnera.cathobo.util;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

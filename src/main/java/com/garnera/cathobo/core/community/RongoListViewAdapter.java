package com.garnera.cathobo.core.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RongoListViewAdapter extends BaseAdapter {

	private Context context;
	private List<RongoItem> list;
	private FinalBitmap fb;

	public RongoListViewAdapter(Context context, List<RongoItem> list, FinalBitmap fb) {
		this.context = context;
		this.list = list;
		this.fb = fb;
	}

	// the manager keeps filling its list on other threads: show a copy
	public void setList(List<RongoItem> list) {
		this.list = new ArrayList<RongoItem>(list);
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RongoListCell cell = convertView != null ? (RongoListCell) convertView : new RongoListCell(context, fb);
		cell.setItem(list.get(position));
		return cell;
	}
}

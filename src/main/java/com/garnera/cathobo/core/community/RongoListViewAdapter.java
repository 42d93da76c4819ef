/*
 * List adapter that shows RongoItems in reusable RongoListCell rows and swaps in a snapshot of the
 * manager's list whenever setList is called.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnera.cathobo.util.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RongoListViewAdapter extends MyBaseAdapter<RongoItem> {

	private Context context;
	private FinalBitmap fb;

	public RongoListViewAdapter(Context context, List<RongoItem> list, FinalBitmap fb) {
		super(list);
		this.context = context;
		this.fb = fb;
	}

	// the manager keeps filling its list on other threads: show a copy
	public void setList(List<RongoItem> list) {
		// Because of the copy, getCount and getView agree on the list size between refreshes, even
		// if the source list grows in the meantime.
		this.list = new ArrayList<RongoItem>(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are cast straight to RongoListCell, because this adapter creates no other
		// view type.
		RongoListCell cell = convertView != null ? (RongoListCell) convertView : new RongoListCell(context, fb);
		cell.setItem(list.get(position));
		return cell;
	}
}

/*
 * Feeds the reply list of one clicked item into a ListView. Every call reads the replies from that
 * item afresh, so notifyDataSetChanged shows changes without a new adapter. Each row is a
 * RongoReplyCell, reused when the list hands one back and rebound through start.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RongoReplyAdapter extends BaseAdapter {

	private Context context;
	private RongoManager rongoManager;
	private RongoItem clickItem;

	public RongoReplyAdapter(Context context, RongoManager rongoManager, RongoItem clickItem) {
		this.context = context;
		this.rongoManager = rongoManager;
		this.clickItem = clickItem;
	}

	@Override
	public int getCount() {
		return clickItem.getResponse().getReplies().size();
	}

	@Override
	public Object getItem(int position) {
		return clickItem.getResponse().getReplies().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when replies are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			RongoItemReply replyItem = clickItem.getResponse().getReplies().get(position);
			RongoReplyCell res;
			if( convertView!=null ){
				// This cast holds because getView only ever returns RongoReplyCell rows, so those
				// are all the list can hand back.
				res = (RongoReplyCell) convertView;
			}else{
				res = new RongoReplyCell(this.context);
			}
			res.start(this.rongoManager, this.clickItem, replyItem);
			return res;
	}
}

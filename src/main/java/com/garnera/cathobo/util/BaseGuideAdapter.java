/*
 * Guide-page adapter for a Gallery that turns each drawable id in the list into one full-size,
 * centre-cropped ImageView.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/** 引导页, 每个图片 id 一页 */
@SuppressWarnings("deprecation")
public class BaseGuideAdapter extends MyBaseAdapter<Integer> {

	private Context context;

	public BaseGuideAdapter(Context context, List<Integer> guides) {
		super(guides);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not an ImageView is discarded and a new one is made; the layout
		// params and scale type are set again on every call, so a reused view is fully
		// reconfigured.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(list.get(position));
		return iv;
	}
}

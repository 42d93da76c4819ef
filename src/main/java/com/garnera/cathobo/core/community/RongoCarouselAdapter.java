/*
 * ViewPager adapter that builds one centred ImageView for each image of an item and loads that
 * image's url through the shared FinalBitmap.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/** the images of one item, a page each */
public class RongoCarouselAdapter extends PagerAdapter {

	private Context context;
	private RongoItem item;
	private FinalBitmap fb;

	public RongoCarouselAdapter(Context context, RongoItem item, FinalBitmap fb) {
		this.context = context;
		this.item = item;
		this.fb = fb;
	}

	@Override
	public int getCount() {
		return item.getItemImages().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		fb.display(iv, item.getItemImages().get(position).getUrl());
		container.addView(iv);
		// The view itself is returned as the page key, which is why destroyItem casts it back to a
		// View and isViewFromObject compares by identity.
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Builds a full-screen gallery for a guide sequence and turns user navigation into messages for a
 * caller's handler. The singleton holds nowPosition, which the selection listener writes and the
 * click listener reads, so a click acts on whichever item was selected last. Reaching position 1
 * ends the guide with GUIDE_DONE. A click while on position 0 ends it with SPLASH_GONE, and a
 * click anywhere else advances one item.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseGuideManager {
	// singleton class
	private static volatile BaseGuideManager instance = null;

	protected final Logger log = LoggerFactory.getLogger(getClass());
	private int nowPosition;

	private BaseGuideManager() {

	}

	/**
	 * Double-checked locking: the volatile field makes the instance built inside the lock visible
	 * to threads that skip the lock.
	 */
	public static BaseGuideManager getInstance() {
		if (instance == null) {
			synchronized (BaseGuideManager.class) {
				if (instance == null) {
					instance = new BaseGuideManager();
				}
			}
		}
		return instance;
	}

	public BaseGallery getGuideView(Context context, final Handler handler) {
		List<Integer> guides = new ArrayList<Integer>();
		BaseGuideAdapter adp = new BaseGuideAdapter(context, guides);
		final BaseGallery guideGallery = new BaseGallery(context, null);
		FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		glp.gravity = Gravity.CENTER;
		guideGallery.setLayoutParams(glp);
		guideGallery.setUnselectedAlpha(255f);
		guideGallery.setVisibility(View.VISIBLE);
		guideGallery.setAdapter(adp);
		guideGallery.setFadingEdgeLength(0);
		guideGallery.setSpacing(0);

		guideGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						nowPosition = position;
						// Selecting the second item hides the gallery, drops its tag and posts
						// GUIDE_DONE to the handler passed to getGuideView.
						if (position == 1) {
							log.info(String.valueOf(position));
							guideGallery.setVisibility(View.GONE);
							guideGallery.setTag(null);
							Message msg = new Message();
							msg.what = BaseCONST.OP.GUIDE_DONE;
							msg.setTarget(handler);
							msg.sendToTarget();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		guideGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (nowPosition == 0) {
							guideGallery.setVisibility(View.GONE);
							guideGallery.setTag(null);
							Message msg = new Message();
							msg.what = BaseCONST.OP.SPLASH_GONE;
							msg.setTarget(handler);
							msg.sendToTarget();
						} else {
							// Advancing the selection fires onItemSelected, so stepping onto
							// position 1 ends the guide there.
							guideGallery.setSelection(nowPosition + 1);
						}
					}
				});

		return guideGallery;
	}

}

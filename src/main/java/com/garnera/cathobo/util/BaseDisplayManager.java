/*
 * Gives one shared instance, built lazily under a class lock, that reads the screen's pixel width
 * and height from whichever Context is passed in.
 */
package com.garnera.cathobo.util;

import android.content.Context;

public class BaseDisplayManager {

	private static volatile BaseDisplayManager instance = null;

	private BaseDisplayManager() {
	}

	/**
	 * The first null check skips the lock once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building one. The volatile field makes the
	 * finished object visible to every thread.
	 */
	public static BaseDisplayManager getInstance() {
		if (instance == null) {
			synchronized (BaseDisplayManager.class) {
				if (instance == null) {
					instance = new BaseDisplayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The size comes from the Context's resources, so it follows that Context's current
	 * configuration.
	 */
	public int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

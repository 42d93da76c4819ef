/*
 * Static helpers that give an activity's window size in pixels and read string arrays from the
 * application's resources.
 */
package com.garnera.cathobo.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.garnera.cathobo.MainApplication;

public class UIUtils {

	/** 窗口宽高 {width, height} */
	public static int[] windowXY(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String[] getStringArray(int id) {
		// This needs MainApplication.onCreate to have run, because it reads the application
		// context stored there.
		return MainApplication.getContext().getResources().getStringArray(id);
	}
}

/* Stand-in for xUtils 2's BitmapUtils: the app only creates one (BitmapHelp) and keeps it. */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}

/*
 * Holds one lazily created BitmapUtils for all callers. The context given on the first call builds
 * it, and later contexts are ignored.
 */
package com.garnera.cathobo.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	/**
	 * 获取共享的BitmapUtils对象，首次调用时创建
	 * 
	 * @param appContext
	 *            应用程序上下文对象context
	 * @return BitmapUtils对象
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}

/*
 * Plain Gallery subclass with only the constructor used for XML inflation, so it can be declared
 * in layouts.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class BaseGallery extends Gallery {

	public BaseGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

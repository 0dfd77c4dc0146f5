/*
 * Plain Gallery subclass with only the XML constructor and no added behaviour.
 */
package com.vallelor.ms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页头图的Gallery。
 */
public class FocusGallery extends Gallery {

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

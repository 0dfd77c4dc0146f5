/*
 * Lets a XListView put its footer back after removeFooter.
 */
package com.vallelor.ms.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView，刷新后可以把去掉的“查看更多”行加回来。
 */
public class MyListView extends XListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooter() {
		// The count check keeps repeated calls from adding the footer twice.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
	}
}

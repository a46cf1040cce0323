/*
 * A plain FrameLayout with no added behavior. Only the programmatic constructor exists, so it
 * cannot be inflated from XML.
 */
package com.zenrivik.craftdownload.pager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that JazzyViewPager may put around a page; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}

/*
 * Thin ViewPager subclass that keeps the calls of the Jazzy transition API. Standard is the only
 * effect, so both calls do nothing, and paging behaves as in the plain support ViewPager.
 */
package com.zenrivik.craftdownload.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The support library's ViewPager with a transition effect between pages. Standard is plain
 * paging.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Standard, the only effect, pages plainly: there is nothing to set up. */
	public void setTransitionEffect(TransitionEffect effect) {
	}

	/** Only an effect that animates pages needs them by position, and Standard does not. */
	public void setObjectForPosition(Object obj, int position) {
	}
}

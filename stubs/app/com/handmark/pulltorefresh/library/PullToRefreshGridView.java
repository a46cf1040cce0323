/*
 * Stand-in for the pull-to-refresh library's grid (see PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView, made with the layout's attributes, that can be pulled.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// Clears the id copied from the layout's attributes; the library gives the grid its own
		// gridview id instead.
		gridView.setId(View.NO_ID);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		return grid.getChildCount() == 0
				|| (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		int count = grid.getChildCount();
		return count == 0 || (grid.getLastVisiblePosition() == grid.getCount() - 1
				&& grid.getChildAt(count - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
	}
}

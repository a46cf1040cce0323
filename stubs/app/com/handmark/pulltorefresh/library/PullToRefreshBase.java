/*
 * Stand-in for the pull-to-refresh library: the served one lacks the public mLocked field that
 * the grids set. Only the members the app calls, written for this project.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps a refreshable view. A drag down while it is at its start calls onPullDownToRefresh, a
 * drag up while it is at its end calls onPullUpToRefresh; neither while mLocked is true or while
 * a refresh is still running.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public boolean mLocked = false;
	private final T mRefreshableView;
	private final FrameLayout mFrame;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing = false;
	private boolean mPulling = false;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mFrame = new FrameLayout(context);
		mFrame.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mFrame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Shows the view in place of the refreshable view while that one is empty. */
	public void setEmptyView(View emptyView) {
		mFrame.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mRefreshableView instanceof AdapterView) {
			((AdapterView<?>) mRefreshableView).setEmptyView(emptyView);
		}
	}

	/**
	 * Only clears the flag here; the library also scrolls its loading header back out of view.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	private boolean track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling && !mLocked && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			mPulling = (dy > mTouchSlop && isReadyForPullStart()) || (dy < -mTouchSlop && isReadyForPullEnd());
		}
		return mPulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A refresh fires on release after any drag past the touch slop, with no loading layout
		// drawn; the library waits until the pull passes its header's height.
		if (track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mPulling = false;
			if (!mLocked && mListener != null) {
				mRefreshing = true;
				if (ev.getY() > mDownY) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}
}

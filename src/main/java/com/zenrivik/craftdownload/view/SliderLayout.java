/*
 * Keeps the open state in mOpen and reports each real change once through the listener. open and
 * close work only through visibility and translation, never through relayout, so the content's
 * layout bounds stay put, and the touch test adds the translation back in. It needs two children
 * from inflation; with fewer, getChildAt gives null and these methods fail.
 */
package com.zenrivik.craftdownload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side menu behind the main content: the first child is the menu, the second the content.
 * open() slides the content aside to show the menu and close() brings it back. While the menu
 * is open, touches on the content are taken here when the listener asks for it.
 */
public class SliderLayout extends FrameLayout {

	public interface OnLeftSliderLayoutStateListener {
		void OnLeftSliderLayoutStateChanged(boolean bIsOpen);

		boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev);
	}

	private boolean mOpen = false;
	private OnLeftSliderLayoutStateListener mListener;

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Hiding the menu at inflation matches the initial closed state of mOpen.
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public void setOnLeftSliderLayoutListener(OnLeftSliderLayoutStateListener listener) {
		mListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		getChildAt(0).setVisibility(View.VISIBLE);
		// The content moves right by the menu's measured width, so opening before the first layout
		// moves it by 0.
		getChildAt(1).setTranslationX(getChildAt(0).getWidth());
		setOpen(true);
	}

	public void close() {
		getChildAt(1).setTranslationX(0);
		getChildAt(0).setVisibility(View.INVISIBLE);
		setOpen(false);
	}

	private void setOpen(boolean open) {
		// Acting only on a change means that closing an already closed layout notifies nobody.
		if (mOpen != open) {
			mOpen = open;
			if (mListener != null) {
				mListener.OnLeftSliderLayoutStateChanged(open);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getChildAt(1);
		// Only touches at or right of the shifted content's left edge go to the listener; touches
		// on the visible menu reach its children as usual. Example: with a 300 px menu, x 300 and
		// beyond counts as content.
		if (mOpen && mListener != null && ev.getX() >= content.getLeft() + content.getTranslationX()) {
			return mListener.OnLeftSliderLayoutInterceptTouch(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While open, the layout consumes every touch that reaches it, so nothing behind it
		// reacts; while closed, it behaves as a plain FrameLayout.
		return mOpen || super.onTouchEvent(ev);
	}
}

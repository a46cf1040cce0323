/*
 * Pans an oversized image with the finger by changing its translation, not its layout position.
 * onTouchEvent records the last raw pointer position on every event, and on each move it adds the
 * delta to the translation, clamped by bound. canScrollHorizontally tells the enclosing ViewPager
 * whether the image can still move, so the pager takes over only at an edge. setScreen_W and
 * setScreen_H must be called before any touches: while both are zero, every image counts as larger
 * than the screen.
 */
package com.zenrivik.craftdownload.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The image of a viewer page. While touch is enabled, a drag moves an image that is larger than
 * the screen, kept so that it always covers the screen; the pager pages when it can move no
 * further that way.
 */
public class DragImageView extends ImageView {
	private int screen_W;
	private int screen_H;
	private boolean touchEnable = true;
	private float lastX;
	private float lastY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/** The screen comes through setScreen_W and setScreen_H, so the activity itself is not kept. */
	public void setmActivity(Activity activity) {
	}

	public void setTouchEnable(boolean touchEnable) {
		this.touchEnable = touchEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnable) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Raw coordinates are used because the view's own coordinates shift as it translates,
			// which would distort the delta.
			setTranslationX(bound(getTranslationX() + event.getRawX() - lastX, getLeft(), getWidth(), screen_W));
			setTranslationY(bound(getTranslationY() + event.getRawY() - lastY, getTop(), getHeight(), screen_H));
		}
		// Updating on every event, DOWN included, makes the first MOVE measure from where the
		// finger landed and not from the previous gesture.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Returning true claims the gesture from DOWN onward, so its later events come here.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!touchEnable || getWidth() <= screen_W) {
			return false;
		}
		// For negative direction, the answer is whether the image's left edge is still off-screen;
		// otherwise, whether its right edge is past the screen. Example: left 0, width 1600,
		// translation -520 gives 1600 - 520 = 1080, which is not greater than 1080, so the pager
		// may page right.
		return direction < 0 ? getLeft() + getTranslationX() < 0 : getRight() + getTranslationX() > screen_W;
	}

	/** The offset nearest to want at which an image of this size still covers the screen. */
	private static float bound(float want, int start, int size, int screen) {
		if (size <= screen) {
			return 0;
		}
		// Clamps want to [screen - start - size, -start]. Example: start 0, size 1600, screen 1080
		// gives [-520, 0], so a wanted offset of +50 becomes 0, and -600 becomes -520.
		return Math.max(screen - start - size, Math.min(-start, want));
	}
}

/*
 * Adds nothing to ImageView. Its (Context, AttributeSet) constructor is what lets layouts inflate
 * it by class name.
 */
package com.zenrivik.craftdownload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the home-screen and lock-screen overlay previews.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Stand-in for the ad SDK (see Ad): the banner's place, which stays empty.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

	/**
	 * Ignores adSize and adUnitId; the SDK's AdView sizes itself to adSize.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}

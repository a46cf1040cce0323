/*
 * Stand-in for the ad SDK (see Ad): an interstitial that never arrives.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * The listener is not kept; the SDK's InterstitialAd reports loads, failures and dismissals to
	 * it.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}

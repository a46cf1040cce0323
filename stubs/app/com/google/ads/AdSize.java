/*
 * Stand-in for the ad SDK (see Ad).
 */
package com.google.ads;

public class AdSize {
	/**
	 * No dimensions here; the SDK's BANNER is 320 by 50 and IAB_BANNER is 468 by 60.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize IAB_BANNER = new AdSize();
}

/*
 * Stand-in for the ad SDK (see Ad).
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * Only NO_FILL here; the SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and
		 * INTERNAL_ERROR.
		 */
		NO_FILL
	}
}

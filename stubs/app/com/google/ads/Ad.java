/*
 * Stand-in for the ad SDK, which no registry serves: no ad is ever received, so nothing is shown.
 */
package com.google.ads;

public interface Ad {
}

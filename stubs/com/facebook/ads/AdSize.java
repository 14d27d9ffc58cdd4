/*
 * Stand-in for the ad service's SDK (not served by any registry). Ads never fill here: loading reports
 * onError with a no-fill error, and nothing is ever loaded or shown.
 */
package com.facebook.ads;

public enum AdSize {
    /**
     * The SDK offers more sizes than this.
     */
    BANNER_HEIGHT_50
}

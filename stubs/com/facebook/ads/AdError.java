/*
 * Stand-in for the ad service's SDK (not served by any registry). Ads never fill here: loading reports
 * onError with a no-fill error, and nothing is ever loaded or shown.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** What every load ends in here: the listener, if any, hears that no ad filled. */
    static void reportNoFill(Ad ad, AdListener listener) {
        if (listener != null) {
            listener.onError(ad, NO_FILL);
        }
    }
}

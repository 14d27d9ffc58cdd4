/*
 * Stand-in for the ad service's SDK (not served by any registry). Ads never fill here: loading reports
 * onError with a no-fill error, and nothing is ever loaded or shown.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

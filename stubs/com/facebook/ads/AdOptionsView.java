/*
 * Stand-in for the ad service's SDK (not served by any registry). Ads never fill here: loading reports
 * onError with a no-fill error, and nothing is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * Ignores both arguments and draws nothing, unlike the SDK's ad-choices view.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}

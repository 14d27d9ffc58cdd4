/*
 * Stand-in for the ad service's SDK (not served by any registry). Ads never fill here: loading reports
 * onError with a no-fill error, and nothing is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner slot; it stays empty (no height) since no banner ever fills.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * The placement id and size are ignored here, whereas the SDK uses them to choose the banner
     * it requests.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** An empty banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    public void destroy() {
        listener = null;
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}

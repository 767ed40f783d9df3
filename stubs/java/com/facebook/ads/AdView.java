// Stand-in for the Audience Network SDK's AdView: there is no ad network here, so every load
// fails. The view stays empty; onError reaches the config's listener on the main looper after
// loadAd has returned.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    /** Code of the error every load reports here. */
    private static final int NO_AD_NETWORK = 1000;

    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** Starts a load config; the app chains withAdListener(l).build(). */
    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Requests nothing. Posts onError to the config's listener on the main looper; nothing is
     * reported once the view is destroyed.
     */
    public void loadAd(AdViewLoadConfig config) {
        // Fetches nothing and always ends in onError, while the SDK requests an ad for the
        // placement and calls onAdLoaded when one arrives.
        final AdListener listener = config == null ? null : config.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onError(AdView.this, new AdError(NO_AD_NETWORK, "No ad network in this build"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** What loadAd is told: the listener to report to. */
    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        private AdViewLoadConfigBuilder() {}

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}

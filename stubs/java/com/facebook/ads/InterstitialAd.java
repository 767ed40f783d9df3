// Stand-in for the Audience Network SDK's InterstitialAd: there is no ad network here, so every
// load fails and the ad is never loaded. onError reaches the config's listener on the main looper
// after loadAd has returned, unless the ad was destroyed first; show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    /** Code of the error every load reports here. */
    private static final int NO_AD_NETWORK = 1000;

    private final String placementId;

    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Starts a load config; the app chains withAdListener(l).build(). */
    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /** Requests nothing; posts onError to the config's listener on the main looper. */
    public void loadAd(InterstitialAdLoadConfig config) {
        // Fetches nothing and always ends in onError, while the SDK requests an interstitial and
        // calls onAdLoaded once it is ready.
        final InterstitialAdListener listener = config == null ? null : config.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onError(InterstitialAd.this, new AdError(NO_AD_NETWORK, "No ad network in this build"));
                }
            }
        });
    }

    /** Always false: no ad ever loads. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Always false: with nothing loaded there is nothing to go stale. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Shows nothing and returns false, since no ad is loaded; no listener call follows. */
    public boolean show() {
        // The SDK's show opens the loaded interstitial full screen and calls
        // onInterstitialDisplayed.
        return false;
    }

    /** A destroyed ad reports nothing more to its listener. */
    public void destroy() {
        destroyed = true;
    }

    /** What loadAd is told: the listener to report to. */
    public static final class InterstitialAdLoadConfig {
        private final InterstitialAdListener listener;

        private InterstitialAdLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        private InterstitialAdLoadConfigBuilder() {}

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig(listener);
        }
    }
}

// Stand-in for the AdMob SDK's AdView: there is no ad network here, so every load fails. The view
// stays empty; the failure reaches the listener on the main looper after loadAd has returned, so
// a listener set just after loadAd (as the app does) still hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** Code of the error every load reports here. */
    private static final int NO_AD_NETWORK = 2;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Requests nothing. Posts onAdFailedToLoad to whichever listener is set when the main looper
     * runs it; nothing is reported once the view is destroyed.
     */
    public void loadAd(AdRequest request) {
        // Ignores the request and ad unit, while the SDK fetches an ad for the unit and calls
        // onAdLoaded when one fills.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(NO_AD_NETWORK, "No ad network in this build"));
                }
            }
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }
}

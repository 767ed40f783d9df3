// Stand-in for the AdMob SDK's InterstitialAd: there is no ad network here, so every load fails
// and no instance is ever handed to the app. The failure is posted on the main looper, after load
// has returned.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Code of the error every load reports here. */
    private static final int NO_AD_NETWORK = 2;

    protected InterstitialAd() {}

    /** Requests nothing; posts onAdFailedToLoad to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback callback) {
        // Ignores the ad unit and request, while the SDK fetches an interstitial and hands it to
        // onAdLoaded on success.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(NO_AD_NETWORK, "No ad network in this build"));
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}

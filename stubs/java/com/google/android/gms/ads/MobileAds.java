// Stand-in for the AdMob SDK's MobileAds: there is no ad network here, so initialising does
// nothing but report back that it is done.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    /** Told when initialize has finished; Kotlin callers pass a lambda. */
    public interface OnInitializationCompleteListener {
        /**
         * Takes no argument here; the SDK passes an InitializationStatus with each adapter's
         * state.
         */
        void onInitializationComplete();
    }

    private MobileAds() {}

    /** Does nothing: there is no SDK to start. */
    public static void initialize(Context context) {}

    /** Does nothing, then tells the listener on the main looper, after this call has returned. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }
}

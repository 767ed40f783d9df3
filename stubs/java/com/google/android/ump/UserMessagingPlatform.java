// Stand-in for the User Messaging Platform entry point: there is no consent service here, so the
// consent information always allows ads and no consent form is ever needed or shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    /** Told that the consent form step is over; here it ends with no form and no error. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed();
    }

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /** Shows no form (none is required); posts the listener on the main looper. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            final OnConsentFormDismissedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed();
            }
        });
    }
}

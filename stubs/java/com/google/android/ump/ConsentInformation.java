// Stand-in for the User Messaging Platform's ConsentInformation: there is no consent service
// here, so every update succeeds (reported on the main looper after the call returns) and ads may
// always be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    /** Told that the consent update has finished. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Told that the consent update failed; never called here. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure();
    }

    ConsentInformation() {}

    /** Contacts nothing; posts the success listener on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        if (onSuccess == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    /** Always true: no consent is needed here, so nothing stops ads being requested. */
    public boolean canRequestAds() {
        return true;
    }
}

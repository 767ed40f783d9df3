// Stand-in for the AdMob SDK's LoadAdError: the error every load reports here, because there is
// no ad network.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

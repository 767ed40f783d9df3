// Stand-in for the AdMob SDK's AdSize: only the adaptive banner size the app asks for. Nothing is
// ever drawn at that size, since no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Height in dp given to every banner size here; nothing is drawn, so it only fills the value. */
    private static final int BANNER_HEIGHT_DP = 50;

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** A banner as wide as asked (in dp), with a fixed height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The SDK instead works out the height from the width and the device's screen.
        return new AdSize(widthDp, BANNER_HEIGHT_DP);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp + "_as";
    }
}

// Stand-in for the Audience Network SDK's AdSize: only the banner size the app uses. Nothing is
// ever drawn at it, since no ad ever loads.
package com.facebook.ads;

public final class AdSize {

    /**
     * The only size here; the SDK also has BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    @Override
    public String toString() {
        return "AdSize(height " + heightDp + "dp)";
    }
}

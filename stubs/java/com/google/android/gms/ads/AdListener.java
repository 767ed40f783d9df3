// Stand-in for the AdMob SDK's AdListener: the banner events the app overrides, all empty by
// default. Here only onAdFailedToLoad is ever called, since there is no ad network.
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {}

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}

// Stand-in for the Audience Network SDK's InterstitialAdListener: the banner events plus the
// interstitial's own. Here only onError is ever called, since no interstitial ever loads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

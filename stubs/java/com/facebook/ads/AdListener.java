// Stand-in for the Audience Network SDK's AdListener: the banner events the app implements. Here
// only onError is ever called, since there is no ad network. Parameters carry no nullability
// annotations, so Kotlin may implement them with Ad or Ad?.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

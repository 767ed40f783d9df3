/*
 * Chooses which banner fills the ad area. A loaded Google banner is shown, and a failed one falls
 * back to a Facebook banner that is built and loaded in its place.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.view.View

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.teldarex.srtfileviewertranslator.R

class GoogleBannerAdListener(private val translations: Translations) : AdListener() {
    override fun onAdLoaded() {
        translations.adstxt!!.setVisibility(View.GONE)
        translations.ad_view_container!!.setVisibility(View.VISIBLE)
        translations.banner_container!!.setVisibility(View.GONE)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        translations.adstxt!!.setVisibility(View.GONE)
        translations.ad_view_container!!.setVisibility(View.GONE)
        translations.banner_container!!.setVisibility(View.VISIBLE)
        // The fallback AdView takes its unit id from the fbanner string resource and uses a
        // 50-high banner size. It is stored on Translations and added to the container before
        // loading.
        translations.adView = AdView(
            translations,
            translations.getResources().getString(R.string.fbanner),
            AdSize.BANNER_HEIGHT_50
        )
        translations.banner_container!!.addView(translations.adView)
        // This listener repeats the same visibility setup once the Facebook banner has loaded.
        val adListener = FacebookBannerListener(translations)
        val loadAdConfig: AdView.AdViewLoadConfig = translations.adView!!.buildLoadAdConfig()
            .withAdListener(adListener)
            .build()
        translations.adView!!.loadAd(loadAdConfig)
    }

    override fun onAdClicked() {}

    override fun onAdClosed() {}

    override fun onAdOpened() {}
}

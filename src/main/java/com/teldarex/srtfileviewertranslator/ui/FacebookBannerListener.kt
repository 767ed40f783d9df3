/*
 * Switches the banner area to the Facebook banner once it loads, hiding the text placeholder and
 * the Google ad container. Clicks, errors and impressions are ignored.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener

class FacebookBannerListener(private val translations: Translations) : AdListener {
    override fun onAdLoaded(ad: Ad) {
        translations.adstxt!!.setVisibility(View.GONE)
        translations.ad_view_container!!.setVisibility(View.GONE)
        translations.banner_container!!.setVisibility(View.VISIBLE)
    }

    override fun onAdClicked(ad: Ad) {}
    override fun onError(ad: Ad, adError: AdError) {}
    override fun onLoggingImpression(ad: Ad) {}
}

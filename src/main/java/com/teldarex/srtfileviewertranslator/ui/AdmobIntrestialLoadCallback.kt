/*
 * Keeps the interstitial ad stored on Translations in step with the latest load attempt. A loaded
 * ad is stored there, and a failed load sets it to null so no older ad remains.
 */
package com.teldarex.srtfileviewertranslator.ui

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobIntrestialLoadCallback(private val translations: Translations) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        translations.intrestial = interstitialAd
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        translations.intrestial = null
    }
}

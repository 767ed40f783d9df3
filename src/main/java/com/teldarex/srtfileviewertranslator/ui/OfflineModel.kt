/*
 * Shows the languages ML Kit can translate, marks which of them already have a model on the
 * device, and surrounds that screen with ads unless the stored "status" flag is true. onCreate
 * reads the flag and either hides the ad areas or sets up an AdMob banner with an Audience Network
 * banner as fallback. In the ad case it also preloads one interstitial from each network. It then
 * asks RemoteModelManager for the downloaded translate models, and the async callback builds a
 * sorted list of language codes and hands it, with the full language list, to OfflineModelAdapter.
 * Leaving by the back arrow or the back key goes through admobIntrestial, which finishes the
 * activity either at once or after an interstitial is dismissed.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.OfflineModelAdapter
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import java.util.ArrayList

class OfflineModel : AppCompatActivity() {
    /**
     * AdMob interstitial ready to show. The load callbacks set it, and it is cleared once shown or
     * when loading fails, so non-null means an ad is available.
     */
    var intrestial: InterstitialAd? = null
    var availableLangs: List<Translations.Companion.LanguageEquality>? = null
    var listLanguage: ArrayList<String>? = null
    var remoteModelManager: RemoteModelManager? = null
    var downloadrecycle: RecyclerView? = null
    var back: ImageView? = null
    /**
     * Read from the "status" preference in onCreate; when true no ad object is ever created, and
     * every lifecycle method skips the ad calls.
     */
    var adsstatus = false

    var mAdView: AdView? = null
    var adstxt: TextView? = null
    var ad_view_container: FrameLayout? = null
    var banner_container: LinearLayout? = null

    var adView: com.facebook.ads.AdView? = null
    /**
     * Audience Network interstitial, used only when no AdMob interstitial is ready.
     */
    var interstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * The global layout listener fires on every layout pass, so this flag makes the banner
     * configure and load only on the first pass.
     */
    var initialLayoutComplete = false

    /**
     * Each ad object may still be null, for example the Audience Network banner, which exists only
     * after the AdMob banner failed, so the safe calls skip the ones never built.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            mAdView?.destroy()
            adView?.destroy()
            interstitialAd?.destroy()
        }

        super.onDestroy()
    }

    override fun onPause() {
        if (!adsstatus)
            mAdView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!adsstatus)
            mAdView?.resume()
    }

    /**
     * Converts the width from pixels to dp, because the adaptive size takes dp. Example: 1080 px
     * at density 2.75 gives 392 dp, and an anchored banner sized for 392 dp in the current
     * orientation.
     */
    private val adSize: AdSize
        get() {
            // Use the container width for the ad, or the screen width if it has not been laid out yet.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = ad_view_container!!.width.toFloat()

            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Picks what happens on leaving the screen. A ready AdMob ad is shown first; otherwise a
     * loaded, valid Audience Network ad is shown; with neither, the activity just finishes. When
     * an ad is shown, finishing waits for its dismissal.
     */
    fun admobIntrestial() {
        if (intrestial != null) {
            intrestial!!.show(this)
            val adRequest = AdRequest.Builder().build()

            // On dismissal a new AdMob load is started before finish(), and its result is stored
            // in intrestial.
            intrestial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    InterstitialAd.load(
                        this@OfflineModel,
                        resources.getString(R.string.admobintrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                intrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                intrestial = null
                            }
                        })
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // An ad that cannot show is dropped and handled as a dismissed one, so the
                    // screen still closes.
                    intrestial = null
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad shows, so a later call does not reuse an ad that
                    // has already been displayed.
                    intrestial = null
                }
            }
        } else {
            // No Audience Network ad can be shown, so another AdMob load is requested and the
            // screen closes without an ad.
            if (interstitialAd == null || !interstitialAd!!.isAdLoaded || interstitialAd!!.isAdInvalidated) {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    this@OfflineModel,
                    resources.getString(R.string.admobintrestial),
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            intrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            intrestial = null
                        }
                    })
                finish()
            } else {

                // The InterstitialAdListener attached in onCreate finishes the activity when this
                // ad is dismissed.
                interstitialAd!!.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.offlinemodel)


        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        SubscribePerrfrences.init(this)
        // readbool returns a nullable value; false is passed as the default, so ads are shown
        // unless the flag was stored as true.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!

        // No ads for this user, so the ad text and both banner containers are removed from the
        // layout.
        if (adsstatus) {
            adstxt!!.visibility = View.GONE
            ad_view_container!!.visibility = View.GONE
            banner_container!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}
            mAdView = AdView(this)
            ad_view_container!!.addView(mAdView)


            // Banner setup waits for layout so that ad_view_container has a real width when adSize
            // is read.
            ad_view_container!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true

                    mAdView!!.adUnitId = getString(R.string.admobbanner)
                    mAdView!!.setAdSize(adSize)

                    // Create an ad request.
                    val adRequest = AdRequest.Builder().build()

                    mAdView!!.loadAd(adRequest)

                    // The listener is set after loadAd is called, so the load result arrives at
                    // this object.
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.VISIBLE
                            banner_container!!.visibility = View.GONE
                        }

                        // When the AdMob banner fails, its container is hidden and an Audience
                        // Network banner 50 dp tall is added to banner_container instead.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.GONE
                            banner_container!!.visibility = View.VISIBLE
                            adView = com.facebook.ads.AdView(
                                this@OfflineModel,
                                resources.getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            val adListener: com.facebook.ads.AdListener = object : com.facebook.ads.AdListener {
                                // An Audience Network banner error is ignored, so banner_container
                                // stays visible even if nothing loads.
                                override fun onError(ad: Ad?, adError: com.facebook.ads.AdError) {}
                                override fun onAdLoaded(ad: Ad?) {
                                    adstxt!!.visibility = View.GONE
                                    ad_view_container!!.visibility = View.GONE
                                    banner_container!!.visibility = View.VISIBLE
                                }
                                override fun onAdClicked(ad: Ad?) {}
                                override fun onLoggingImpression(ad: Ad?) {}
                            }
                            adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                        }

                        override fun onAdClicked() {}

                        override fun onAdClosed() {}

                        override fun onAdOpened() {}
                    }

                }


            }
        }

        // Both interstitials are loaded in advance so one can be ready when the user leaves the
        // screen.
        if (!adsstatus) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this@OfflineModel,
                resources.getString(R.string.admobintrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        intrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        intrestial = null
                    }
                })
            interstitialAd = com.facebook.ads.InterstitialAd(
                this@OfflineModel, resources.getString(R.string.fintrestial)
            )
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onError(ad: Ad?, adError: com.facebook.ads.AdError) {}
                override fun onAdLoaded(ad: Ad?) {}
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}

                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                // Closing the Audience Network ad ends the screen, the same as dismissing an AdMob
                // ad in admobIntrestial.
                override fun onInterstitialDismissed(ad: Ad?) {
                    finish()
                }
            }
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build())
        }


        // Must be set before attachAllLanguageModel, which dereferences it at once.
        remoteModelManager = RemoteModelManager.getInstance()
        attachAllLanguageModel()

        downloadrecycle = findViewById(R.id.downloadrecycle)
        downloadrecycle?.hasFixedSize()
        downloadrecycle?.layoutManager = LinearLayoutManager(this)
        // Set after the model query is started; the query's success listener runs later on the
        // main thread, after onCreate returns, and it reads this list.
        availableLangs = presentLanguage()


        back = findViewById(R.id.back)

        back?.setOnClickListener { v ->
            if (adsstatus) {
                finish()
            } else {
                admobIntrestial()
            }
        }

    }

    /**
     * Builds one LanguageEquality for every tag in TranslateLanguage.getAllLanguages().
     * fromLanguageTag is forced non-null because every tag comes from that same list.
     */
    fun presentLanguage(): List<Translations.Companion.LanguageEquality> {
        val languageModelList: MutableList<Translations.Companion.LanguageEquality> = ArrayList()
        for (lang in TranslateLanguage.getAllLanguages()) {
            val language = Translations.Companion.LanguageEquality(TranslateLanguage.fromLanguageTag(lang!!)!!)
            languageModelList.add(language)
        }
        return languageModelList
    }


    /**
     * Empties the current list and then queries again; when the query returns, a new list and a
     * new adapter replace the old ones.
     */
    fun refreshListAdapter() {
        listLanguage!!.clear()
        attachAllLanguageModel()
    }


    /**
     * Asks ML Kit which translate models are on the device and rebuilds the RecyclerView adapter
     * from the answer. Failures when starting the request, or inside the callback, are only
     * logged, so the previous adapter stays in place. A failed task has no failure listener, so
     * nothing happens in that case.
     */
    fun attachAllLanguageModel() {
        try {
            remoteModelManager!!.getDownloadedModels(TranslateRemoteModel::class.java)
                .addOnSuccessListener(object :
                    OnSuccessListener<Set<TranslateRemoteModel?>> {
                    override fun onSuccess(remoteModels: Set<TranslateRemoteModel?>) {
                        try {
                            // A new list is built on every query, so each adapter gets its own
                            // instance; its size matches the number of models.
                            listLanguage = ArrayList(remoteModels.size)

                            for (model in remoteModels) {
                                listLanguage!!.add(model!!.language)
                            }

                            // Language codes are sorted as strings, for example "de", "en", "fr",
                            // so the downloaded entries come in a fixed order.
                            listLanguage!!.sort()
                            val adapterList = OfflineModelAdapter(
                                this@OfflineModel,
                                availableLangs!!,
                                listLanguage!!
                            )

                            // Assigning a new adapter makes the whole list redraw with the latest
                            // download state.
                            downloadrecycle!!.adapter = adapterList
                        } catch (e: Exception) {
                            Log.e("OfflineModel", e.toString())
                        }
                    }
                })
        } catch (e: Exception) {
            Log.e("OfflineModel", e.toString())
        }
    }

    /**
     * Does the same as the back arrow: close at once when ads are off, otherwise go through
     * admobIntrestial.
     */
    override fun onBackPressed() {

        if (adsstatus) {
            finish()
        } else {
            admobIntrestial()
        }
    }
}

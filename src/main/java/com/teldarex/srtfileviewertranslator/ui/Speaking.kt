/*
 * Shows the text passed in the launching intent, reads it aloud through a text-to-speech helper
 * that highlights parts of the text view as it speaks, and shows ads around it unless a stored
 * "status" flag is true. onCreate reads that flag into adsstatus. When the flag is true it hides
 * every ad view. Otherwise it builds an AdMob banner that switches to a Facebook banner on
 * failure, and preloads one AdMob and one Facebook interstitial. Leaving the screen by the back
 * image or system back goes through admobIntrestial when ads are on, which shows whichever
 * interstitial is ready and finishes once it closes, or finishes at once.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.tts_engine.tts.builder.TextToSpeechHelper
import com.teldarex.srtfileviewertranslator.tts_engine.utils.highlightText

class Speaking : AppCompatActivity() {
    lateinit var text:TextView
    /**
     * AdMob banner, created in onCreate only when ads are on and placed inside ad_view_container;
     * otherwise it stays null, which is why the lifecycle overrides check it.
     */
    var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Facebook banner, created only after the AdMob banner fails to load, so it stays null
     * whenever AdMob succeeds.
     */
    var adView: com.facebook.ads.AdView? = null

    var adstxt: TextView? = null
    var ad_view_container: FrameLayout? = null
    var banner_container: LinearLayout? = null
    /**
     * Set on the first global layout of ad_view_container so the banner is configured and loaded
     * once, although the layout listener stays registered and fires on every later layout pass.
     */
    var initialLayoutComplete = false
    /**
     * Facebook interstitial loaded in onCreate; its listener finishes the activity when the ad is
     * dismissed.
     */
    var interstitialAd: InterstitialAd? = null
    lateinit var back:ImageView
    /**
     * AdMob interstitial ready to show, or null when none has loaded, a load failed, or the last
     * one was already shown.
     */
    var intrestial: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * True when the stored flag is set; then no ad is created or loaded and leaving the screen
     * finishes directly.
     */
    var adsstatus=false
    /**
     * Banners exist only when ads are on, and the Facebook one only after an AdMob failure, hence
     * the null checks.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            if (mAdView != null) {
                mAdView!!.destroy()
            }
            if (adView != null) {
                adView!!.destroy()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (!adsstatus) {
            if (mAdView != null) {
                mAdView!!.pause()
            }
        }
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        if (!adsstatus) {
            if (mAdView != null) {
                mAdView!!.resume()
            }
        }
    }
    /**
     * Read once, inside the first global-layout callback of onCreate, so ad_view_container must
     * already be looked up or the !! throws.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = ad_view_container!!.width.toFloat()

            // A container that has not been measured reports width 0, so the full screen width in
            // pixels stands in.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Pixels to dp, truncated: 1080 px at density 2.75 gives 392.7, so 392.
            val adWidth = (adWidthPixels / density).toInt()

            // Adaptive banner size for the container width in dp.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
    /**
     * Exit path when ads are on. It prefers a loaded AdMob interstitial, then a loaded Facebook
     * interstitial that is still valid. If neither is usable, it starts a fresh AdMob load and
     * finishes at once without waiting for that load.
     */
    fun admobIntrestial() {
        if (intrestial != null) {
            intrestial!!.show(this)
            // Request for the replacement ad loaded after this one is dismissed.
            val adRequest = AdRequest.Builder().build()
            intrestial!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    // Starts loading a new AdMob interstitial into intrestial, then finishes
                    // without waiting for that load.
                    override fun onAdDismissedFullScreenContent() {
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            this@Speaking,
                            this@Speaking.resources.getString(R.string.admobintrestial),
                            adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                    this@Speaking.intrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    this@Speaking.intrestial = null
                                }
                            })
                        finish()
                    }

                    // An ad that cannot show is dropped and handled as a dismissed one, so the
                    // screen still closes.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        this@Speaking.intrestial = null
                        onAdDismissedFullScreenContent()
                    }
                    // Clearing the field once shown means a later call will not try to show the
                    // same ad again and falls to the Facebook branch instead.
                    override fun onAdShowedFullScreenContent() {
                        this@Speaking.intrestial = null
                    }
                }
        } else {
            if (interstitialAd != null) {
                if (interstitialAd!!.isAdLoaded) {
                    // An invalidated Facebook ad is handled like no ad: start an AdMob load and
                    // finish.
                    if (interstitialAd!!.isAdInvalidated) {
                        val request = AdRequest.Builder().build()
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            this@Speaking,
                            this@Speaking.resources.getString(R.string.admobintrestial),
                            request,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                    this@Speaking.intrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    this@Speaking.intrestial = null
                                }
                            })
                        finish()
                    } else {
                        // No finish here; the Facebook listener set in onCreate finishes the
                        // activity when this ad is dismissed.
                        interstitialAd!!.show()
                    }
                } else {
                    // Facebook ad not loaded yet, so the same reload-and-finish path is taken.
                    val request = AdRequest.Builder().build()
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        this@Speaking,
                        this@Speaking.resources.getString(R.string.admobintrestial),
                        request,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {

                                this@Speaking.intrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                this@Speaking.intrestial = null
                            }
                        })
                    finish()
                }
            } else {
                val request = AdRequest.Builder().build()
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    this@Speaking,
                    this@Speaking.resources.getString(R.string.admobintrestial),
                    request,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                            this@Speaking.intrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            this@Speaking.intrestial = null
                        }
                    })
                finish()
            }
        }
    }
    /**
     * The ad views are looked up before the flag is read because both branches change their
     * visibility; the text and back button are set up after the ad setup in either case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.speaking)
        adstxt=findViewById(R.id.adstxt)
        ad_view_container=findViewById(R.id.ad_view_container)
        banner_container=findViewById(R.id.banner_container)

        SubscribePerrfrences.init(this)
        // readbool defaults to false, so ads stay on until the flag has been stored as true.
        adsstatus=SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus)
        {
            adstxt!!.visibility=View.GONE
            ad_view_container!!.visibility=View.GONE
            banner_container!!.visibility=View.GONE
        }
        else {
            // The completion callback is empty, so the banner and interstitial loads below go
            // ahead without waiting for initialization.
            MobileAds.initialize(this) {
            }

            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container!!.addView(mAdView)

            // The adaptive size depends on the container width, which is known only after layout,
            // so unit id, size and load wait for the first global layout.
            ad_view_container!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.adUnitId =
                        getString(R.string.admobbanner)
                    mAdView!!.setAdSize(adSize)
                    val adRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)

                    // The banner outcome decides which container is visible: success shows
                    // ad_view_container, failure hides it and switches to a Facebook banner in
                    // banner_container.
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdClicked() {

                        }

                        override fun onAdClosed() {


                        }

                        override fun onAdLoaded() {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.VISIBLE
                            banner_container!!.visibility = View.GONE
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.GONE
                            banner_container!!.visibility = View.VISIBLE

                            // Each AdMob failure callback creates and adds a new Facebook banner
                            // with the fixed 50 dp height.
                            adView = com.facebook.ads.AdView(
                                this@Speaking,
                                resources.getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            // Add the ad view to your activity layout
                            banner_container!!.addView(adView!!)
                            val adListener: com.facebook.ads.AdListener =
                                object : com.facebook.ads.AdListener {
                                    override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {
                                        // Ad error callback
                                    }

                                    // Repeats the visibility already set on AdMob failure; if the
                                    // Facebook load errors instead, banner_container stays visible
                                    // with no ad.
                                    override fun onAdLoaded(ad: Ad?) {
                                        adstxt!!.visibility = View.GONE
                                        ad_view_container!!.visibility = View.GONE
                                        banner_container!!.visibility = View.VISIBLE
                                    }

                                    override fun onAdClicked(ad: Ad?) {
                                        // Ad clicked callback
                                    }

                                    override fun onLoggingImpression(ad: Ad?) {
                                        // Ad impression logged callback
                                    }
                                }

                            // Request an ad
                            adView!!.loadAd(
                                adView!!.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build()
                            )
                        }


                        override fun onAdOpened() {
                        }
                    }
                }
            }
        }
        if (!adsstatus) {
            val adRequest1 = AdRequest.Builder().build()

            // Preloads so admobIntrestial can show an ad without waiting; the result, or null on
            // failure, lands in intrestial.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(this@Speaking, resources.getString(R.string.admobintrestial), adRequest1,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        this@Speaking.intrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        this@Speaking.intrestial = null
                    }
                })

            // Created and loaded alongside the AdMob one as the fallback admobIntrestial shows
            // when no AdMob ad is ready.
            interstitialAd = InterstitialAd(this, resources.getString(R.string.fintrestial))




            // Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener =
                object : InterstitialAdListener {

                    override fun onInterstitialDisplayed(ad: Ad?) {}
                    // Closing this ad is what ends the activity on the Facebook path.
                    override fun onInterstitialDismissed(ad: Ad?) {
                        finish()
                    }

                    override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {

                    }

                    override fun onAdLoaded(ad: Ad?) {


                    }

                    override fun onAdClicked(ad: Ad?) {}
                    override fun onLoggingImpression(ad: Ad?) {}
                }

            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )
        }
        text=findViewById(R.id.text)
        // getStringExtra returns null when the extra is absent, and the !! in the speak call then
        // throws.
        val txt=intent.getStringExtra("txt")
        text.setText(txt)

        // The activity is passed both as the context and as the lifecycle owner for the helper.
        speak(this, this, txt!!, text)

        back=findViewById(R.id.back)
        // Same exit rule as onBackPressed: finish directly with ads off, otherwise go through the
        // interstitial logic.
        back.setOnClickListener {


            if (adsstatus)
            {
                finish()
            }
            else {
                admobIntrestial()
            }

        }

    }
    /**
     * Chains the helper's builder calls: speak the whole message and turn on highlighting. On each
     * highlight event, the pair's two values go with the red colour resource to highlightText on
     * the given view. Completion and errors are only logged.
     */
    private fun speak(activity: Activity, owner: LifecycleOwner, message: String, txt: TextView) {
        TextToSpeechHelper.getInstance(activity)
            .registerLifecycle(owner).speak(message).highlight().onHighlight {
                highlightText(
                    txt,
                    it.first,
                    it.second,
                    R.color.red
                )
            }
            .onDone {

                    Log.d("TAG", "speak: done")

            }
            .onError {

                    Log.d("TAG", "speak: $it")

            }
    }

    /**
     * Replaces the default back handling, so with ads on the activity closes only through the
     * paths in admobIntrestial.
     */
    override fun onBackPressed() {

        if (adsstatus)
        {
            finish()
        }
        else {
            admobIntrestial()
        }
    }
}

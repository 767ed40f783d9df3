/*
 * Plays a subtitle file back one cue at a time on a timer, showing each cue's text, its
 * translation, its start and end times and its index. onCreate reads the file path and the
 * translation list from the intent, wires up the views and starts a getScript task that parses the
 * file off the main thread. Its onPostExecute fills arrayList and posts the shared runnable, which
 * reposts itself on handler every handler_time milliseconds until count passes the last cue. The
 * pause button sets play and the speed dialog sets handler_time, and the next tick reads both.
 * Unless a stored "status" flag is true, a banner is also shown, trying a
 * com.google.android.gms.ads banner first and a com.facebook.ads banner if that fails; the
 * lifecycle methods pause, resume and destroy it.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.utils.Parser

import java.io.File

class TranslationPlay : AppCompatActivity() {
    var subtitle: TextView? = null
    var translation: TextView? = null
    var starttimetxt: TextView? = null
    var endtimetxt: TextView? = null
    var serial: TextView? = null
    /**
     * Parsed cues in file order; empty until getScript's onPostExecute fills it, so nothing is
     * shown before parsing ends.
     */
    var arrayList = ArrayList<Script>()
    var pauseplay: ImageView? = null
    var path = ""
    var name: TextView? = null
    var back: ImageView? = null
    var arrayListtranslator = ArrayList<String>()
    /**
     * True while playback should run; the pause button flips it, and onPostExecute checks it so a
     * pause pressed during parsing keeps playback stopped.
     */
    var play = true
    /**
     * Index of the next cue to show; it is never reset, so after the last cue a press on play
     * posts a tick that finds count equal to arrayList.size and stops at once.
     */
    var count = 0
    /**
     * Delay in milliseconds between cues, set by the dialog to 2000, 1000 or 500. At 1000 the
     * first cue shows at once and the 30th shows about 29 seconds later.
     */
    var handler_time = 2000.toLong() // slow
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so the runnable already runs there and runOnUiThread runs its block directly.
     */
    var handler = Handler()
    var runnable: Runnable = object : Runnable {
        override fun run() {
            runOnUiThread {
                if (count < arrayList.size) {
                    subtitle!!.text = arrayList[count].text
                    // arrayListtranslator is read at the same index as arrayList, so the
                    // "translation" extra holds one entry per parsed cue, in the same order; a cue
                    // whose translation was still pending shows none.
                    translation!!.text = arrayListtranslator.getOrElse(count) { "" }
                    starttimetxt!!.text = arrayList[count].startTime
                    endtimetxt!!.text = arrayList[count].endTime
                    // Shows the zero-based index taken before the increment, so the first cue
                    // shows "0".
                    serial!!.text = "$count"
                    count++
                    // The next tick is scheduled with the delay current at this moment, so a speed
                    // picked in the settings dialog applies from the following cue on. After the
                    // last cue the tick stops.
                    handler.postDelayed(this, handler_time)
                } else {
                    removeThread()
                }
            }
        }
    }
    var setting: ImageView? = null
    var adstxt: TextView? = null
    var adsstatus = false
    var banner_container: LinearLayout? = null
    var ad_view_container: FrameLayout? = null
    var mAdView: AdView? = null
    var initialLayoutComplete = false
    var adView: com.facebook.ads.AdView? = null

    /**
     * Cancels any pending tick; count and play are left as they are, so playback can later
     * continue from the same cue.
     */
    fun removeThread() {
        handler.removeCallbacks(runnable!!)
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner; for example a 1080 px
     * container at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392.
     */
    private fun getAdSize(): AdSize? {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = ad_view_container!!.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(  /* context= */
                this, adWidth
        )
    }

    override fun onDestroy() {
        // Playback stops with the screen.
        removeThread()
        // Ad views exist only when the flag is false, and each may still be null if the layout
        // callback or the failure callback has not run yet.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.translationplay)
        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        SubscribePerrfrences.init(this)
        // Read with a default of false, so ads show unless the flag has been stored as true.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            adstxt!!.visibility = View.GONE
            ad_view_container!!.visibility = View.GONE
            banner_container!!.visibility = View.GONE
        } else {
            // The empty callback ignores the initialization result; the ad request below is made
            // regardless.
            MobileAds.initialize(this) {}
            // The banner is added to the container at once but only gets its size and unit id
            // after the first layout, because getAdSize needs the container's real width.
            mAdView = AdView(this)
            ad_view_container!!.addView(mAdView)

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            ad_view_container!!.viewTreeObserver.addOnGlobalLayoutListener {
                // The listener fires on every layout pass, so this flag limits the ad request to
                // the first pass.
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true

                    // Request an ad.
                    mAdView!!.adUnitId = getString(R.string.admobbanner)
                    mAdView!!.setAdSize(getAdSize()!!)
                    val adRequest =
                        AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)
                    // On load, only the Google container stays visible; on failure, the
                    // com.facebook.ads banner below takes its place in banner_container.
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.VISIBLE
                            banner_container!!.visibility = View.GONE
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.GONE
                            banner_container!!.visibility = View.VISIBLE
                            // Created only after the first banner has failed, and kept in adView
                            // so onDestroy can destroy it.
                            adView = com.facebook.ads.AdView(
                                this@TranslationPlay,
                                resources.getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )

                            // Add the ad view to your activity layout
                            banner_container!!.addView(adView)

                            // Request an ad
                            adView!!.loadAd(
                                adView!!.buildLoadAdConfig()
                                    .withAdListener(object : com.facebook.ads.AdListener {
                                        // A failure here leaves banner_container visible but
                                        // empty; no further fallback is tried.
                                        override fun onError(ad: Ad, adError: AdError) {
                                            // Ad error callback
                                        }

                                        override fun onAdLoaded(ad: Ad) {

                                            // Ad loaded callback
                                            adstxt!!.visibility = View.GONE
                                            ad_view_container!!.visibility = View.GONE
                                            banner_container!!.visibility = View.VISIBLE
                                        }

                                        override fun onAdClicked(ad: Ad) {
                                            // Ad clicked callback
                                        }

                                        override fun onLoggingImpression(ad: Ad) {
                                            // Ad impression logged callback
                                        }
                                    })
                                    .build()
                            )
                        }

                        override fun onAdClosed() {}
                        override fun onAdOpened() {}
                        override fun onAdClicked() {}
                    }
                }
            }
        }
        // Both extras are required: !! throws if the launching intent lacks "path" or
        // "translation".
        path = intent.getStringExtra("path")!!
        arrayListtranslator = intent.getStringArrayListExtra("translation")!!
        val file = File(path)
        name = findViewById(R.id.name)
        // The title is the last segment of the path, the file name.
        name!!.text = file.name.toString()
        back = findViewById(R.id.back)
        back!!.setOnClickListener { finish() }
        subtitle = findViewById(R.id.subtitle)
        translation = findViewById(R.id.translation)
        starttimetxt = findViewById(R.id.starttimetxt)
        endtimetxt = findViewById(R.id.endtimetxt)
        serial = findViewById(R.id.serial)
        pauseplay = findViewById(R.id.pauseplay)
        // When stopped, posting the runnable resumes from count at once; when running,
        // removeCallbacks drops the pending tick before the next cue is shown.
        pauseplay!!.setOnClickListener {
            if (!play) {
                play = true
                handler.post(runnable!!)
                pauseplay!!.setImageResource(R.drawable.ic_play_circle_filled)
            } else {
                play = false
                handler.removeCallbacks(runnable!!)
                pauseplay!!.setImageResource(R.drawable.ic_pause_circle_filled)
            }
        }
        // Parsing runs off the main thread, and playback starts only in onPostExecute, once
        // arrayList has been filled, unless the user paused it meanwhile.
        getScript().execute()
        setting = findViewById(R.id.setting)
        setting!!.setOnClickListener {
            // A new dialog is built on each tap; its buttons write handler_time directly, and
            // picking a speed does not close it.
            val dialog = Dialog(this@TranslationPlay)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.settingdialog)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            val close = dialog.findViewById<ImageView>(R.id.close)
            close.setOnClickListener { dialog.dismiss() }
            val low = dialog.findViewById<TextView>(R.id.low)
            val medium = dialog.findViewById<TextView>(R.id.medium)
            val fast = dialog.findViewById<TextView>(R.id.fast)
            // Black background with white text marks the current speed. handler_time only ever
            // holds one of these three values, so one of them is always marked.
            if (handler_time == 2000.toLong()) {
                low.setBackgroundColor(resources.getColor(R.color.black))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.white))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.black))
            } else if (handler_time == 1000.toLong()) {
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.black))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.white))
                fast.setTextColor(resources.getColor(R.color.black))
            } else if (handler_time == 500.toLong()) {
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.black))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.white))
            }
            low.setOnClickListener {
                handler_time = 2000.toLong()
                low.setBackgroundColor(resources.getColor(R.color.black))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.white))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.black))
            }
            medium.setOnClickListener {
                handler_time = 1000.toLong()
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.black))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.white))
                fast.setTextColor(resources.getColor(R.color.black))
            }
            fast.setOnClickListener {
                handler_time = 500.toLong()
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.black))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.white))
            }
            dialog.show()
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class getScript : AsyncTask<Void?, Void?, String>() {
        // Filled off the main thread and handed to arrayList in onPostExecute, so the runnable
        // never reads a list that is being filled.
        val scripts = ArrayList<Script>()

        /**
         * Returns an empty string; onPostExecute does not use the result.
         */
        override fun doInBackground(vararg voids: Void?): String {
            val subtitles =
                Parser.getSubtitlesFromFile(path, true)
            // Logs how many cues the parser returned before they are copied.
            Log.e("scriptlog", "" + subtitles.size)
            // A cue without times ends the list there, as it does in Translations, instead of
            // failing the screen.
            try {
                for (i in subtitles.indices) {
                    val id = subtitles[i].id
                    // The !! on text and the times throws for a cue missing any of them, which the
                    // catch below turns into a list cut short at that cue.
                    val text = subtitles[i].text!!
                    val startTime = subtitles[i].startTime!!
                    val endTime = subtitles[i].endTime!!
                    val script = Script(id, text, startTime, endTime)
                    scripts.add(script)
                }
            } catch (e: Exception) {
                Log.e("scriptlog", e.toString())
            }
            return ""
        }

        override fun onPostExecute(s: String) {
            // getScript is executed only once, from onCreate, so each cue is appended to arrayList
            // once; a second run would append duplicates.
            arrayList.addAll(scripts)
            // Playback starts unless the user paused it meanwhile, and a tick already pending is
            // replaced, so only one chain runs.
            handler.removeCallbacks(runnable!!)
            if (play) handler.post(runnable!!)
        }
    }
}

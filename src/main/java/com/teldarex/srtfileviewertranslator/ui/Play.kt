/*
 * Plays a subtitle file as a timed slideshow. The activity reads a file path from its intent and
 * parses the file into Script entries on a background AsyncTask. A Handler-driven runnable then
 * shows one entry at a time, with its start time, end time and index. The play/pause button and
 * the settings dialog both stop and restart that runnable chain through the shared play flag and
 * handler, and the dialog changes handler_time, the delay between entries. Unless a stored
 * "status" preference is true, it also lays out an adaptive AdMob banner once its container has a
 * size, and switches to an Audience Network banner if AdMob fails.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.model.Subtitle
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.utils.Parser

import java.io.File

class Play : AppCompatActivity() {
    /**
     * True while playback should run; onPostExecute reads it to decide whether to start, and the
     * play/pause button and the settings dialog flip it.
     */
    var play = true
    var setting :ImageView? = null
    var pauseplay :ImageView? = null
    var back :ImageView? = null
    var name :TextView? = null
    var subtitle :TextView? = null
    var starttimetxt :TextView? = null
    var endtimetxt :TextView? = null
    var serial :TextView? = null
    /**
     * Index of the next entry to show. It only grows, so pausing and resuming continue where
     * playback stopped and nothing rewinds to the start.
     */
    var count : Int = 0
    var arrayList = ArrayList<Script>()
    /**
     * Delay in milliseconds between entries: 2000, 1000 or 500, matching the low, medium and fast
     * choices in the settings dialog.
     */
    var handler_time: Long = 2000
    /**
     * Created while the activity is constructed on the main thread, so its callbacks run there;
     * every start, stop and reschedule of runnable goes through this one handler.
     */
    var handler = Handler()
    var path = ""

    // Shows the next subtitle line, then reschedules itself after handler_time
    var runnable: Runnable = object : Runnable {
        override fun run() {
            runOnUiThread(Runnable {
                // When arrayList is still empty, as before parsing finishes, this falls through to
                // removeThread and nothing is shown.
                if (count < arrayList.size) {
                    subtitle!!.setText(arrayList[count].text)
                    starttimetxt!!.setText(arrayList[count].startTime)
                    endtimetxt!!.setText(arrayList[count].endTime)
                    // Shows the zero-based index before the increment, so the first entry reads
                    // "0".
                    serial!!.setText("" + count)
                    count++
                    // Rescheduled only while a line was shown, so the next line appears one
                    // handler_time later; a speed picked in the dialog applies from the next tick
                    // on. After the last line the tick stops.
                    handler.postDelayed(this, handler_time)
                } else {
                    removeThread()
                }
            })
        }
    }
    /**
     * Cancels any pending tick but leaves play unchanged, so the button icon stays as it was.
     */
    fun removeThread() {
        handler.removeCallbacks(runnable)
    }

    var adstxt: TextView? = null
    /**
     * True when the "status" preference is set; ads are then never created, and the lifecycle
     * methods skip every ad call.
     */
    var adsstatus: Boolean = false
    var adView: AdView? = null
    var mAdView: com.google.android.gms.ads.AdView? = null

    var ad_view_container : FrameLayout? = null
    var banner_container : LinearLayout? = null


    override fun onDestroy() {
        // Playback stops with the screen.
        removeThread()
        // With ads off neither banner exists, so only the ad-enabled path destroys them.
        if (!adsstatus) {
            mAdView?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (!adsstatus) {
            mAdView?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!adsstatus) {
            mAdView?.resume()
        }
    }

    /**
     * Guards the global layout listener, which stays registered and fires on every layout pass, so
     * the banner is sized and requested only on the first pass.
     */
    var initialLayoutComplete = false

    /**
     * Converts the container width from pixels to dp for the adaptive banner, and uses the full
     * screen width when the container has not been measured yet. For example, 1080 pixels at
     * density 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play)
        adstxt = findViewById(R.id.adstxt)

        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container);

        // The preferences helper is initialised before the read, and a missing "status" key counts
        // as false, so ads are shown by default.
        SubscribePerrfrences.init(this)
        adsstatus = SubscribePerrfrences.readbool("status", false)!!

        if (adsstatus) {
            adstxt!!.setVisibility(View.GONE)
            ad_view_container!!.setVisibility(View.GONE)
            banner_container!!.setVisibility(View.GONE)


        } else {
            // Initialisation starts with an empty callback; the banner below is set up without
            // waiting for it to finish.
            MobileAds.initialize(this) {}
            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container!!.addView(mAdView)

            ad_view_container!!.getViewTreeObserver().addOnGlobalLayoutListener(
                object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {

                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true

                            // The unit id and size are both set before loadAd. The size needs the
                            // container's measured width, which is why this setup waits for
                            // layout.
                            mAdView!!.adUnitId = getString(R.string.admobbanner)
                            val adSize: AdSize = getAdSize()
                            mAdView!!.setAdSize(adSize)

                            val adRequest = AdRequest.Builder().build()
                            mAdView!!.loadAd(adRequest)

                            mAdView!!.setAdListener(object : AdListener() {
                                override fun onAdLoaded() {
                                    adstxt!!.setVisibility(View.GONE)
                                    ad_view_container!!.setVisibility(View.VISIBLE)
                                    banner_container!!.setVisibility(View.GONE)


                                }

                                // Falls back to an Audience Network banner when AdMob fails
                                override fun onAdFailedToLoad(adError: LoadAdError) {

                                    adstxt!!.setVisibility(View.GONE)
                                    ad_view_container!!.setVisibility(View.GONE)
                                    banner_container!!.setVisibility(View.VISIBLE)


                                    // Each AdMob failure adds a new Audience Network banner to
                                    // banner_container; the adView field keeps only the latest one
                                    // for onDestroy.
                                    adView = AdView(
                                        this@Play,
                                        this@Play.resources.getString(R.string.fbanner),
                                        com.facebook.ads.AdSize.BANNER_HEIGHT_50
                                    )
                                    banner_container!!.addView(adView)
                                    val adListener: com.facebook.ads.AdListener =
                                        object : com.facebook.ads.AdListener {
                                            override fun onAdLoaded(ad: Ad) {
                                                adstxt!!.setVisibility(View.GONE)
                                                ad_view_container!!.setVisibility(View.GONE)
                                                banner_container!!.setVisibility(View.VISIBLE)

                                            }

                                            override fun onError(ad: Ad, adError: AdError) {
                                            }

                                            override fun onAdClicked(ad: Ad) {}
                                            override fun onLoggingImpression(ad: Ad) {}
                                        }
                                    adView!!.loadAd(
                                        adView!!.buildLoadAdConfig().withAdListener(adListener).build()
                                    )

                                }

                                override fun onAdClicked() {
                                }

                                override fun onAdClosed() {
                                }

                                override fun onAdOpened() {

                                }
                            })
                        }
                    }
                }
            )
        }




        // The activity needs a "path" extra; if it is missing, the !! throws and the screen fails
        // to open.
        path = intent.getStringExtra("path")!!
        val file = File(path)

        name = findViewById(R.id.name)
        name!!.setText("" + file.getName().toString())
        back = findViewById(R.id.back)
        back!!.setOnClickListener {
            finish()
        }
        subtitle = findViewById(R.id.subtitle)
        starttimetxt = findViewById(R.id.starttimetxt)
        endtimetxt = findViewById(R.id.endtimetxt)
        serial = findViewById(R.id.serial)
        pauseplay = findViewById(R.id.pauseplay)
        // The icon shows ic_play_circle_filled while playing and ic_pause_circle_filled while
        // paused. Resuming posts runnable with no delay, so the next entry appears at once rather
        // than after handler_time.
        pauseplay!!.setOnClickListener {
            if (!play){
                play = true
                handler.post(runnable)
                pauseplay!!.setImageResource(R.drawable.ic_play_circle_filled)
            }else{
                play = false
                handler.removeCallbacks(runnable)
                pauseplay!!.setImageResource(R.drawable.ic_pause_circle_filled)

            }
        }
        // Parsing starts after pauseplay and its listener are set up. A tap before parsing
        // finishes plays from a list that is still empty.
        getScript().execute()
        setting = findViewById(R.id.setting)
        setting!!.setOnClickListener {
            // Opening the settings pauses playback the same way the pause button does.
            play = false
            handler.removeCallbacks(runnable)
            pauseplay!!.setImageResource(R.drawable.ic_pause_circle_filled)

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.settingdialog)
            dialog.setCanceledOnTouchOutside(false)
            // Only the close button resumes playback; a dialog dismissed with the back key leaves
            // it paused.
            dialog.setCancelable(true)
            val close = dialog.findViewById<ImageView>(R.id.close)
            close.setOnClickListener {
                dialog.dismiss()
                play = true
                handler.post(runnable)
                pauseplay!!.setImageResource(R.drawable.ic_play_circle_filled)

            }
            val low = dialog.findViewById<TextView>(R.id.low)
            val medium = dialog.findViewById<TextView>(R.id.medium)
            val fast = dialog.findViewById<TextView>(R.id.fast)

            // Highlights the current speed with a black background and white text. The listeners
            // below keep that highlight in step with handler_time, so exactly one of the three
            // choices is marked.
            if (handler_time == 2000L) {
                low.setBackgroundColor(resources.getColor(R.color.black))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.white))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.black))
            } else if (handler_time == 1000L) {
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.black))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.white))
                fast.setTextColor(resources.getColor(R.color.black))
            }
            else if (handler_time == 500L) {
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.black))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.white))
            }
            // Choosing a speed only stores the delay and moves the highlight; nothing restarts
            // until close is tapped.
            low.setOnClickListener {
                handler_time = 2000
                low.setBackgroundColor(resources.getColor(R.color.black))
                medium.setBackgroundColor(resources.getColor(R.color.white))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.white))
                medium.setTextColor(resources.getColor(R.color.black))
                fast.setTextColor(resources.getColor(R.color.black))
            }
            medium.setOnClickListener {
                handler_time = 1000
                low.setBackgroundColor(resources.getColor(R.color.white))
                medium.setBackgroundColor(resources.getColor(R.color.black))
                fast.setBackgroundColor(resources.getColor(R.color.white))
                low.setTextColor(resources.getColor(R.color.black))
                medium.setTextColor(resources.getColor(R.color.white))
                fast.setTextColor(resources.getColor(R.color.black))
            }
            fast.setOnClickListener {
                handler_time = 500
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
    /**
     * An AsyncTask instance runs once, so onCreate builds a fresh one for each launch of the
     * screen.
     */
    inner class getScript : AsyncTask<Void, Void, String>() {
        // Filled off the main thread and handed to arrayList in onPostExecute, so the runnable
        // never reads a list that is being filled.
        val scripts = ArrayList<Script>()

        /**
         * Runs off the main thread and appends to scripts; playback only starts in onPostExecute.
         */
        override fun doInBackground(vararg params: Void): String {
            // Any exception thrown by the parser, or by a null field below, ends the loop and is
            // reported as a toast.
            try {
                val dataList:ArrayList<Subtitle> = Parser.getSubtitlesFromFile(path, true)

                // Logs how many entries the parser returned, before any of them are checked for
                // nulls.
                Log.e("sampleuser", "" + dataList.size)
                for (s in dataList) {
                    val id = s.id
                    // A null text, start or end time throws here and lands in the catch; entries
                    // added before that one stay in scripts and will still play.
                    val text = s.text!!
                    val startTime = s.startTime!!
                    val endTime = s.endTime!!

                    val script = Script(id, text, startTime, endTime)
                    scripts.add(script)

                }

            }catch (e : Exception){
                // The toast must be shown from the main thread, so it is posted there from this
                // background method.
                runOnUiThread {
                    Toast.makeText(
                        this@Play, "Issue with File\n" + "Try Again", Toast.LENGTH_LONG
                    ).show()
                }
            }
            return ""
        }
        override fun onPostExecute(result: String) {
            // Appends rather than replaces, so entries are added after whatever arrayList already
            // held.
            arrayList.addAll(scripts)
            // Starts playback even when parsing failed, unless the user paused it meanwhile. A
            // tick already pending is replaced, so only one chain runs.
            handler.removeCallbacks(runnable)
            if (play) handler.post(runnable)
        }
    }

}

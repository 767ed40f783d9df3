/*
 * Builds an SRT subtitle file by hand: a dialog collects each line's start time, end time and
 * text, the lines are shown in a RecyclerView, and on save they are written to a new ".srt" file
 * in the public Documents folder under "Srt File". Entries live in arrayList as Script objects,
 * and countline supplies their sequence numbers. The last entered end time is kept so the next
 * entry starts from it. A stored "status" flag decides the save path: when it is true ads are
 * hidden and the file is written at once; otherwise the write runs after an interstitial is
 * dismissed, or directly when no interstitial is ready.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Environment.getExternalStoragePublicDirectory
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.CreateAdapter
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences

import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * The activity is the only owner of the subtitle list; convertText, refresh and deleteSubtitle all
 * work on arrayList, and convertText also reads srtfilename.
 */
class Create : AppCompatActivity() {
    var layoutno: RelativeLayout? = null
    private var adapter: CreateAdapter? = null
    var save: FloatingActionButton? = null
    var back: ImageView? = null
    var addline: RelativeLayout? = null
    private var linelist: RecyclerView? = null
    /**
     * lasth, lastm, lasts and lastms hold the end time of the most recently added line as typed
     * text. The add dialog copies them into the start fields so consecutive lines follow on from
     * each other.
     */
    var lasth = "00"
    var lastm: String = "00"
    var lasts: String = "00"
    var lastms: String = "0000"
    /**
     * Next sequence number for a new line. It only ever grows, so after deleteSubtitle the
     * remaining entries keep the numbers they were created with.
     */
    var countline = 1
    var arrayList = ArrayList<Script>()
    /**
     * Base name typed in the save dialog; convertText appends a seconds count and ".srt" to it.
     */
    var srtfilename: String = ""
    /**
     * Facebook interstitial. Its dismiss listener writes the file, so showing it is how the ad
     * path hands control back to saving.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * AdMob interstitial, or null when none is loaded or after one has been shown. admobIntrestial
     * tries it before the Facebook one.
     */
    var intrestial: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    var adstxt: TextView? = null
    var adView: com.facebook.ads.AdView? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * True when the stored "status" flag is set. In that case no ad objects are created, so every
     * ad call below is guarded by it.
     */
    var adsstatus = false
    var ad_view_container: FrameLayout? = null
    /**
     * Guards the global-layout listener so the banner is configured and loaded only on the first
     * layout pass.
     */
    var initialLayoutComplete = false
    var banner_container: LinearLayout? = null

    /**
     * Banner views are destroyed only when ads were set up; either one may still be null, for
     * example when AdMob loaded and no Facebook banner was ever made.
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

    /**
     * Pauses the AdMob banner with the activity. onResume mirrors this after super.onResume.
     */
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
     * Computes an anchored adaptive banner size in dp from the container width. Example: a 1080 px
     * container at density 2.75 gives 1080 / 2.75 = 392 dp.
     */
    private val adSize: AdSize
        private get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display =
                windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = ad_view_container!!.width.toFloat()
            // Before the container has been laid out its width is 0, so the full screen width is
            // used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Sets up the ad layout, the ad loading, and the add, back and save handlers. Ad setup must
     * come first because later views and handlers rely on adsstatus.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create)
        adstxt = findViewById<TextView>(R.id.adstxt)
        ad_view_container =
            findViewById<FrameLayout>(R.id.ad_view_container)
        banner_container =
            findViewById<LinearLayout>(R.id.banner_container)

        // The preferences helper is initialised with this context before readbool is used.
        SubscribePerrfrences.init(this@Create)
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            adstxt!!.visibility = GONE
            ad_view_container!!.visibility = GONE
            banner_container!!.visibility = GONE
        } else {
            // The initialisation callback is empty; banner loading starts independently once the
            // container has been laid out.
            MobileAds.initialize(
                this@Create
            ) { }

            // The AdView is added to the container right away, but its unit and size are set only
            // in the layout listener. The size depends on the container's measured width.
            mAdView = com.google.android.gms.ads.AdView(this@Create)
            ad_view_container!!.addView(mAdView)
            // This listener can fire on every layout pass and is never removed, so the
            // initialLayoutComplete flag turns every call after the first into a no-op.
            ad_view_container!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.setAdUnitId(getString(R.string.admobbanner))

                    // Get Ad size
                    val adSize: AdSize = adSize

                    // Set Ad size
                    mAdView!!.setAdSize(adSize)

                    // Create an ad request.
                    val adRequest =
                        AdRequest.Builder().build()

                    // Start loading the ad in the background.
                    mAdView!!.loadAd(adRequest)

                    // Banner fallback chain. An AdMob success shows its container; a failure hides
                    // it and loads a Facebook banner into banner_container instead. The adstxt
                    // label is hidden in every outcome.
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            adstxt!!.visibility = GONE
                            ad_view_container!!.visibility = VISIBLE
                            banner_container!!.visibility = GONE
                        }

                        override fun onAdClosed() {}
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            adstxt!!.visibility = GONE
                            ad_view_container!!.visibility = GONE
                            banner_container!!.visibility = VISIBLE
                            // A new Facebook AdView is created for each AdMob failure and added to
                            // banner_container. The adView field keeps only the latest one, which
                            // onDestroy then destroys.
                            adView = com.facebook.ads.AdView(
                                this@Create,
                                resources.getString(R.string.fbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            val loadAdConfig: com.facebook.ads.AdListener = object : com.facebook.ads.AdListener {
                                override fun onAdLoaded(ad: Ad) {
                                    adstxt!!.visibility = GONE
                                    ad_view_container!!.visibility = GONE
                                    banner_container!!.visibility = VISIBLE
                                }

                                override fun onAdClicked(ad: Ad) {}
                                override fun onLoggingImpression(ad: Ad) {}
                                // On a Facebook banner error nothing changes, so banner_container
                                // stays visible but empty.
                                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                            }
                            adView!!.loadAd(
                                adView!!.buildLoadAdConfig().withAdListener(loadAdConfig).build()
                            )
                        }

                        override fun onAdOpened() {}
                        override fun onAdClicked() {}
                    }
                }
            }
        }
        // Both interstitials are loaded up front so that one may be ready by the time the user
        // saves.
        if (!adsstatus) {
            val adRequest2 = AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this@Create,
                resources.getString(R.string.admobintrestial),
                adRequest2,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        intrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        intrestial = null
                    }
                })
            // The Facebook interstitial is built and loaded once here; admobIntrestial later
            // checks its loaded and invalidated state before showing it.
            interstitialAd = InterstitialAd(
                this@Create,
                resources.getString(R.string.fintrestial)
            )
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial displayed callback
                }

                // Closing the Facebook interstitial is the point where the file gets written on
                // that path. Documents and its "Srt File" subfolder are created if missing, then
                // convertText runs.
                override fun onInterstitialDismissed(ad: Ad) {
                    val file = File(
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                            .toString()
                    )
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    val path =
                        File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                    val file2 = File(path)
                    if (!file2.exists()) {
                        file2.mkdirs()
                    }
                    // AsyncTask.execute must be called on the main thread; ad listener callbacks
                    // run there.
                    convertText(path).execute()
                }

                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                override fun onAdLoaded(ad: Ad) {
                    // Interstitial loaded callback
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )

        }
        layoutno = findViewById<RelativeLayout>(R.id.layoutno)
        save = findViewById<FloatingActionButton>(R.id.save)
        back = findViewById<ImageView>(R.id.back)
        // Closing the activity discards arrayList; nothing is stored until save is used.
        back!!.setOnClickListener(View.OnClickListener {
            finish()
        })
        addline = findViewById<RelativeLayout>(R.id.addline)
        // Each tap builds a fresh dialog. Its done handler closes over that dialog's fields and
        // over the activity's shared state.
        addline!!.setOnClickListener(View.OnClickListener {
            val addlineDialog = Dialog(this@Create)
            addlineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            addlineDialog.setContentView(R.layout.lineadddialaog)
            addlineDialog.setCanceledOnTouchOutside(false)
            addlineDialog.setCancelable(true)
            val done: RelativeLayout = addlineDialog.findViewById<RelativeLayout>(R.id.done)
            val close: ImageView = addlineDialog.findViewById<ImageView>(R.id.close)
            close.setOnClickListener(View.OnClickListener { addlineDialog.dismiss() })
            // Shows the sequence number the new line will get, which is the current countline.
            addlineDialog.findViewById<TextView>(R.id.serial).text = "" + countline
            val hour: EditText = addlineDialog.findViewById<EditText>(R.id.hour)
            val minute: EditText = addlineDialog.findViewById<EditText>(R.id.minute)
            val second: EditText = addlineDialog.findViewById<EditText>(R.id.second)
            val milisecond: EditText = addlineDialog.findViewById<EditText>(R.id.milisecond)
            // LengthFilter caps the number of characters typed: two for hours, minutes and
            // seconds, three for milliseconds.
            hour.filters = arrayOf<InputFilter>(LengthFilter(2))
            minute.filters = arrayOf<InputFilter>(LengthFilter(2))
            second.filters = arrayOf<InputFilter>(LengthFilter(2))
            milisecond.filters = arrayOf<InputFilter>(LengthFilter(3))
            // The previous end time is copied into the start fields only after at least one line
            // has been added, since before that all four still hold their initial values.
            if (lasth != "00" || lastm != "00" || lasts != "00" || lastms != "0000") {
                hour.setText("" + lasth)
                minute.setText("" + lastm)
                second.setText("" + lasts)
                milisecond.setText("" + lastms)
            }
            val ehour: EditText = addlineDialog.findViewById<EditText>(R.id.ehour)
            val eminute: EditText = addlineDialog.findViewById<EditText>(R.id.eminute)
            val esecond: EditText = addlineDialog.findViewById<EditText>(R.id.esecond)
            val emilisecond: EditText = addlineDialog.findViewById<EditText>(R.id.emilisecond)
            ehour.filters = arrayOf<InputFilter>(LengthFilter(2))
            eminute.filters = arrayOf<InputFilter>(LengthFilter(2))
            esecond.filters = arrayOf<InputFilter>(LengthFilter(2))
            emilisecond.filters = arrayOf<InputFilter>(LengthFilter(3))
            val text: EditText = addlineDialog.findViewById<EditText>(R.id.subtitletxt)
            // Fields are checked in order: start hour, minute, second, millisecond, then the same
            // for the end time, then the text. Only the first empty field gets an error. The
            // dialog stays open until every field is filled.
            done.setOnClickListener(View.OnClickListener {
                if (TextUtils.isEmpty(hour.text.toString())) {
                    hour.error = "Enter Start Hour time"
                } else if (TextUtils.isEmpty(minute.text.toString())) {
                    minute.error = "Enter Start Minute time"
                } else if (TextUtils.isEmpty(second.text.toString())) {
                    second.error = "Enter Start Second time"
                } else if (TextUtils.isEmpty(milisecond.text.toString())) {
                    milisecond.error = "Enter Start Milli second time"
                } else if (TextUtils.isEmpty(ehour.text.toString())) {
                    ehour.error = "Enter End Hour time"
                } else if (TextUtils.isEmpty(eminute.text.toString())) {
                    eminute.error = "Enter End Minute time"
                } else if (TextUtils.isEmpty(esecond.text.toString())) {
                    esecond.error = "Enter End Second time"
                } else if (TextUtils.isEmpty(emilisecond.text.toString())) {
                    emilisecond.error = "Enter End Milli second time"
                } else if (TextUtils.isEmpty(text.text.toString())) {
                    text.error = "Enter Subtitle Text"
                } else {
                    // The end time is stored raw, before padding, so the next dialog shows exactly
                    // what was typed, for example "5" rather than "05".
                    lasth = ehour.text.toString()
                    lastm = eminute.text.toString()
                    lasts = esecond.text.toString()
                    lastms = emilisecond.text.toString()
                    // The time is formatted as SRT needs: "HH:MM:SS,mmm". For example, 0, 1, 2 and
                    // 5 become "00:01:02,005". Padding calls toInt, so text that is not a plain
                    // integer throws.
                    val startTime: String =
                        padTwoDigits(hour.text.toString()) + ":" + padTwoDigits(minute.text.toString()) + ":" + padTwoDigits(
                            second.text.toString()
                        ) + "," + padThreeDigits(milisecond.text.toString())
                    val endTime: String =
                        padTwoDigits(ehour.text.toString()) + ":" + padTwoDigits(eminute.text.toString()) + ":" + padTwoDigits(
                            esecond.text.toString()
                        ) + "," + padThreeDigits(emilisecond.text.toString())
                    // The Script gets countline as its id. The text is kept as typed, including
                    // any newlines, and convertText writes it that way.
                    val script = Script(countline, text.text.toString(), startTime, endTime)
                    arrayList.add(script)
                    // countline is advanced only after a successful add, so a cancelled dialog
                    // does not use up a number.
                    countline++
                    addlineDialog.dismiss()
                    // The dialog is closed before the list is rebuilt, so the new row appears with
                    // the placeholder hidden.
                    refresh()
                }
            })
            addlineDialog.show()
        })
        linelist = findViewById<RecyclerView>(R.id.linelist)
        // arrayList is still empty when onCreate reaches this point, so the first screen shows the
        // no-data layout with save hidden. The list takes over after refresh.
        if (arrayList.size != 0) {
            layoutno!!.visibility = GONE
            save!!.visibility = VISIBLE
            linelist!!.setHasFixedSize(true)
            linelist!!.layoutManager = LinearLayoutManager(this@Create)
            adapter = CreateAdapter(arrayList, this@Create)
            linelist!!.adapter = adapter
        } else {
            save!!.visibility = GONE
            layoutno!!.visibility = VISIBLE // no  data
        }
        // Saving asks for a base name first. The write then happens directly or after an
        // interstitial, depending on adsstatus.
        save!!.setOnClickListener(View.OnClickListener {
            val addnameDialog = Dialog(
                this@Create
            )
            addnameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            addnameDialog.setContentView(R.layout.filenamedialog)
            addnameDialog.setCanceledOnTouchOutside(false)
            addnameDialog.setCancelable(true)
            val save: AppCompatButton = addnameDialog.findViewById<AppCompatButton>(R.id.save)
            val name: EditText = addnameDialog.findViewById<EditText>(R.id.name)
            val close: ImageView = addnameDialog.findViewById<ImageView>(R.id.close)
            close.setOnClickListener {
                addnameDialog.dismiss()
            }
            save.setOnClickListener(View.OnClickListener {
                // An empty name only sets an error and keeps the dialog open. Any other text is
                // used unchanged as the start of the file name.
                if (TextUtils.isEmpty(name.text.toString())) {
                    name.error = "Enter Srt Subtitle File Name"
                } else {
                    addnameDialog.dismiss()
                    srtfilename = name.text.toString()
                    // Without ads, Documents and "Srt File" are created if needed and the file is
                    // written straight away.
                    if (adsstatus) {
                        val file = File(
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                .toString()
                        )
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val path =
                            File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                        val file2 = File(path)
                        if (!file2.exists()) {
                            file2.mkdirs()
                        }
                        convertText(path).execute()
                    } else {
                        // With ads, the write is deferred to admobIntrestial, which either shows
                        // an ad and writes on dismissal or writes directly when no ad is ready.
                        admobIntrestial()
                    }
                }
            })
            addnameDialog.show()
        })
    }

    /**
     * Pads hour, minute and second values to two digits by way of their integer value. "7" gives
     * "07", "05" gives "05" and "12" gives "12". Values of 10 or more are returned unpadded.
     */
    @SuppressLint("SetTextI18n")
    fun padTwoDigits(value: String): String {
        val ms = value.toInt()
        var finaldata: String = ""
        finaldata = if (ms < 10) {
            "0$ms"
        } else {
            "" + ms
        }
        return finaldata
    }

    /**
     * Pads the millisecond value to three digits by way of its integer value, so leading zeros
     * that were typed are normalised. "007" gives 7 and then "007". Values of 100 or more are
     * returned as is.
     */
    @SuppressLint("SetTextI18n")
    fun padThreeDigits(value: String): String {
        // Millisecond field: padded to three digits ("5" becomes "005", "50" becomes "050").
        val ms = value.toInt()
        var finaldata: String = ""
        if (ms < 10) {
            finaldata = "00$ms"
        } else if (ms < 100) {
            finaldata = "0$ms"
        } else {
            finaldata = "" + ms
        }
        return finaldata
    }

    /**
     * Switches between the list and the empty placeholder. While the list has entries, a new
     * CreateAdapter is built over the same arrayList on every call, so each add redraws the whole
     * list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        if (arrayList.size != 0) {
            layoutno!!.visibility = GONE
            save!!.visibility = VISIBLE
            linelist!!.setHasFixedSize(true)
            linelist!!.layoutManager = LinearLayoutManager(this@Create)
            adapter = CreateAdapter(arrayList, this@Create)
            linelist!!.adapter = adapter
        } else {
            save!!.visibility = GONE
            layoutno!!.visibility = VISIBLE // no  data
        }
    }

    /**
     * Removes one entry by list position and redraws. removeAt throws if the position is out of
     * range. If this empties the list, refresh keeps the old adapter, which shares arrayList, so
     * the notify call below clears its rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun deleteSubtitle(position: Int) {
        arrayList.removeAt(position)
        refresh()
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Writes arrayList to an SRT file on a background thread. A non-cancelable progress dialog is
     * shown from construction until onPostExecute, so the user cannot edit the list while it is
     * being written.
     */
    @SuppressLint("StaticFieldLeak")
    inner class convertText(var paths: String) : AsyncTask<Void, Void, String>() {
        var dialog: AlertDialog? = null

        /**
         * The dialog is created and shown as soon as the task is constructed, which happens on the
         * main thread at each call site before execute.
         */
        init {
            val builder = AlertDialog.Builder(this@Create)
            builder.setCancelable(false)
            builder.setView(R.layout.dialog)
            dialog = builder.create()
            dialog!!.show()
        }

        /**
         * Returns the message text for the toast rather than throwing, so an IOException shows up
         * as the "Not Created" message.
         */
        override fun doInBackground(vararg params: Void): String {
            // Seconds since the epoch are appended to the name so that repeated saves with the
            // same name make separate files. A name "movie" with a seconds value of 42 gives
            // "movie42.srt".
            val index = ("" + System.currentTimeMillis() / 1000)
            try {
                // FileWriter creates or overwrites the file at this path; the folder is expected
                // to exist already, as every caller creates it first.
                val outputFile = File(paths + "/" + srtfilename + index + ".srt")
                val os = FileWriter(outputFile)
                // Each entry becomes an SRT block of number, time line and text, followed by a
                // blank line. For example: "1\n00:00:01,000 --> 00:00:03,500\nHello\n\n".
                for (i in arrayList.indices) {
                    os.append(
                        arrayList[i].id
                            .toString() + "\n" + arrayList[i].startTime + " --> " + arrayList[i].endTime + "\n" + arrayList[i].text
                    )
                    os.append("\n\n")
                }
                os.flush()
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
                // The exception is caught, so onPostExecute still runs and the progress dialog is
                // dismissed.
                return "Srt Subtitle File Not Created"
            }
            return "Created Srt Subtitle File Successfully"
        }

        // The outcome is told only once the file is written, or has failed.
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            Toast.makeText(this@Create, s, Toast.LENGTH_LONG).show()
            dialog!!.dismiss()
        }
    }

    /**
     * Picks how to get to the file write. A loaded AdMob interstitial is shown first; otherwise
     * the Facebook one is shown if it is loaded and still valid. In every other case a new AdMob
     * interstitial load is started for the next save and the file is written at once.
     */
    fun admobIntrestial() {
        if (intrestial != null) {
            // The callback is set right after show, and its dismiss handler writes the file.
            intrestial!!.show(this@Create)
            val adRequest = AdRequest.Builder().build()
            intrestial!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // An ad that cannot show is dropped and handled as a dismissed one, so the
                        // file is still written.
                        intrestial = null
                        onAdDismissedFullScreenContent()
                    }

                    // After the ad closes, a new AdMob interstitial is requested for later saves,
                    // then the folders are prepared and the file is written.
                    override fun onAdDismissedFullScreenContent() {
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            this@Create,
                            resources.getString(R.string.admobintrestial),
                            adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                    intrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    intrestial = null
                                }
                            },
                        )
                        val file = File(
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                .toString()
                        )
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val path =
                            File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                        val file2 = File(path)
                        if (!file2.exists()) {
                            file2.mkdirs()
                        }
                        convertText(path).execute()
                    }

                    // The shown ad is dropped, so a later call to admobIntrestial does not try to
                    // show it again.
                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        intrestial = null
                    }
                }
        } else {
            // No AdMob ad is ready. The Facebook interstitial is tried next; showing it leaves the
            // write to its onInterstitialDismissed listener.
            if (interstitialAd != null) {
                if (interstitialAd!!.isAdLoaded) {
                    // A loaded but invalidated Facebook ad is not shown. An AdMob reload is
                    // started and the file is written straight away.
                    if (interstitialAd!!.isAdInvalidated) {
                        val adRequest2 = AdRequest.Builder().build()
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            this@Create,
                            resources.getString(R.string.admobintrestial),
                            adRequest2,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                    intrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    intrestial = null
                                }
                            })
                        val file = File(
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                .toString()
                        )
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val path =
                            File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                        val file2 = File(path)
                        if (!file2.exists()) {
                            file2.mkdirs()
                        }
                        convertText(path).execute()
                    } else {
                        // The file is written only when this ad is dismissed, in the listener set
                        // up in onCreate.
                        interstitialAd!!.show()
                    }
                } else {
                    // The Facebook ad is not loaded, so no ad is shown here. AdMob is asked for a
                    // new ad and the file is written at once.
                    val adRequest2 = AdRequest.Builder().build()
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        this@Create,
                        resources.getString(R.string.admobintrestial),
                        adRequest2,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                intrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                intrestial = null
                            }
                        })
                    val file = File(
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                            .toString()
                    )
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    val path =
                        File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                    val file2 = File(path)
                    if (!file2.exists()) {
                        file2.mkdirs()
                    }
                    convertText(path).execute()
                }
            } else {
                // The Facebook interstitial object does not exist, so the same fallback applies:
                // start an AdMob reload and write the file directly.
                val adRequest2 = AdRequest.Builder().build()
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    this@Create,
                    resources.getString(R.string.admobintrestial),
                    adRequest2,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                            intrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            intrestial = null
                        }
                    })
                val file = File(
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                        .toString()
                )
                if (!file.exists()) {
                    file.mkdirs()
                }
                val path =
                    File(getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt File").absolutePath.toString()

                val file2 = File(path)
                if (!file2.exists()) {
                    file2.mkdirs()
                }
                convertText(path).execute()
            }
        }
    }
}

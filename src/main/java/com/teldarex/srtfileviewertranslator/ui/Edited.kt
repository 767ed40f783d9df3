/*
 * Loads the subtitle file named by the intent's "path" extra, shows its entries in an editable
 * list, and saves them as a new .srt file under the public Documents folder. Loading runs on the
 * getScript background task, whose onPostExecute builds the adapter, and saving runs on
 * convertTranslateText, which reads the entries back from that adapter, so saving only works after
 * a load that produced at least one entry. Unless the stored "status" flag is true, a banner ad is
 * shown: an AdMob adaptive banner sized after the first layout, with an Audience Network banner as
 * the fallback when it fails to load.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.ScriptEditAdapter
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.utils.Parser

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.ArrayList

class Edited : AppCompatActivity() {
    /**
     * Filled on the background thread by getScript and then handed to the adapter as its list.
     */
    var arrayList = ArrayList<Script>()
    var title: TextView? = null
    var back: ImageView? = null
    var save: ImageView? = null
    private var scriptitem: RecyclerView? = null
    private var progresslayout: RelativeLayout? = null
    private var nofilefound: RelativeLayout? = null
    var path: String = ""
    private var adapter: ScriptEditAdapter? = null
    var adView: AdView? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    var banner_container: LinearLayout? = null
    var adstxt: TextView? = null
    var ad_view_container: FrameLayout? = null
    /**
     * Guards the global layout listener so the AdMob banner is set up on the first layout pass
     * only.
     */
    var initialLayoutComplete = false
    /**
     * When true, every ad view is hidden and no ad is created, so the lifecycle overrides skip all
     * ad calls.
     */
    var adsstatus = false
    /**
     * Turns the container's pixel width into the dp width the adaptive banner needs, for example
     * 1080 px at density 2.75 gives 392 dp, since toInt truncates 392.7.
     */
    private fun getAdSize(): AdSize {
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
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * adView is only created after the AdMob banner fails to load, so either banner may still be
     * null here.
     */
    override fun onDestroy() {
        if(!adsstatus)
        {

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
     * Only the AdMob banner is paused and resumed, and the Audience Network banner is left as it
     * is.
     */
    override fun onPause() {
        if(!adsstatus) {
            if (mAdView != null) mAdView!!.pause()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if(!adsstatus)
        {

            if (mAdView != null) mAdView!!.resume()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.editor)
        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        SubscribePerrfrences.init(this)
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if(adsstatus)
        {
            adstxt!!.visibility = View.GONE
            ad_view_container!!.visibility = View.GONE
            banner_container!!.visibility = View.GONE
        }else {
            MobileAds.initialize(this) { }

            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container!!.addView(mAdView)
            // The listener fires on every layout pass and is never removed, so the flag below
            // limits setup to the first pass, when the container has a measured width for
            // getAdSize.
            ad_view_container!!.viewTreeObserver
                .addOnGlobalLayoutListener {
                    if (initialLayoutComplete) {
                        return@addOnGlobalLayoutListener
                    }
                    initialLayoutComplete = true
                    // Set the ad unit ID and size at runtime.
                    mAdView!!.adUnitId = getString(R.string.admobbanner)
                    val adSize = getAdSize()
                    mAdView!!.adSize = adSize
                    val adRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)

                    // A loaded AdMob banner hides the fallback container, while a failed load
                    // swaps to the Audience Network banner instead.
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.VISIBLE
                            banner_container!!.visibility = View.GONE
                        }

                        // The fallback banner goes into banner_container, which is made visible at
                        // once, and its onError does nothing, so the visibility set here stays.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adstxt!!.visibility = View.GONE
                            ad_view_container!!.visibility = View.GONE
                            banner_container!!.visibility = View.VISIBLE
                            adView = AdView(
                                this@Edited,
                                resources.getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            val adListener: com.facebook.ads.AdListener = object :
                                com.facebook.ads.AdListener {
                                override fun onError(ad: Ad, adError: AdError) {

                                }

                                override fun onAdLoaded(ad: Ad) {
                                    adstxt!!.visibility = View.GONE
                                    ad_view_container!!.visibility = View.GONE
                                    banner_container!!.visibility = View.VISIBLE
                                }

                                override fun onAdClicked(ad: Ad) {
                                }

                                override fun onLoggingImpression(ad: Ad) {
                                }
                            }
                            adView!!.loadAd(
                                adView!!.buildLoadAdConfig().withAdListener(adListener).build()
                            )
                        }

                        override fun onAdClicked() {}
                        override fun onAdClosed() {}
                        override fun onAdOpened() {}
                    }
                }
        }
        // The activity needs this extra and throws if it is missing; the same path is read later
        // by getScript.
        path = intent.getStringExtra("path")!!
        val file = File(path)
        title = findViewById(R.id.title)
        title!!.text = file.name
        back = findViewById(R.id.back)
        back!!.setOnClickListener { finish() }
        scriptitem = findViewById<RecyclerView>(R.id.scriptitem)
        progresslayout = findViewById(R.id.progresslayout)
        nofilefound = findViewById(R.id.nofilefound)
        progresslayout!!.setVisibility(View.VISIBLE)
        // Parsing starts here, and until its onPostExecute runs, adapter stays null, so a tap on
        // save only shows the toast.
        getScript().execute()
        save = findViewById(R.id.save)
        save!!.setOnClickListener({
            // Saving is only offered once the entries have been loaded and listed.
            if(adapter != null)
            {

                // The output folder is created on demand, and convertTranslateText writes its new
                // file inside it.
                val path = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Srt Edited File"
                ).absolutePath.toString()
                val dir = File(path)
                if(!dir.exists())
                    dir.mkdirs()
                convertTranslateText(path).execute()
            }else
            {
                Toast.makeText(this,"No Translated Srt Subtitle Found to Edit Srt Subtitle", Toast.LENGTH_LONG).show()
            }
        })

    }

    /**
     * The non-cancelable dialog is shown when the task is built, on the UI thread before execute,
     * and it blocks the screen until onPostExecute dismisses it.
     */
    inner class convertTranslateText(var paths: String) : AsyncTask<Void, Void, String>() {
        var dialog: AlertDialog? = null
        init {
            val builder = AlertDialog.Builder(this@Edited)
            builder.setCancelable(false)
            builder.setView(R.layout.dialog)
            dialog = builder.create()
            dialog!!.show()
        }


        override fun doInBackground(vararg params: Void?): String {

            // The file name uses whole seconds, for example 1234567 ms becomes "1234".
            val timeStamp = (System.currentTimeMillis() / 1000).toString()

            try {
                val file = File(paths + "/edited_" + timeStamp + ".srt")
                val writer = FileWriter(file)
                for (i in 0 until adapter!!.list.size) {

                    var id = adapter!!.list[i].id
                    var stime = adapter!!.list[i].startTime
                    var etime = adapter!!.list[i].endTime
                    var text = adapter!!.list[i].text
                    // Each entry is written as an SRT block: the id, a "start --> end" line, then
                    // the text. The blank-line separator is added only between blocks, so three
                    // entries get two separators and the file does not end with one.
                    writer.append("" + id + "\n" + stime + " --> " + etime + "\n" + text)
                    if (i < adapter!!.list.size - 1)
                        writer.append("\n\n")
                }
                writer.flush()
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return "Edited Srt Subtitle File Not Created"
            }
            return "Edited Srt Subtitle File Created Successfully"
        }

        // The outcome is told only once the file is written, or has failed.
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            Toast.makeText(this@Edited, s, Toast.LENGTH_LONG).show()
            dialog!!.dismiss()
        }
    }

    /**
     * Parses the file at path into Script entries on a background thread, and onPostExecute then
     * chooses between the list and the empty-state layout.
     */
    inner class getScript(): AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String {
            try
            {
                // Any exception here, including a null text or time caught by the !! below, ends
                // the loop, and any entries already added stay in arrayList.
                val subtitles = Parser.getSubtitlesFromFile(path, true)
                for (subtitle in subtitles)
                {
                    val id = subtitle.id
                    val text: String = subtitle.text!!
                    val startTime: String = subtitle.startTime!!
                    val endTime: String = subtitle.endTime!!
                    val script = Script(id, text, startTime, endTime)
                    arrayList.add(script)
                }

            }catch (e: Exception)
            {
                // The toast is posted to the UI thread because doInBackground runs off it.
                runOnUiThread {
                    Toast.makeText(
                        this@Edited,
                        "Issue with File\nTry Again",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // onPostExecute ignores this value and checks arrayList instead.
            return ""
        }

        override fun onPostExecute(s: String) {
            // An empty list, whether from an empty file or a failure before the first entry,
            // leaves adapter null, so a later tap on save shows the toast instead of writing a
            // file.
            if (arrayList.size != 0) {
                progresslayout!!.setVisibility(View.GONE)
                nofilefound!!.setVisibility(View.GONE)
                scriptitem!!.setVisibility(View.VISIBLE)
                scriptitem!!.setHasFixedSize(true)
                scriptitem!!.setLayoutManager(LinearLayoutManager(this@Edited))
                // The adapter gets the same arrayList instance, and saving later reads the entries
                // from its list.
                adapter = ScriptEditAdapter(arrayList, this@Edited)
                scriptitem!!.setAdapter(adapter)
            } else {
                progresslayout!!.setVisibility(View.GONE)
                nofilefound!!.setVisibility(View.VISIBLE)
                scriptitem!!.setVisibility(View.INVISIBLE)
            }

        }



    }



}

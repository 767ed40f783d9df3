/*
 * Shows the entries of the "Srt Converter" folder under the public Documents directory as a list,
 * with an optional banner ad above it. onCreate reads a "status" flag through
 * SubscribePerrfrences. When the flag is false, an AdMob banner is sized and requested once after
 * the first layout pass, and an Audience Network banner takes its place if loading fails. The
 * lifecycle overrides pause and resume the AdMob banner and destroy whichever banners exist, but
 * only while the flag is false. The background task getConvertFile creates the folder if needed
 * and fills arrayList through get_Files; on the main thread it then either binds the list to a
 * ConvertAdapter or shows the empty layout, and refresh reruns the whole scan.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.teldarex.srtfileviewertranslator.binding.ConvertAdapter
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences

import java.io.File
import java.util.ArrayList

class Converted : AppCompatActivity() {
    /**
     * Holds the path strings from the latest scan. Each scan replaces it with a new list rather
     * than clearing it, and the same list object is passed to the adapter.
     */
    var arrayList: ArrayList<String> = ArrayList()
    private lateinit var convertlist: RecyclerView
    private lateinit var nofilefound: RelativeLayout
    private lateinit var progresslayout: RelativeLayout
    lateinit var back: ImageView
    private lateinit var adapter: ConvertAdapter
    lateinit var adstxt:TextView
    var mAdView: com.google.android.gms.ads.AdView? = null
    var adView: AdView? = null
    lateinit var ad_view_container: FrameLayout
    lateinit var banner_container: LinearLayout

    /**
     * The layout listener is never removed, so this flag makes every layout pass after the first
     * return without reconfiguring or reloading the ad.
     */
    var initialLayoutComplete = false
    override fun onDestroy() {
        // When adsstatus is true no banner is created, so both references stay null and the checks
        // are skipped.
        if (!adsstatus) {
            if (mAdView != null) {
                mAdView!!.destroy()
            }
            if (adView !=null){
                adView!!.destroy()
            }
        }
        super.onDestroy()
    }

    /**
     * Set from preferences in onCreate. A true value hides every ad view and skips all ad setup.
     */
    var adsstatus = false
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
     * Returns an adaptive banner size from a width in dp. It uses the container's measured width
     * and falls back to the full screen width when that is still 0. For example, 1080 px at
     * density 2.625 gives 411 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = ad_view_container.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.converted)

        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container=findViewById(R.id.banner_container)
        // Preferences are initialized with this context just before the flag is read. The !! turns
        // a null result into a NullPointerException.
        SubscribePerrfrences.init(this)
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus){
            adstxt.visibility = View.GONE
            ad_view_container.visibility = View.GONE
            banner_container.visibility = View.GONE
        }else{
            MobileAds.initialize(this) { }
            // The view is attached while the container has no size yet. The unit id and size are
            // set only in the layout callback, because getAdSize needs the container's measured
            // width.
            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container.addView(mAdView)
            ad_view_container.viewTreeObserver.addOnGlobalLayoutListener(   object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true
                            mAdView!!.adUnitId = getString(R.string.admobbanner)
                            val adSize: AdSize = getAdSize()
                            mAdView!!.setAdSize(adSize)
                            val adRequest = AdRequest.Builder().build()
                            mAdView!!.loadAd(adRequest)
                            mAdView!!.adListener = object : AdListener() {
                                // On success only the AdMob container is shown, and the label and
                                // the fallback container are hidden.
                                override fun onAdLoaded() {
                                    adstxt.visibility =View.GONE
                                    ad_view_container.visibility =View.VISIBLE
                                    banner_container.visibility =View.GONE

                                }

                                // Falls back to an Audience Network banner when AdMob fails
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    adstxt.visibility =View.GONE
                                    ad_view_container.visibility =View.GONE
                                    banner_container.visibility =View.VISIBLE
                                    // Builds a fixed 50 dp Audience Network banner inside
                                    // banner_container. The reference is kept in the field so that
                                    // onDestroy can release it.
                                    adView = AdView(
                                        this@Converted,
                                        resources.getString(R.string.fbanner),
                                        com.facebook.ads.AdSize.BANNER_HEIGHT_50
                                    )
                                    banner_container.addView(adView)

                                    val adListener: com.facebook.ads.AdListener =
                                        object : com.facebook.ads.AdListener {
                                            // After a fallback error the views stay as
                                            // onAdFailedToLoad left them.
                                            override fun onError(ad: Ad, adError: AdError) {}
                                            override fun onAdLoaded(ad: Ad) {
                                                adstxt.visibility =View.GONE
                                                ad_view_container.visibility =View.GONE
                                                banner_container.visibility =View.VISIBLE
                                            }

                                            override fun onAdClicked(ad: Ad) {}
                                            override fun onLoggingImpression(ad: Ad) {}
                                        }

                                    adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                                }

                                override fun onAdClicked() {}
                                override fun onAdClosed() {}
                                override fun onAdOpened() {}
                            }
                        }
                    }
                })
        }
        convertlist = findViewById(R.id.convertlist)
        progresslayout = findViewById(R.id.progresslayout)
        nofilefound = findViewById(R.id.nofilefound)
        // The progress layout stays visible until the background scan finishes and onPostExecute
        // swaps in the list or the empty view.
        progresslayout.visibility = View.VISIBLE
        getConvertFile().execute()
        back = findViewById(R.id.back)
        back.setOnClickListener {
            finish()
        }

    }

    /**
     * Appends the path of each direct entry of the directory to arrayList, including both files
     * and subfolders, without recursing and in the order listFiles returns them. A missing,
     * unreadable or empty directory makes listFiles return null or an empty array, and nothing is
     * added.
     */
    fun get_Files(pathss: String) {
        val f = File(pathss)
        val files = f.listFiles()
        if (files == null || files.size == 0) {
        } else {
            for (i in files.indices) arrayList.add(files[i].toString())
        }
    }

    /**
     * An AsyncTask instance can execute only once, so each refresh creates a new getConvertFile.
     */
    fun refresh() {
        getConvertFile().execute()
    }
    inner class getConvertFile : AsyncTask<Void?, Void?, String>() {
        override fun doInBackground(vararg params: Void?): String {
            // A new list is filled, so the adapter on screen keeps its own until onPostExecute.
            arrayList = ArrayList()
            val rootDir =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        .absolutePath.toString())
            // The result of mkdirs is not checked. If the folder still does not exist, get_Files
            // gets a null listing and the empty layout is shown.
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }
            val root =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString()+"/Srt Converter").absolutePath
                    .toString()
            val dir = File(root)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            get_Files(root)
            // The returned string is not used, because onPostExecute reads the arrayList field
            // instead.
            return ""
        }

        override fun onPostExecute(result: String) {
            // A non-empty result hides the progress and empty views, then binds a new adapter and
            // layout manager on every run.
            if (arrayList.size != 0) {
                progresslayout.visibility = View.GONE
                nofilefound.visibility = View.GONE
                convertlist.visibility = View.VISIBLE
                convertlist.setHasFixedSize(true)
                convertlist.layoutManager = LinearLayoutManager(this@Converted)

                adapter =
                    ConvertAdapter(arrayList, this@Converted)
                convertlist.adapter = adapter
            } else {
                // An empty result hides the list with INVISIBLE, so it still keeps its space in
                // the layout.
                progresslayout.visibility = View.GONE
                nofilefound.visibility = View.VISIBLE
                convertlist.visibility = View.INVISIBLE
            }
        }

    }
}

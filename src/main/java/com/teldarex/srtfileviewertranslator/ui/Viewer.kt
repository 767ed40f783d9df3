/*
 * Shows one subtitle file, whose path arrives in the "path" intent extra, as a scrolling list, and
 * offers actions on its entries: play, translate, share, copy, read aloud, file details and export
 * to text or PDF. onCreate wires the views and buttons and starts getScript, which parses the file
 * off the main thread and fills arrayList in onPostExecute. Every action reads arrayList and only
 * shows a toast while it is empty. Unless the stored "status" flag is set, the screen also shows
 * an AdMob banner with a Facebook fallback and keeps an AdMob and a Facebook interstitial, one of
 * which may be shown before Play opens. Exports run as AsyncTasks that write a time-stamped file
 * into Documents/Srt Converter and report the outcome in a toast.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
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
import com.facebook.ads.AdView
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
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.languages.ArabicLigaturizer
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.ScriptAdapter
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.model.Subtitle
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.utils.Parser

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

import org.mozilla.universalchardet.UniversalDetector

/**
 * All fields are filled in onCreate; the button handlers and the inner tasks share arrayList, path
 * and langcode.
 */
class Viewer : AppCompatActivity()  {
    var speaker: ImageView? = null

    var back: ImageView? = null

    var play: ImageView? = null

    private var scriptitem: RecyclerView? = null
    private var adapter: ScriptAdapter? = null

    private var progresslayout: RelativeLayout? = null

    private var nofilefound: RelativeLayout? = null

    var translate: ImageView? = null

    var share: ImageView? = null

    var copy: ImageView? = null

    var title: TextView? = null

    var pdf: ImageView? = null

    var info: ImageView? = null
    /**
     * Parsed entries, empty until getScript's onPostExecute appends them; the adapter is built
     * over this same list object.
     */
    var arrayList = ArrayList<Script>()
    /**
     * Subtitle file path from the intent; onCreate asserts it non-null, so a launch without the
     * extra throws there.
     */
    var path = ""
    /**
     * Language code set only when the translate button or the info dialog identifies a language;
     * until then it is empty, which makes a PDF export use the Arial font.
     */
    var langcode = ""
    /**
     * Font asset used by convertPdf; reassigned on every PDF export from langcode before any
     * paragraph is written.
     */
    var FONT = "assets/fonts/arial.ttf"




    //ads
    var adsstatus = false;
    /**
     * adsstatus, read from stored preferences in onCreate, is true when no ads are to be shown;
     * then none of these ad views is filled and the lifecycle hooks skip them.
     */
    var adstxt: TextView?=null
    /**
     * Facebook banner, created only after the AdMob banner fails to load.
     */
    var adView: AdView? = null
    /**
     * AdMob banner, created in onCreate when ads are on and sized on the first layout pass.
     */
    var mAdView: com.google.android.gms.ads.AdView? = null
    var ad_view_container: FrameLayout? = null
    var banner_container: LinearLayout? = null
    /**
     * Guards the global layout listener so the banner is sized and requested once, though layout
     * passes repeat.
     */
    var initialLayoutComplete = false

    /**
     * Facebook interstitial, loaded in onCreate; its dismissal listener opens Play.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * AdMob interstitial; non-null only while a loaded ad waits, and cleared once it shows or
     * fails to load or show.
     */
    var intrestial: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    /**
     * Banners are destroyed only when ads are on, as with ads off they were never created.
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
     * Only the AdMob banner is paused and resumed; the Facebook banner is only destroyed.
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
     * Anchored adaptive banner width in dp is the container width in pixels divided by density,
     * truncated: 1080 px at density 2.75 gives 392 dp. A container not yet measured reports 0, so
     * the full screen width is used instead.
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

    /**
     * Shows an interstitial, if one is ready, before opening Play with path; in every branch Play
     * is started, either at once or when the ad is dismissed. The AdMob ad is tried first, then
     * the Facebook one, and whenever no AdMob ad is shown a new one is requested for the next tap.
     */
    fun admobIntrestial() {
        if (intrestial!= null) {
            intrestial!!.show(this)
            val adRequest = AdRequest.Builder().build()
            // On dismissal the next AdMob interstitial is requested and Play opened, so Play
            // follows the ad rather than running under it.
            intrestial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        this@Viewer,
                        this@Viewer.resources.getString(R.string.admobintrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                intrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                intrestial = null
                            }
                        })
                    val intent = Intent(this@Viewer, Play::class.java)
                    intent.putExtra("path", path)
                    startActivity(intent)
                }

                // Cleared as soon as the ad shows, so the same ad object is never shown again on a
                // later tap.
                override fun onAdShowedFullScreenContent() {
                    intrestial = null
                }

                // An ad that cannot show is dropped and handled as a dismissed one, so Play still
                // starts.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    intrestial = null
                    onAdDismissedFullScreenContent()
                }
            }
        } else {
            // Facebook branch: a loaded, valid ad is shown and the listener set in onCreate opens
            // Play on dismissal; an invalidated one is skipped and Play opens here at once.
            if (interstitialAd!= null && interstitialAd!!.isAdLoaded) {
                if (interstitialAd!!.isAdInvalidated) {
                    val adRequest = AdRequest.Builder().build()
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        this,
                        this.resources.getString(R.string.admobintrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                intrestial= interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                intrestial= null
                            }
                        })
                    val intent = Intent(this, Play::class.java)
                    intent.putExtra("path", path)
                    startActivity(intent)
                } else {
                    interstitialAd!!.show()
                }
            } else {
                // No ad ready: an AdMob interstitial is requested for a later tap and Play opens
                // directly.
                val adRequest = AdRequest.Builder().build()
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    this,
                    this.resources.getString(R.string.admobintrestial),
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                           intrestial= interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            intrestial= null
                        }
                    })
                val intent = Intent(this, Play::class.java)
                intent.putExtra("path", path)
                startActivity(intent)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.viewer)
        //ads
        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        SubscribePerrfrences.init(this);
        // A missing preference reads as false, so ads are on by default; true hides all three ad
        // views and skips every ad load.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!;
        if (adsstatus) {
            adstxt!!.visibility= View.GONE;
            ad_view_container!!.visibility = View.GONE
            banner_container!!.visibility = View.GONE
        } else {
            // The initialization callback is empty; the loads below are issued without waiting for
            // it.
            MobileAds.initialize(this) {
            }
            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container!!.addView(mAdView)
            // The adaptive size depends on the container's width, known only after layout, so the
            // banner request waits for the first global layout.
            ad_view_container!!.getViewTreeObserver()
                .addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener() {
                    if (initialLayoutComplete) {
                        return@OnGlobalLayoutListener
                    }
                    initialLayoutComplete = true
                    mAdView!!.setAdUnitId(getString(R.string.admobbanner))
                    val adSize = getAdSize()
                    mAdView!!.setAdSize(adSize)
                    val adRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)
                    mAdView!!.setAdListener(object : AdListener() {
                        override fun onAdLoaded() {
                            adstxt!!.visibility= View.GONE;
                            ad_view_container!!.visibility =View.VISIBLE
                            banner_container!!.visibility =View.GONE
                        }

                        override fun onAdOpened() {
                            // when banner ad is opened
                        }

                        // On AdMob failure the layout switches to banner_container before the
                        // Facebook banner has loaded; the Facebook onError leaves that layout as
                        // it is.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                            adstxt!!.visibility= View.GONE;
                            ad_view_container!!.visibility = View.GONE
                            banner_container!!.visibility = View.VISIBLE
                            // fall back to a Facebook banner when the AdMob banner fails
                            val context: Context = this@Viewer
                            adView = AdView(
                                context,
                                context.getResources().getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            val adListener: com.facebook.ads.AdListener = object :
                                com.facebook.ads.AdListener {
                                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                                    // Ad error callback

                                }

                                override fun onAdLoaded(ad: Ad) {
                                    // Ad loaded callback
                                    adstxt!!.visibility= View.GONE;
                                    ad_view_container!!.visibility = View.GONE
                                    banner_container!!.visibility = View.VISIBLE
                                }

                                override fun onAdClicked(ad: Ad) {
                                    // Ad clicked callback
                                }

                                override fun onLoggingImpression(ad: Ad) {
                                    // Ad impression logged callback
                                }
                            }

                            // Request an ad
                            adView?.loadAd(
                                adView!!.buildLoadAdConfig().withAdListener(adListener).build()
                            )
                        }

                        override fun onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                        }
                    })
                })
        }
        // Both interstitials are preloaded here so one may be ready by the first play tap; this
        // block ends after the Facebook ad load.
        if (!adsstatus) {
            val adRequest = AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this,
                resources.getString(R.string.admobintrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        intrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Handle the error
                        intrestial = null
                    }
                })



        // Built only when ads are on; with ads off it stays null, and admobIntrestial is never
        // reached then because the play handler skips it.
        interstitialAd = InterstitialAd(this, resources.getString(R.string.fintrestial))
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                // Interstitial ad failed to load
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            override fun onAdClicked(ad: Ad) {
                // Interstitial ad clicked
            }

            override fun onLoggingImpression(ad: Ad) {
                // Interstitial ad impression logged
            }

            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
            }

            // After a Facebook interstitial this is the only place Play is opened, as
            // admobIntrestial just calls show.
            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                val intent = Intent(this@Viewer, Play::class.java)
                intent.putExtra("path", path)
                startActivity(intent)
            }
        }

        interstitialAd!!.loadAd(
            interstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )

        }




        // Path and views are set after the ad setup but before getScript starts, since the task
        // and all handlers read path.
        path = intent.getStringExtra("path")!!
        val file = File(path)
        title = findViewById(R.id.title)
        title!!.text = file.name
        back = findViewById(R.id.back)
        play = findViewById(R.id.play)
        back!!.setOnClickListener(View.OnClickListener {
            finish()
        })
        play!!.setOnClickListener {
            // The list is empty until parsing finishes, or for good if the file had no entries, so
            // early taps only show the toast.
            if (arrayList.size > 0) {
                if (adsstatus) {
                    val intent = Intent(this, Play::class.java)
                    intent.putExtra("path", path)
                    startActivity(intent)
                } else {
                    admobIntrestial()
                }
            } else {
                Toast.makeText(this, "No Subtitle Found to Play", Toast.LENGTH_LONG)
                    .show()
            }
        }
        scriptitem = findViewById(R.id.scriptitem)
        progresslayout = findViewById(R.id.progresslayout)
        nofilefound = findViewById(R.id.nofilefound)
        progresslayout!!.visibility = View.VISIBLE
        // Parsing runs in the background; progresslayout stays visible until onPostExecute
        // switches to the list or the empty view.
        getScript().execute()
        speaker = findViewById(R.id.speaker)
        share = findViewById(R.id.share)
        copy = findViewById(R.id.copy)
        translate = findViewById(R.id.translate)
        translate!!.setOnClickListener(View.OnClickListener {
            if (arrayList.size > 0) {
                if (arrayList.size == 1) {
                    Toast.makeText(
                        this,
                        "Note\nOne Line Srt Subtitle File Cannot be Translated",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Language is guessed from the second subtitle, which is why a one-entry file
                    // is refused above. If identification fails, nothing is opened. The client is
                    // released once it has answered.
                    val languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
                    // ML Kit reports a language it cannot decide as "und", and that code is passed
                    // on to Translations too.
                    languageIdentifier.identifyLanguage(arrayList[1].text)
                        .addOnSuccessListener { languageCode ->
                            langcode = "" + languageCode
                            val intent = Intent(this, Translations::class.java)
                            // Translations receives the file path rather than the text, plus the
                            // guessed source language in "lang".
                            intent.putExtra("type", "multiple")
                            intent.putExtra("path", path)
                            intent.putExtra("lang", langcode);
                            startActivity(intent)
                        }
                        .addOnFailureListener {
                        }
                        .addOnCompleteListener { languageIdentifier.close() }
                }
            } else {
                Toast.makeText(this, "No Srt Subtitle Found to Translate", Toast.LENGTH_LONG)
                    .show()
            }
        })
        share!!.setOnClickListener(View.OnClickListener {
            if (arrayList.size > 0) {
                // Each entry's text is prefixed with a newline, so entries "Hi" and "Bye" give
                // "\nHi\nBye"; ids and times are left out.
                var messages = ""
                for (i in arrayList.indices) {
                    messages += "\n" + arrayList[i].text
                }
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, messages);
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {
                Toast.makeText(this, "No Srt Subtitle Found to Share", Toast.LENGTH_LONG)
                    .show()
            }
        })
        copy!!.setOnClickListener(View.OnClickListener {
            if (arrayList.size > 0) {
                var messages = ""
                for (i in arrayList.indices) {
                    messages += "\n" + arrayList[i].text
                    // Logs the whole text built so far on every pass, so the log grows with each
                    // entry.
                    Log.e("srtviewer", messages);
                }
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val message = ClipData.newPlainText("Message", messages)
                cm.setPrimaryClip(message)
                Toast.makeText(this, "Text Copy to Clipboard", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "No Srt Subtitle Found to  Copy", Toast.LENGTH_LONG)
                    .show()
            }
        })
        speaker!!.setOnClickListener(View.OnClickListener {
            if (arrayList.size > 0) {
                var messages = ""
                for (i in arrayList.indices) {
                    messages += "\n" + arrayList[i].text
                    Log.e("srtviewer", messages);
                }
                // Speaking gets the same newline-joined text in the "txt" extra.
                val intent2 = Intent(this, Speaking::class.java)
                intent2.putExtra("txt", messages)
                startActivity(intent2);
            } else {
                Toast.makeText(this, "No Srt Subtitle Found to Pronounce", Toast.LENGTH_LONG)
                    .show()
            }
        })
        info = findViewById(R.id.info)
        info!!.setOnClickListener(View.OnClickListener {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.detailsdialog)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            val close = dialog.findViewById<ImageView>(R.id.close)
            close.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            val name = dialog.findViewById<TextView>(R.id.name)
            val size = dialog.findViewById<TextView>(R.id.size)
            val language = dialog.findViewById<TextView>(R.id.language)
            val encode = dialog.findViewById<TextView>(R.id.encode)
            name.setText(File(path).name.toString())
            // The shown encoding starts as the UTF-8 name and keeps it only when reading the file
            // throws an IOException; otherwise the detector's result, null included, goes into the
            // field.
            val default = StandardCharsets.UTF_8.toString() + ""
            var detectedCharset: String? = default
            try {
                detectedCharset = UniversalDetector.detectCharset(File(path))
                if (detectedCharset != null) {
                    Log.e("Detected encoding = ", detectedCharset + "")
                } else {
                    Log.e("Not Detected = ", "")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            encode.text = detectedCharset
            // A single entry is identified from entry 0, longer lists from entry 1 as in
            // translate, and an empty list leaves the field unset. The answer arrives after the
            // dialog is shown and also sets langcode, which later PDF exports use.
            if (arrayList.size == 1) {
                val languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
                languageIdentifier.identifyLanguage(arrayList[0].text)
                    .addOnSuccessListener { languageCode ->
                        langcode = languageCode.toString() + ""
                        language.text = langcode
                    }
                    .addOnFailureListener {
                    }
                    .addOnCompleteListener { languageIdentifier.close() }
            } else if (arrayList.size > 1) {
                val languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
                languageIdentifier.identifyLanguage(arrayList[1].text)
                    .addOnSuccessListener { languageCode ->
                        langcode = languageCode.toString() + ""
                        language.text = langcode
                    }
                    .addOnFailureListener {
                    }
                    .addOnCompleteListener { languageIdentifier.close() }
            }
            // Size is the count of entries, e.g. "42 Subtitle", not the file size in bytes.
            size.text = "" + arrayList.size+" Subtitle"
            dialog.show()
        })
        pdf = findViewById(R.id.pdf)
        pdf!!.setOnClickListener(View.OnClickListener {
            if (arrayList.size > 0) {
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.selectiondialog)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(true)
                val close = dialog.findViewById<ImageView>(R.id.close)
                close.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                })
                val convertTXT = dialog.findViewById<AppCompatButton>(R.id.converttxt)
                val convertPDF = dialog.findViewById<AppCompatButton>(R.id.convertpdf)
                // Both buttons start the export and close this dialog at once; the task's own
                // progress dialog then covers the work.
                convertTXT.setOnClickListener {
                    createTxtFile()
                    dialog.dismiss()
                }
                convertPDF.setOnClickListener {
                    createPdfFile()
                    dialog.dismiss()
                }
                dialog.show()
            } else {
                Toast.makeText(this, "No Subtitle Found to be Converted", Toast.LENGTH_LONG)
                    .show()
            }
        })
    }

    /**
     * Makes sure Documents and its "Srt Converter" folder exist, then hands that folder to
     * convertText; the mkdirs results are not checked. The local path here shadows the field, so
     * the subtitle file path is not used.
     */
    fun createTxtFile() {
        val documentpath = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .getAbsolutePath().toString()
        )
        if (!documentpath.exists()) {
            documentpath.mkdirs()
        }
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .toString() + "/Srt Converter"
        )
        val setpath = File(path.getAbsolutePath().toString())
        if (!setpath.exists()) {
            setpath.mkdirs()
        }
        convertText(setpath.getAbsolutePath().toString()).execute()
    }

    /**
     * Same folder steps as createTxtFile, then hands the folder to convertPdf.
     */
    fun createPdfFile() {
        val documentpath = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .getAbsolutePath().toString()
        )
        if (!documentpath.exists()) {
            documentpath.mkdirs()
        }
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .toString() + "/Srt Converter"
        )
        val setpath = File(path.getAbsolutePath().toString())
        if (!setpath.exists()) {
            setpath.mkdirs()
        }
        convertPdf(setpath.getAbsolutePath().toString()).execute()
    }

    /**
     * Must be built on the main thread, since the constructor shows a non-cancelable progress
     * dialog. doInBackground writes one paragraph per entry and returns a message; onPostExecute
     * dismisses the dialog and shows that message.
     */
    inner class convertPdf(paths: String) : AsyncTask<Void, Void, String>() {
        var paths = ""
        var dialog: AlertDialog? = null

        init {
            val builder = AlertDialog.Builder(this@Viewer)
            builder.setCancelable(false)
            builder.setView(R.layout.dialog)
            dialog = builder.create()
            this.paths = paths
            dialog!!.show()
        }

        override fun doInBackground(vararg voids: Void): String {
            // The file is named after the current Unix time in whole seconds: 1234567 ms gives
            // "1234.pdf".
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            val doc = Document()
            val file = File(paths, "/$timeStamp.pdf")
            // A file that cannot be opened fails the export like a paragraph that cannot be added.
            val fOut = try { FileOutputStream(file) } catch (e: IOException) { return "Srt Subtitle File Not Converted to PDF" }
            PdfWriter.getInstance(doc, fOut)

            //open the document
            doc.open()
            // Font by langcode: "hi", "bn", "gu" and "guj" use hindi1.ttf; "zh", "ja" and "ko" use
            // malgunbd.ttf; every other code, an empty one included, uses arial.ttf.
            if (langcode == "ar") {
                FONT = "assets/fonts/arial.ttf"
            } else if (langcode == "hi") {
                FONT = "assets/fonts/hindi1.ttf"
            } else if (langcode == "ur") {
                Log.e("srtviewer", "urdu")
                FONT = "assets/fonts/arial.ttf"
            } else if (langcode == "bn") {
                FONT = "assets/fonts/hindi1.ttf";
            } else if (langcode == "zh") {
                FONT = "assets/fonts/malgunbd.ttf";
            } else if (langcode == "ka") {
                FONT = "assets/fonts/arial.ttf";
            } else if (langcode == "gu" || langcode == "guj") {
                FONT = "assets/fonts/hindi1.ttf";
            } else if (langcode == "ja") {
                FONT = "assets/fonts/malgunbd.ttf";
            } else if (langcode == "ko") {
                FONT = "assets/fonts/malgunbd.ttf";
            }else{
                FONT = "assets/fonts/arial.ttf";
            }
            try {
                // For each entry a 16-point normal font is fetched with IDENTITY_H encoding, which
                // lets the embedded font map any Unicode character, and one paragraph is added.
                for (i in arrayList.indices) {


                    //add paragraph to the document
                    val font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, 16f, Font.NORMAL)
                    val paragraphFont = Font(font)
                    var messages = arrayList[i].text
                    var paragraph: Paragraph? = null
                    // Arabic and Urdu text is run through ArabicLigaturizer, which joins letters
                    // into their shaped forms, and right-aligned; other languages are
                    // left-aligned.
                    if (langcode == "ar") {
                        paragraph = Paragraph(ArabicLigaturizer().process("$messages\n"), paragraphFont)
                        paragraph!!.alignment = Element.ALIGN_RIGHT
                        doc.add(paragraph)
                    } else if (langcode == "ur") {
                        Log.e("srtviewer 2", "urdu")
                        paragraph = Paragraph(ArabicLigaturizer().process("$messages\n"), paragraphFont)
                        paragraph!!.alignment = Element.ALIGN_RIGHT
                        doc.add(paragraph)
                    } else {
                        paragraph = Paragraph("$messages\n", paragraphFont)
                        paragraph!!.alignment = Element.ALIGN_LEFT
                        doc.add(paragraph)
                    }
                }
            } catch (de: DocumentException) {
                Log.e("PDFCreator", "DocumentException:$de")
                return "Srt Subtitle File Not Converted to PDF"
            } catch (e: IOException) {
                Log.e("PDFCreator", "ioException:$e")
                return "Srt Subtitle File Not Converted to PDF"
            } finally {
                // The document is closed on success and on both caught failures, so whatever was
                // added is written out before the message returns.
                doc.close()
            }
            return "Converted Srt Subtitle File to PDF Successfully"
        }

        /**
         * Dismisses the progress dialog and shows the message returned by doInBackground.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // onPostExecute already runs on the main thread, so this block runs at once.
            runOnUiThread {
                dialog!!.dismiss()
                Toast.makeText(
                    this@Viewer,
                    s,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    /**
     * Same dialog and message handling as convertPdf, but writes plain text with ids and times
     * included.
     */
    inner class convertText(paths: String) : AsyncTask<Void, Void, String>() {
        var paths = ""
        var dialog: AlertDialog? = null

        init {
            val builder = AlertDialog.Builder(this@Viewer)
            builder.setCancelable(false)
            builder.setView(R.layout.dialog)
            dialog = builder.create()
            this.paths = paths
            dialog!!.show()
        }

        override fun doInBackground(vararg voids: Void): String {
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            try {
                // The file is written only when the output stream opens. An IOException is
                // printed, and the failure is told.
                val dos = DataOutputStream(
                    BufferedOutputStream(
                        FileOutputStream(
                            paths + "/" + timeStamp + ".txt"
                        )
                    )
                )
                dos.writeChar(0xFEFF)
                for (i in arrayList.indices) {
                    // Each entry becomes id, a timing line and text, then a blank line, e.g.
                    // "3\n00:00:05,000  -->  00:00:07,000\nHello\n\n".
                    val messages =
                        arrayList[i].id.toString() + "\n" + arrayList[i].startTime + "  -->  " + arrayList[i].endTime + "\n" + arrayList[i].text
                    // writeChars writes every char as two big-endian bytes, after the byte-order
                    // mark written first, so the file is UTF-16BE.
                    dos.writeChars("$messages\n\n")
                }
                // Closing flushes the buffered stream; without it the tail of the file could stay
                // unwritten.
                dos.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return "Srt Subtitle File Not Converted to Txt"
            }
            return "Converted Srt Subtitle File to Txt Successfully"
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            runOnUiThread {
                Toast.makeText(
                    this@Viewer,
                    s,
                    Toast.LENGTH_LONG
                )
                    .show()
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Started once from onCreate; parses path in the background and publishes the entries on the
     * main thread.
     */
    inner class getScript : AsyncTask<Void, Void, String>() {
        // Filled off the main thread and handed to arrayList in onPostExecute, so the buttons
        // never read a list that is being filled.
        val scripts = ArrayList<Script>()

        override fun doInBackground(vararg voids: Void): String {
            try {
                val subtitles: ArrayList<Subtitle> =
                    Parser.getSubtitlesFromFile(path, true)// function to get all subtitles from a file
                var i = 0
                Log.e("srtviewercount", subtitles.size.toString() + "")
                // Each Subtitle is copied into a Script; a null text or time throws at the !!, and
                // the catch below then shows a toast while the entries already copied are kept.
                for (s: Subtitle in subtitles) {
                    val script: Script = Script(
                        s.id,
                        s.text!!,
                        s.startTime!!,
                        s.endTime!!
                    )
                    // i always equals scripts.size here, so add(i, …) appends in file order.
                    scripts.add(i, script)
                    i++
                }
            } catch (e: Exception) {
                // A parse failure is reported by a toast posted to the main thread; the task still
                // returns normally, so onPostExecute runs with whatever was copied.
                runOnUiThread {
                    Toast.makeText(
                        this@Viewer,
                        "Issue with File\nTry Again",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            return ""
        }

        /**
         * Runs on the main thread; appending here keeps arrayList unchanged while doInBackground
         * works.
         */
        override fun onPostExecute(s: String) {
            arrayList.addAll(scripts)
            if (arrayList.size != 0) {
                progresslayout!!.visibility = View.GONE
                nofilefound!!.visibility = View.GONE
                scriptitem!!.visibility = View.VISIBLE
                scriptitem!!.setHasFixedSize(true)
                scriptitem!!.setLayoutManager(LinearLayoutManager(this@Viewer))
                adapter = ScriptAdapter(arrayList, this@Viewer)
                scriptitem!!.setAdapter(adapter)
            } else {
                // No entries, from an empty file or a failure, switches to the empty-state view
                // and hides the list.
                progresslayout!!.visibility = View.GONE
                nofilefound!!.visibility = View.VISIBLE
                scriptitem!!.visibility = View.INVISIBLE
            }
        }
    }
}

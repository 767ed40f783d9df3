/*
 * Shows subtitle lines beside their on-device translations, lets the user pick languages and
 * download translation models, and exports or passes on the result. getScript reads either the one
 * cue given in the intent or the whole file at path, adds each cue to arrayList and starts one
 * translation task per cue. transaltionMultiProcess stores each finished translation at that cue's
 * index in arrayListtranslate and redraws the list. arrayList, translationTasks and
 * arrayListtranslate are parallel lists kept in step by index, and every play, speak, share, copy
 * and export action reads arrayListtranslate, so pending lines are empty or absent. Unless the
 * "status" preference is set, onCreate also sets up a banner and interstitials, and leaving the
 * screen goes through admobIntrestial.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.util.LruCache
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.languages.ArabicLigaturizer
import com.itextpdf.text.pdf.languages.LanguageProcessor
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.LangAdapter
import com.teldarex.srtfileviewertranslator.binding.TranslateAdapter
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.model.Subtitle
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import com.teldarex.srtfileviewertranslator.utils.Parser

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import xyz.teamgravity.checkinternet.CheckInternet

/**
 * Most view fields stay null or uninitialized until onCreate assigns them, and the listeners,
 * tasks and exports below assume onCreate has already run.
 */
class Translations : AppCompatActivity() {
    /**
     * Empty when the "path" extra is absent, as for a single cue; it is also forwarded unchanged
     * to TranslationPlay.
     */
    var path = ""
    /**
     * Replaced in onCreate by the required "type" extra; getScript compares it only against
     * "single", so any other value takes the file-parsing branch.
     */
    var type = "single"

    var sourceLanguageName = "sou_langname"
    var targetLanguageName = "tar_langname"

    var sourceTag = "source_lang"
    var targetTag = "target_lang"

    var sourcename = ""

    var sourceselection: Spinner? = null
    var targetselection: Spinner? = null
    var change: ImageView? = null

    var back: ImageView? = null
    lateinit var scripttranslatoritem: RecyclerView
    /**
     * Starts from the "lang" extra and then follows the source spinner, unless that language's
     * model is already downloaded.
     */
    var source_lang_code = ""
    /**
     * Stays "en" until the target spinner reports a selection; txtMultiTranslation and the PDF
     * font choice both read it.
     */
    var target_lang_code = ""
    /**
     * Display name from Locale, set with target_lang_code; it becomes the prefix of the exported
     * .srt file name, or an empty prefix if no target was ever selected.
     */
    var target_lang_name = ""
    var remotemodelManager: RemoteModelManager? = null
    /**
     * Built once in onCreate and reused. showLanguageDownloadDialog shows it, and downloadLanguage
     * dismisses it when the download completes, whether or not it succeeded.
     */
    var confirmDownload: Dialog? = null
    /**
     * Original cues in parse order; index i here pairs with index i in translationTasks and
     * arrayListtranslate.
     */
    var arrayList = ArrayList<Script>()
    /**
     * Translation of arrayList[i] at index i, padded with "" for lines whose task has not finished
     * or failed.
     */
    var arrayListtranslate = ArrayList<String>()
    /**
     * One task per cue, added in the same order as arrayList, so indexOf(task) gives the cue's
     * index.
     */
    var translationTasks = ArrayList<Task<String>>()
    /**
     * Rebuilt on each tap of the create button from arrayListtranslate and the cue timings, then
     * written out as .srt.
     */
    var arrayListtranslated = ArrayList<Script>()
    lateinit var progresslayout: RelativeLayout
    lateinit var nofilefound: RelativeLayout
    var translateButton: AppCompatButton? = null
    /**
     * Sorted codes of the downloaded models, handed to LangAdapter; languagelistCode holds the
     * same codes unsorted and is what checkDownloadLanguage searches.
     */
    var languagemodelclass: ArrayList<String>? = null
    /**
     * Left at the last index checkDownloadLanguage3 examined.
     */
    var pos = 0
    var countline = 1
    var langAdapter: LangAdapter? = null
    var langAdapter1: LangAdapter? = null
    var speaker: ImageView? = null
    var copy: ImageView? = null
    var share: ImageView? = null
    var play: ImageView? = null
    var pdf: ImageView? = null
    var create: RelativeLayout? = null
    var languagelistCode = ArrayList<String>()
    var adapter: TranslateAdapter? = null
    var no: TextView? = null

    /**
     * Font asset path; convertPdf overwrites it for each export according to target_lang_code.
     */
    var FONT = "assets/fonts/arial.ttf"
    /**
     * 59 drawables in the order listed, passed to LangAdapter together with getPresentLanguage().
     */
    var languageFlags = intArrayOf(
        R.drawable.afrikaans, R.drawable.albanian, R.drawable.arabic, R.drawable.belarusian,
        R.drawable.bulgarian, R.drawable.bangla, R.drawable.catalan, R.drawable.chinese,
        R.drawable.croatian, R.drawable.czech, R.drawable.danish, R.drawable.dutch,
        R.drawable.english, R.drawable.esperanto, R.drawable.estonian, R.drawable.finnish,
        R.drawable.french, R.drawable.galician, R.drawable.georgian, R.drawable.german,
        R.drawable.greek, R.drawable.gujarati, R.drawable.haitian, R.drawable.hebrew,
        R.drawable.hindi, R.drawable.hungarian, R.drawable.icelandic, R.drawable.indonesian,
        R.drawable.irish, R.drawable.italian, R.drawable.japanese, R.drawable.kannada,
        R.drawable.korean, R.drawable.lithuanian, R.drawable.latvian, R.drawable.macedonian,
        R.drawable.marathi, R.drawable.maly, R.drawable.maltese, R.drawable.norwegian,
        R.drawable.persain, R.drawable.polish, R.drawable.portuguese, R.drawable.romanian,
        R.drawable.russian, R.drawable.slovak,R.drawable.slovenian, R.drawable.spanish,
        R.drawable.swedish,R.drawable.swahili,R.drawable.tagalog,R.drawable.tamil,
        R.drawable.telugu,R.drawable.thai,R.drawable.turkish,R.drawable.ukrainian,
        R.drawable.urdu,R.drawable.vietnamese,R.drawable.welsh

    )


    /**
     * Keyed by TranslatorOptions, so equal source and target pairs share one Translator.
     * txtMultiTranslation asserts the lookup is non-null, which relies on TranslatorCache
     * supplying a Translator for options not cached yet.
     */
    private val translators: LruCache<TranslatorOptions, Translator> =
            TranslatorCache()


    /**
     * Runs once per subtitle line. Each result goes to the slot of its line's task in
     * translationTasks, whatever order the tasks complete in, and a failed line keeps "". The
     * create button and the txt export then pair arrayList[i] with arrayListtranslate[i] by index.
     * arrayListtranslate is shorter than arrayList only while later lines are still pending.
     */
    var transaltionMultiProcess: OnCompleteListener<String> =
            OnCompleteListener { task ->
                try {
                    // Example: with tasks [t0, t1, t2] and t2 finishing first, line is 2, the list
                    // is padded to ["", "", ""] and slot 2 is then filled. A task not in the list
                    // gives -1; the assignment then throws and the catch below absorbs it.
                    val line = translationTasks.indexOf(task)
                    while (arrayListtranslate.size <= line) arrayListtranslate.add("")
                    if (task.isSuccessful) {

                        // A successful task here came from translate(), so its result is taken as
                        // non-null.
                        var txt = task.result!!
                        arrayListtranslate[line] = txt

                        // Listeners run off the click path, and views may only be touched on the
                        // main thread; each success rebuilds the adapter over the full lists, so
                        // earlier lines keep their text.
                        runOnUiThread {
                            progresslayout.visibility = RelativeLayout.GONE
                            nofilefound.visibility = RelativeLayout.GONE
                            scripttranslatoritem.visibility = RelativeLayout.VISIBLE
                            scripttranslatoritem.setHasFixedSize(true)
                            // A new layout manager and adapter are set on every completion, so for
                            // n lines the list is rebuilt up to n times.
                            scripttranslatoritem.layoutManager = LinearLayoutManager(this)
                            if (arrayListtranslate.size > 0) {

                                adapter = TranslateAdapter(arrayList, arrayListtranslate, this)
                                scripttranslatoritem.adapter = adapter

                            }
                        }

                        ResultError(task.result!!, null)
                    } else {
                        ResultError(null, task.exception)
                    }
                } catch (e: Exception) {
                }
            }


    /**
     * Ad views are only created when ads are on, so there is nothing to release when adsstatus is
     * true.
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
     * The banner is paused and resumed with the activity so it does not keep refreshing while the
     * screen is hidden.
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


    var adView: com.facebook.ads.AdView? = null
    var interstitialAd: com.facebook.ads.InterstitialAd? = null
    var adstxt: TextView? = null
    var banner_container: LinearLayout? = null
    var ad_view_container: FrameLayout? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * The global layout listener fires on every layout pass and is never removed; this flag limits
     * banner setup to the first pass.
     */
    var initialLayoutComplete = false
    /**
     * Read from the "status" preference in onCreate. When true, no ad is loaded or shown, and back
     * only finishes.
     */
    var adsstatus: Boolean = false
    /**
     * The loaded interstitial from the ad library, set to null once it has been shown or has
     * failed, so the next call takes another branch.
     */
    var intrestial: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    /**
     * Converts the container width from pixels to dp for an adaptive banner. Example: 1080 px at
     * density 2.75 gives 392 dp. Before the container is measured its width is 0, so the screen
     * width is used instead.
     */
    private fun getAdSize(): AdSize {
        val display = this@Translations.windowManager.defaultDisplay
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
     * Three outcomes. With a loaded interstitial it is shown, and the screen finishes only on
     * dismissal. Otherwise a loaded, valid Facebook interstitial is shown, and its listener in
     * onCreate finishes on dismissal. Otherwise a new load is started and the screen finishes at
     * once.
     */
    fun admobIntrestial() {
        if (intrestial != null) {
            intrestial?.show(this)
            // Built before show so the dismissal callback can request the next interstitial with
            // it.
            val adRequest2 = AdRequest.Builder().build()

            intrestial?.fullScreenContentCallback = object : FullScreenContentCallback() {
                // An ad that cannot show is dropped and handled as a dismissed one, so the screen
                // still closes.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    intrestial = null
                    onAdDismissedFullScreenContent()
                }
                // A shown interstitial is single-use, so the reference is dropped right away.
                override fun onAdShowedFullScreenContent() {
                    intrestial = null
                }

                override fun onAdDismissedFullScreenContent() {


                    // A new load is started before the activity closes.
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            this@Translations,
                            this@Translations.resources.getString(R.string.admobintrestial),
                            adRequest2,
                            AdmobIntrestialLoadCallback(this@Translations))
                    this@Translations.finish()

                }
            }
        } else if (interstitialAd != null && interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
            interstitialAd!!.show()

        } else {
            // Nothing was ready to show, so the load runs in the background and finish() below
            // does not wait for it.
            val request: AdRequest = AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(this@Translations,
                    resources.getString(R.string.admobintrestial),
                    request, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    intrestial = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    intrestial = null
                }
            })
            this.finish()
        }
    }


    /**
     * Order matters. Views used by the language listener must be assigned here, and the type and
     * lang extras must be read, before any later step reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.translator)
        remotemodelManager = RemoteModelManager.getInstance()


        // The model query completes asynchronously, and its success listener runs on the main
        // thread only after onCreate returns, by which time the spinners it uses have been found.
        attchDownloadLanguageModel()
        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        SubscribePerrfrences.init(this)
        // The default of false means ads are on when the preference has never been written.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            adstxt!!.visibility = View.GONE
            ad_view_container!!.visibility = View.GONE
            banner_container!!.visibility = View.GONE
        } else {
            // The SDK is initialized before the banner view is created and added to its container.
            MobileAds.initialize(this) {}
            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container!!.addView(mAdView)
        // The banner is set up once the container has been laid out and its width is known
        ad_view_container!!.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
            initialLayoutComplete = true

                mAdView!!.adUnitId = getString(R.string.admobbanner)
            // Runs inside the layout pass because getAdSize needs the measured container width.
            val adSize = getAdSize()

                mAdView!!.setAdSize(adSize)

            val adRequest = AdRequest.Builder().build()

                mAdView!!.loadAd(adRequest)
                mAdView!!.adListener = GoogleBannerAdListener(this)
        }
    }
        }
        // Both interstitial networks are preloaded here so admobIntrestial usually has one ready
        // when the user leaves.
        if (!adsstatus) {
            val request: AdRequest = AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(this,
                    resources.getString(R.string.admobintrestial),
                    request, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    intrestial = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    intrestial = null
                }
            })
            interstitialAd = com.facebook.ads.InterstitialAd(this, resources.getString(R.string.fintrestial))
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                // Dismissing the Facebook interstitial is what closes the screen after the second
                // branch of admobIntrestial.
                override fun onInterstitialDismissed(ad: Ad) {

                    finish()
                }
                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {}
                override fun onInterstitialDisplayed(ad: Ad) {

                }
            }
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build())

        }


        play = findViewById(R.id.play)
        scripttranslatoritem = findViewById(R.id.scripttranslatoritem)
        progresslayout = findViewById(R.id.progresslayout)
        nofilefound = findViewById(R.id.nofilefound)
        no = findViewById(R.id.no)

        // Stays visible until the first translation arrives or parsing fails.
        progresslayout.visibility = RelativeLayout.VISIBLE

        listlayout = findViewById(R.id.listlayout)

        // "type" and "lang" extras are required. A missing one throws here. "multiple" translates
        // the file at "path"; "single" the one cue given by "id", "text", "stime" and "etime".
        type = intent.getStringExtra("type")!!
        // Missing path becomes "", which only matters when type is not "single".
        path = intent.getStringExtra("path") ?: ""


        intent.getStringExtra("lang")
        // Required; a missing "lang" extra throws here and stops onCreate.
        source_lang_code = intent.getStringExtra("lang")!!
        // Placeholder target until the target spinner's first selection replaces it.
        target_lang_code = "en"

        confirmDownload = Dialog(this@Translations)
        confirmDownload!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDownload!!.setContentView(R.layout.progressdialog)
        confirmDownload!!.setCanceledOnTouchOutside(false)
        // Back can close this dialog, but a tap outside it cannot.
        confirmDownload!!.setCancelable(true)

        confirmDownload!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            confirmDownload!!.dismiss()
        }

        val lottieAnimationView: LottieAnimationView = confirmDownload!!.findViewById(R.id.downloaded)
        lottieAnimationView.playAnimation()
        lottieAnimationView.loop(true)
        lottieAnimationView.speed = 2f

        sourceselection = findViewById(R.id.sourceselection)
        targetselection = findViewById<Spinner>(R.id.targetselection)

        // The position indexes a fresh getPresentLanguage() list, the same list LangAdapter was
        // given, so both must keep one order.
        sourceselection?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
            ) {

                // Checks the current source code, not the newly chosen one. Once that model is on
                // the device, every later pick is refused and source_lang_code stays unchanged.
                if (checkDownloadLanguage(source_lang_code)) {
                    Toast.makeText(this@Translations, "Source Language is Downloaded\nYou cannot Change Source Language", Toast.LENGTH_LONG).show()
                } else {
                    // An out-of-range position or a failing lookup leaves the previous code and
                    // name in place.
                    try {

                        source_lang_code =
                                this@Translations.getPresentLanguage()[position].code
                        sourcename =
                                this@Translations.getPresentLanguage()[position].displayName

                    } catch (e: Exception) {

                    }
                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        targetselection?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
            // Unlike the source spinner, the target can always change; whether its model is
            // present is not checked here.
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
            ) {

                try {

                    target_lang_code =
                            this@Translations.getPresentLanguage()[position].code

                    target_lang_name =
                            this@Translations.getPresentLanguage()[position].displayName
                } catch (e: Exception) {

                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        translateButton = findViewById(R.id.translateButton)
        translateButton!!.setOnClickListener {

            // The connectivity result and any further steps after it are handled by
            // DownloadCheckCallback.
            CheckInternet().check(DownloadCheckCallback(this))

        }

        back = findViewById(R.id.back)
        back!!.setOnClickListener {
            // Back behaves like onBackPressed: it finishes directly without ads, or goes through
            // admobIntrestial.
            if (adsstatus) {
                finish()
            } else {
                admobIntrestial()
            }
        }

        play!!.setOnClickListener {
            // Anything in the list counts, even if every entry is still "", because failed or
            // pending lines are padded.
            if (arrayListtranslate.size > 0) {

                val i = Intent(this, TranslationPlay::class.java)
                i.putExtra("path", path)
                // Passes the translations by index; TranslationPlay receives them together with
                // the same path.
                i.putStringArrayListExtra("translation", arrayListtranslate)
                startActivity(i)
            } else {

                Toast.makeText(this, "No Translated Srt Subtitle Found to Play", Toast.LENGTH_LONG).show()
            }

        }

        speaker = findViewById(R.id.speaker)
        speaker!!.setOnClickListener {


            // Joins lines with a leading newline each. Example: ["Hola", "Adiós"] gives
            // "\nHola\nAdiós", so the text starts with a newline.
            if (arrayListtranslate.size > 0) {

                var txt =
                        ""
                for (i in 0 until arrayListtranslate.size) {
                    txt += "\n" + arrayListtranslate[i]
                    Log.e("khan", txt)
                }

                val i = Intent(this, Speaking::class.java)
                i.putExtra("txt", txt)
                startActivity(i)
            } else {
                Toast.makeText(this, "No Translated Srt Subtitle Found to Pronounce", Toast.LENGTH_LONG).show()
            }
        }

        share = findViewById(R.id.share)

        copy = findViewById(R.id.copy)
        share!!.setOnClickListener {

            // Uses the same join as the speaker button and offers it through the system share
            // chooser as plain text.
            if (arrayListtranslate.size > 0) {
                var txt = ""
                for (i in 0 until arrayListtranslate.size) {
                    txt += "\n" + arrayListtranslate[i]
                }
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, txt)
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else {

                Toast.makeText(this, "No Translated Srt Subtitle Found  to  Share", Toast.LENGTH_LONG).show()

            }
        }

        copy!!.setOnClickListener {
            // Uses the same join and puts it on the clipboard under the label "Message".
            if (arrayListtranslate.size > 0) {
                var txt =
                        ""
                for (i in 0 until arrayListtranslate.size) {
                    txt += "\n" + arrayListtranslate[i]
                    Log.e("khan", txt)
                }
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Message", txt)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Text Copy to Clipboard", Toast.LENGTH_LONG).show()
            } else {

                Toast.makeText(this, "No Translated Srt Subtitle Found to  Copy", Toast.LENGTH_LONG).show()
            }
        }

        pdf = findViewById(R.id.pdf)
        pdf!!.setOnClickListener {
            // Both choices in the dialog write into Documents/Srt Converter; the txt file holds
            // original and translation, while the PDF holds translations only.
            if (arrayListtranslate.size > 0) {


                    val converttype = Dialog(this)

                    converttype.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    converttype.setContentView(R.layout.selectiondialog)
                    converttype.setCanceledOnTouchOutside(false)
                    converttype.setCancelable(true)

                    converttype.findViewById<ImageView>(R.id.close).setOnClickListener {
                        converttype.dismiss()
                    }
                    val converttxt =
                            converttype.findViewById<AppCompatButton>(R.id.converttxt)
                    val convertpdf =
                            converttype.findViewById<AppCompatButton>(R.id.convertpdf)

                    converttxt.setOnClickListener {

                        this@Translations.createTxtFile()

                        converttype.dismiss()
                    }

                    convertpdf.setOnClickListener {
                        this@Translations.createPdfFile()

                        converttype.dismiss()
                    }
                    converttype.show()

            } else {
                Toast.makeText(this, "No Translated Srt Subtitle Found to Create Pdf", Toast.LENGTH_LONG).show()
            }

        }

        create = findViewById(R.id.create)

        create!!.setOnClickListener {
            if (arrayListtranslate.size > 0) {
                // Cleared first so a second tap does not append a duplicate set.
                arrayListtranslated.clear()
                // arrayListtranslate is never longer than translationTasks, which is never longer
                // than arrayList, so arrayList[i] exists for every i here.
                for (i in 0 until arrayListtranslate.size) {
                    val text = arrayListtranslate[i]
                    val startTime = arrayList[i].startTime
                    val endTime = arrayList[i].endTime
                    // Lines are renumbered from 0 by position, so the output ids do not keep the
                    // parsed ids. Example: the third translated line gets id 2.
                    val script = Script(i, text, startTime, endTime)
                    arrayListtranslated.add(script)
                }

                val paths =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            .toString() + "/Srt Translation"

                var dir = File(paths).absolutePath.toString()
                val folder = File(dir)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                // Writes the .srt into Documents/Srt Translation, which is created above if
                // missing.
                this.convertTranslateText(dir).execute()
            } else {

                Toast.makeText(this, "No Translated Srt Subtitle Found to Create\nSrt Subtitle of Target Language", Toast.LENGTH_LONG).show()
            }


        }
    }

    companion object {
        const val NUMBER_TRANSLATORS = 3
        var count1 = 0
        var count2 = 0

        /**
         * Wraps a language code. Equality and hash use the code, while ordering uses the Locale
         * display name in the device's default language; for example, "de" sorts as "German" on an
         * English device.
         */
        class LanguageEquality(var code: String) : Comparable<LanguageEquality> {

            val displayName: String
                get() = Locale(code).displayName

            override fun equals(other: Any?): Boolean {
                if (other === this) {
                    return true
                }
                if (other !is LanguageEquality) {
                    return false
                }
                return other.code == code
            }

            override fun toString(): String {
                return code + " - " + displayName
            }

            override fun hashCode(): Int {
                return code.hashCode()
            }

            override fun compareTo(other: LanguageEquality): Int {
                return displayName.compareTo(other.displayName)
            }
        }

        /**
         * Pairs a translation result with an error, one of them null.
         */
        class ResultError(val result: String?, val error: Exception?)
    }

    /**
     * Builds a new list on every call, in the order TranslateLanguage.getAllLanguages() returns,
     * so callers in loops rebuild it each time; an unrecognised tag would throw at the assertion.
     */
    fun getPresentLanguage(): List<LanguageEquality> {
        val list = ArrayList<LanguageEquality>()
        for (i in TranslateLanguage.getAllLanguages()) {
            val lang = TranslateLanguage.fromLanguageTag(i)!!
            list.add(LanguageEquality(lang))
        }
        return list
    }

    /**
     * Linear search over the downloaded-model codes. It returns false until
     * attchDownloadLanguageModel's success listener has filled languagelistCode.
     */
    fun checkDownloadLanguage(code: String): Boolean {

        var check = false


        for (i in 0 until languagelistCode.size) {
            if (languagelistCode[i] == code) {
                check = true
                Log.e("khan", languagelistCode[i] + "  " + code)
                break
            }
        }


        return check
    }

    // Index of the language with this code, or the last index when it is absent; also stored in pos
    fun checkDownloadLanguage3(code: String): Int {
        var pos1 = 0
        var pos2 = 0

        for (i in 0 until getPresentLanguage().size) {
            pos = i
            if (getPresentLanguage()[i].code == code) {
                pos1 = i
                break
            }
            pos2 = i
        }


        // Traced: a code found at index 5 returns 5. A code at index 0 breaks with pos1 and pos2
        // both 0 and returns 0. A code missing from n entries leaves pos1 at 0 and pos2 at n - 1,
        // so the last index is returned.
        return if (pos1 == 0) {
            pos2
        } else {
            pos1
        }
    }

    /**
     * Queries downloaded models, then rebuilds both code lists and one shared adapter for both
     * spinners. It is called again after every download, which resets the target spinner to its
     * fixed position.
     */
    fun attchDownloadLanguageModel() {

        try {

            val downloadedModels: Task<Set<TranslateRemoteModel>> =
                    remotemodelManager!!.getDownloadedModels(TranslateRemoteModel::class.java)

            downloadedModels.addOnSuccessListener { set ->
                try {
                    // New lists replace the old ones on each call instead of being appended to.
                    languagemodelclass = ArrayList<String>(set.size)
                    languagelistCode = ArrayList<String>(set.size)
                    for (remoteModel in set) {
                        val langCode = remoteModel.language


                        languagemodelclass!!.add(langCode)
                        languagelistCode.add(langCode)
                    }
                    // Only the list handed to LangAdapter is sorted; checkDownloadLanguage does
                    // not depend on order.
                    Collections.sort(languagemodelclass)

                    langAdapter = LangAdapter(
                            applicationContext, languageFlags, getPresentLanguage(),
                            languagemodelclass!!
                    )


                    sourceselection!!.adapter = langAdapter



                    sourceselection!!.setSelection(checkDownloadLanguage3(source_lang_code))

                    if (checkDownloadLanguage(source_lang_code)) {
                        sourceselection!!.setSelection(checkDownloadLanguage3(source_lang_code))
                        // With the source model present, the spinner is also disabled so it cannot
                        // be opened, on top of the refusal in its listener.
                        sourceselection!!.isEnabled = false
                        sourceselection!!.isClickable = false
                    } else {
                        sourceselection!!.isEnabled = true
                        sourceselection!!.isClickable = true

                    }



                    targetselection!!.adapter = langAdapter
                    // Fixed position 12 of the adapter's list; the spinner's selection listener
                    // then sets target_lang_code and target_lang_name from it.
                    targetselection!!.setSelection(12)
                } catch (e: Exception) {
                    Log.e("khan", e.toString())
                }
            }
        } catch (e: Exception) {
            Log.e("khan", e.toString())
        }
    }

    /**
     * type picks the title and which spinner the buttons act on: "source" or "target". The message
     * text is the same for both.
     */
    @SuppressLint("SetTextI18n")
    fun showLanguageDownloadDialog(code: String?, name: String?, type: String) {

        var downloadModelDialog = Dialog(this@Translations)
        downloadModelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        downloadModelDialog.setContentView(R.layout.downloaddialog)
        downloadModelDialog.setCanceledOnTouchOutside(false)
        downloadModelDialog.setCancelable(true)
        val cancel =
                downloadModelDialog.findViewById<AppCompatButton>(R.id.del_cancel)
        val title = downloadModelDialog.findViewById<TextView>(R.id.title)
        val kk = downloadModelDialog.findViewById<TextView>(R.id.kk)
        if (type == "source") {
            title.text = "Source Language Model"
            kk.text = "Download $name Language Model to Translate Srt Subtitle"

        } else {
            title.text = "Target Language Model"
            kk.text = "Download $name Language Model to Translate Srt Subtitle"
        }

        val lottieAnimationView: LottieAnimationView =
                downloadModelDialog.findViewById(R.id.downloaded)
        lottieAnimationView.playAnimation()
        lottieAnimationView.loop(true)
        lottieAnimationView.speed = 2f
        val starttranslation = downloadModelDialog.findViewById<AppCompatButton>(R.id.download)
        val close = downloadModelDialog.findViewById<ImageView>(R.id.close)

        downloadModelDialog.show()
        close.setOnClickListener { downloadModelDialog.dismiss() }
        // Cancelling moves that spinner back to the fixed position 12 instead of keeping the
        // language whose download was declined.
        cancel.setOnClickListener {
            if (type == "target") {

                targetselection!!.setSelection(12)
                downloadModelDialog.dismiss()
            } else if (type == "source") {
                sourceselection!!.setSelection(12)


                downloadModelDialog.dismiss()
            }
        }

        starttranslation.setOnClickListener {

            if (type == "target") {
                targetModelLanguage(code)
                downloadModelDialog.dismiss()
            } else if (type == "source") {

                sourceModelLanguage(code)

                downloadModelDialog.dismiss()
            }
            // Shown after the download starts; downloadLanguage's completion listener dismisses
            // it.
            confirmDownload!!.show()

        }
    }

    /**
     * Source and target downloads go through the same downloadLanguage call; the split only
     * follows the dialog's type.
     */
    fun sourceModelLanguage(code: String?) {
        downloadLanguage(code)
    }

    fun targetModelLanguage(code: String?) {
        downloadLanguage(code)
    }

    /**
     * A null code throws at the assertion before any download starts. Default DownloadConditions
     * add no network or charging requirement. On completion, success or failure, the dialog closes
     * and the language lists are reloaded.
     */
    fun downloadLanguage(languageCode: String?) {
        val model = TranslateRemoteModel.Builder(languageCode!!).build()
        remotemodelManager!!.download(model, DownloadConditions.Builder().build())
                .addOnCompleteListener {
                    try {
                        if (confirmDownload!!.isShowing) {
                            confirmDownload!!.dismiss()
                        }
                        attchDownloadLanguageModel()
                    } catch (e: Exception) {
                        Log.e("khan", e.toString())
                    }
                }
    }

    /**
     * Returns a task that first makes sure the model pair is on the device and then translates. It
     * returns null when either language tag is not recognised or anything else throws while the
     * task is being set up.
     */
    fun txtMultiTranslation(sourceText: String): Task<String>? {
        return try {
            val source = TranslateLanguage.fromLanguageTag(source_lang_code)!!
            val target = TranslateLanguage.fromLanguageTag(target_lang_code)!!
            val options = TranslatorOptions.Builder()
                    .setSourceLanguage(source)
                    .setTargetLanguage(target)
                    .build()
            // Equal options give the same cached Translator, so every line in one run shares it.
            val translator = translators[options]!!
            translator.downloadModelIfNeeded().continueWithTask { task ->
                if (task.isSuccessful) {
                    if (!sourceText.isEmpty()) {
                        translators[options]!!.translate(sourceText)
                    } else {
                        Toast.makeText(this, "please enter text first", Toast.LENGTH_SHORT).show()
                        null
                    }
                } else {
                    // A failed download is forwarded as a failed task, and transaltionMultiProcess
                    // then leaves that line as "". Without an exception, a generic message from
                    // resources is used.
                    var e = task.exception
                    if (e == null) {
                        Log.e("khan", e.toString())
                        e = Exception(application.getString(R.string.errormsg))
                    }
                    Tasks.forException(e)
                }
            }
        } catch (e: Exception) {
            null

        }
    }

    /**
     * Parses the file, or takes the one cue of a "single" request, off the main thread. Each
     * subtitle is added to arrayList in file order and its translation is started immediately.
     * countline starts at 1 and grows by one per subtitle.
     */
    inner class getScript : AsyncTask<Void, Void, String>() {

        /**
         * Any exception, such as a non-numeric "id" extra or a null text or time, stops the loop.
         * Cues added before it stay in arrayList and keep translating.
         */
        override fun doInBackground(vararg voids: Void): String {
            try {
                val subtitles = if (type == "single") arrayListOf(Subtitle(
                    intent.getStringExtra("id")!!.toInt(), intent.getStringExtra("text"),
                    intent.getStringExtra("stime"), intent.getStringExtra("etime")))
                else Parser.getSubtitlesFromFile(path, true)

                for (subtitle in subtitles) {
                    countline++
                    val id = subtitle.id
                    val text = subtitle.text!!
                    val startTime = subtitle.startTime!!
                    val endTime = subtitle.endTime!!
                    val script = Script(id, text, startTime, endTime)
                    arrayList.add(script)

                    // A null task, such as from an unknown language tag, also ends up in the catch
                    // below. The task is kept before its listener is added, so the listener finds
                    // its line.
                    val task = txtMultiTranslation(text)!!
                    translationTasks.add(task)
                    task.addOnCompleteListener(transaltionMultiProcess)
                }

            } catch (e: Exception) {
                Log.e("khan", e.toString())

                runOnUiThread {
                    progresslayout.visibility = RelativeLayout.GONE
                    nofilefound.visibility = RelativeLayout.VISIBLE
                    Toast.makeText(this@Translations, "Issue with File\nTry Again", Toast.LENGTH_LONG).show()
                }
            }

            // The result string is not used by onPostExecute.
            return ""
        }

        /**
         * Runs on the main thread after parsing. Further checks are left to
         * DelayedScriptCheckThread when at least one cue was read; otherwise the empty state is
         * shown.
         */
        override fun onPostExecute(result: String) {
            if (arrayList.size > 0) {

                DelayedScriptCheckThread(this@Translations).start()
            } else {

                progresslayout.visibility = RelativeLayout.GONE
                nofilefound.visibility = RelativeLayout.VISIBLE
                scripttranslatoritem.visibility = RelativeLayout.INVISIBLE


            }
        }
    }


    /**
     * The constructor shows a dialog that cannot be cancelled, so it must run on the main thread;
     * onPostExecute dismisses it.
     */
    inner class convertText(var paths: String) : AsyncTask<Void, Void, String>() {
        var dialog: android.app.AlertDialog? = null

        init {
            val alert = android.app.AlertDialog.Builder(this@Translations)
            alert.setCancelable(false)
            alert.setView(R.layout.dialog)
            dialog = alert.create()
            dialog!!.show()
        }

        override fun doInBackground(vararg voids: Void): String {


            // Seconds since the epoch make the file name. Two exports in the same second get one
            // name, and FileOutputStream replaces the earlier file.
            val current = (System.currentTimeMillis() / 1000).toString()


            try {
                // Records run as far as the translations do, so a line still being translated is
                // not read.
                val out = DataOutputStream(BufferedOutputStream(FileOutputStream("$paths/$current.txt")))
                // The two bytes FE FF mark the text as big-endian UTF-16 for readers that check
                // for a byte-order mark.
                out.writeChar(0xFEFF)


                for (i in 0 until arrayListtranslate.size) {


                    // One record per translated line: id, start and end joined by "  -->  ", the
                    // original text and the translation, each on its own line. Example: 4,
                    // 00:00:01,000, 00:00:02,000, "Hi", "Hola".
                    var sccc =
                            arrayList[i].id.toString() + "\n" + arrayList[i].startTime + "  -->  " + arrayList[i].endTime + "\n" + arrayList[i].text + "\n" + arrayListtranslate[i]
                    // writeChars writes each char as two big-endian bytes, so the file is UTF-16BE
                    // after the byte-order mark written first.
                    out.writeChars("$sccc\n")

                }

                out.close()

            } catch (e: IOException) {
                e.printStackTrace()
                return "Srt Subtitle File Not Converted to Txt"
            }

            return "Converted Srt Subtitle File to Txt Successfully"
        }

        // The outcome is told only once the file is written, or has failed.
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            Toast.makeText(this@Translations, result, Toast.LENGTH_LONG).show()
            dialog!!.dismiss()
        }
    }

    /**
     * Writes translations only, one left-aligned 16-point paragraph per line, into a PDF named by
     * seconds since the epoch.
     */
    inner class convertPdf(var paths: String) : AsyncTask<Void, Void, String>() {
        var dialog: android.app.AlertDialog? = null

        init {


            val alert = android.app.AlertDialog.Builder(this@Translations)
            alert.setCancelable(false)
            alert.setView(R.layout.dialog)
            dialog = alert.create()
            dialog!!.show()
        }

        override fun doInBackground(vararg voids: Void): String {


            var current = (System.currentTimeMillis() / 1000).toString()


            val document = Document()
            val  file1 = File(paths,"/" + current +".pdf")
            // The writer must be attached before document.open(), or nothing is written to the
            // file.
            // A file that cannot be opened fails the export like a paragraph that cannot be added.
            PdfWriter.getInstance(document, try { FileOutputStream(file1) } catch (e: IOException) { return "Srt Subtitle File Not Converted to PDF" })


            document.open()

            // Picks a font asset by target code. Example: "hi", "bn", "gu" and "guj" get
            // hindi1.ttf; "zh", "ja" and "ko" get malgunbd.ttf; "ar", "ur", "ka" and any other
            // code get arial.ttf.
            if (target_lang_code == "ar") {
                FONT = "assets/fonts/arial.ttf"


            } else if (target_lang_code == "hi") {


                FONT = "assets/fonts/hindi1.ttf"

            } else if (target_lang_code == "ur") {


                Log.e("khan","urdu")

                FONT = "assets/fonts/arial.ttf"

            } else if (target_lang_code == "bn") {

                FONT = "assets/fonts/hindi1.ttf"
            } else if (target_lang_code == "zh") {

                FONT = "assets/fonts/malgunbd.ttf"
            } else if (target_lang_code == "ka") {
                FONT = "assets/fonts/arial.ttf"


            } else if (target_lang_code == "gu"||target_lang_code == "guj") {
                FONT = "assets/fonts/hindi1.ttf"
            } else if (target_lang_code == "ja") {
                FONT = "assets/fonts/malgunbd.ttf"


            } else if (target_lang_code == "ko") {
                FONT = "assets/fonts/malgunbd.ttf"
            } else {
                FONT = "assets/fonts/arial.ttf"

            }


            try {
                for (i in 0 until arrayListtranslate.size) {


                    // IDENTITY_H encoding lets the font supply glyphs by Unicode value, which
                    // non-Latin scripts need.
                    val font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, 16F, Font.NORMAL)

                    val paragraphFont = Font(font)

                    val content = arrayListtranslate[i]



                    if (target_lang_code == "ar") {
                        var arabicLigaturizer: LanguageProcessor = ArabicLigaturizer()
                        // Arabic and Urdu text goes through ArabicLigaturizer first, so the
                        // letters are shaped before being placed in the paragraph.
                        val paragraph = Paragraph(arabicLigaturizer.process(content + "\n"), paragraphFont)
                        paragraph.alignment = Element.ALIGN_LEFT
                        document.add(paragraph)


                    } else if (target_lang_code == "ur") {
                        var arabicLigaturizer: LanguageProcessor = ArabicLigaturizer()
                        val paragraph = Paragraph(arabicLigaturizer.process(content + "\n"), paragraphFont)
                        paragraph.alignment = Element.ALIGN_LEFT
                        document.add(paragraph)


                    } else {

                        val paragraph = Paragraph(content + "\n", paragraphFont)

                        paragraph.alignment = Element.ALIGN_LEFT
                        document.add(paragraph)
                    }
                }
            } catch (de: DocumentException) {
                Log.e("PDFCreator", "DocumentException:$de")
                return "Srt Subtitle File Not Converted to PDF"
            } catch (ie: IOException) {
                Log.e("PDFCreator", "ioException:$ie")
                return "Srt Subtitle File Not Converted to PDF"
            } finally {
                // Closing in finally also runs after the early returns in the catch blocks, so the
                // document is closed on both paths.
                document.close()
            }

            return "Converted Srt Subtitle File to PDF Successfully"
        }

        // The outcome is told only once the file is written, or has failed.
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            dialog!!.dismiss()
            Toast.makeText(this@Translations, result, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Writes arrayListtranslated as SRT: id, start " --> " end, text, then a blank line. The file
     * name is target_lang_name, "_" and the current seconds, for example German_1234.srt.
     */
    inner class convertTranslateText(var paths: String) : AsyncTask<Void, Void, String>() {
        var dialog: android.app.AlertDialog? = null

        init {
            val alert = android.app.AlertDialog.Builder(this@Translations)
            alert.setCancelable(false)
            alert.setView(R.layout.dialog)
            dialog = alert.create()
            dialog!!.show()
        }

        override fun doInBackground(vararg voids: Void): String {


            val current = (System.currentTimeMillis() / 1000).toString()


            try {
                val srtfile = File("$paths/$target_lang_name" + "_" + "$current.srt")

                // FileWriter uses the platform default charset, which is UTF-8 on Android.
                val writer = FileWriter(srtfile)

                for (i in 0 until arrayListtranslated.size) {


                    writer.append(arrayListtranslated[i].id.toString() + "\n" + arrayListtranslated[i].startTime + " --> " + arrayListtranslated[i].endTime + "\n" + arrayListtranslated[i].text)

                    writer.append("\n" + "\n")
                }

                // Flushed and closed only when every record was written; an IOException returns
                // the failure message instead.
                writer.flush()
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return "Translated Srt Subtitle File Not Created"
            }

            return "Translated Srt Subtitle File Created Successfully"
        }

        // The outcome is told only once the file is written, or has failed.
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            Toast.makeText(this@Translations, result, Toast.LENGTH_LONG).show()
            dialog!!.dismiss()
        }
    }

    var listlayout: RelativeLayout? = null

    var singlelayout: RelativeLayout? = null

    var languagetargetstatus = false

    var languagesourcestatus = false


    /**
     * Makes sure Documents/Srt Converter exists, then starts convertText there; the export reads
     * arrayListtranslate when it runs in the background.
     */
    fun createTxtFile() {


        var path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .absolutePath.toString()


        val folder = File(path)


        if (!folder.exists()) {
            folder.mkdirs()
        }

        val path1 =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString() + "/Srt Converter"

        var dir = File(path1).absolutePath.toString()
        val folder1 = File(dir)
        if (!folder1.exists()) {
            folder1.mkdirs()
        }


        this.convertText(dir).execute()
    }


    /**
     * Same folder preparation as createTxtFile, but it starts convertPdf.
     */
    fun createPdfFile() {

        var path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .absolutePath.toString()


        val folder = File(path)


        if (!folder.exists()) {
            folder.mkdirs()
        }

        val path1 =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString() + "/Srt Converter"

        var dir = File(path1).absolutePath.toString()
        val folder1 = File(dir)
        if (!folder1.exists()) {
            folder1.mkdirs()
        }


        this.convertPdf(dir).execute()
    }


    /**
     * Back follows the same path as the back icon, so an interstitial may be shown before the
     * screen closes.
     */
    override fun onBackPressed() {
        if (adsstatus) {
            finish()
        } else {
            admobIntrestial()
        }
    }

}

/*
 * Home screen of the app, which lists subtitle files in four tabs and hosts the ads, the menu and
 * the exit dialog. The first tab lists every .srt file that MediaStore reports. The other three
 * tabs list the entries of the Documents subfolders "Srt File", "Srt Translation" and "Srt Edited
 * File". A tab click swaps which layout is visible, restyles the four tab labels and starts an
 * AsyncTask. The task builds a new list on a background thread and binds an adapter to that tab's
 * RecyclerView on the main thread. Ads start only after the consent check allows them and the
 * "status" preference is false: an AdMob adaptive banner loads on the first layout pass, and a
 * Facebook banner is tried if it fails.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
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
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.binding.CreateSrtAdapter
import com.teldarex.srtfileviewertranslator.binding.SrtAdapter
import com.teldarex.srtfileviewertranslator.binding.SrtEditAdapter
import com.teldarex.srtfileviewertranslator.binding.TransSrtAdapter
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Activity whose four path lists are read by the inner AsyncTasks, so each list field is replaced,
 * not cleared, before it is refilled.
 */
class Main : AppCompatActivity() {
    /**
     * Absolute paths of .srt files from MediaStore, newest modified first. getBinFile assigns a
     * new list before each fill, and SrtAdapter receives that list.
     */
    var arrayList: ArrayList<String> = ArrayList()
    /**
     * Entries of Documents/Srt File, in listFiles order, as filled by get_Files(String) for the
     * create tab.
     */
    var createarrayList: ArrayList<String> = ArrayList()
    /**
     * Entries of Documents/Srt Translation, filled by getTransFiles for the translate tab.
     */
    var transarrayList: ArrayList<String> = ArrayList()
    /**
     * Entries of Documents/Srt Edited File, filled by getEditFiles for the edit tab.
     */
    var editarrayList: ArrayList<String> = ArrayList()
    /**
     * Set in onCreate before anything reads canRequestAds(). The consent callbacks and the layout
     * listener read it later.
     */
    private lateinit var consentInformation: ConsentInformation

    lateinit var ad_view_container: FrameLayout
    lateinit var adstxt : TextView
    lateinit var converted: RelativeLayout
    lateinit var allpdf: RelativeLayout
    lateinit var translate: RelativeLayout
    lateinit var confirmDialog: Dialog
    /**
     * Guards initializeMobileAdsSdk, so MobileAds.initialize runs once even when the consent
     * callback and the direct check in onCreate both pass.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    lateinit var banner_container: LinearLayout
    /**
     * AdMob banner. It stays null when ads are turned off, which is why the lifecycle methods use
     * safe calls.
     */
    var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Facebook banner. It is created only after the AdMob banner fails to load, so it may be null
     * for the whole session.
     */
    var adView: com.facebook.ads.AdView? = null
    /**
     * Set on the first layout pass where ads are allowed. After that, later passes do not rebuild
     * or reload the AdMob banner.
     */
    var initialLayoutComplete = false
    private var adapter: SrtAdapter? = null
    private var createadapter: CreateSrtAdapter? = null
    private var transadapter: TransSrtAdapter? = null
    private var editadapter: SrtEditAdapter? = null
    lateinit var allvtt: TextView
    lateinit var createvtt: TextView
    lateinit var tranlsatevtt: TextView
    lateinit var editvtt: TextView
    lateinit var allfilelayout: RelativeLayout
    lateinit var createfilelayout: RelativeLayout
    lateinit var transfilelayout: RelativeLayout
    lateinit var editfilelayout: RelativeLayout
    private lateinit var binlisting: RecyclerView
    private lateinit var nofilefound: RelativeLayout
    private lateinit var progresslayout: RelativeLayout
    private lateinit var more: ImageView
    private lateinit var createbinlisting: RecyclerView
    private lateinit var createprogresslayout: RelativeLayout
    private lateinit var createnofilefound: RelativeLayout
    private lateinit var editbinlisting: RecyclerView
    private lateinit var editprogresslayout: RelativeLayout
    private lateinit var editnofilefound: RelativeLayout
    private lateinit var transbinlisting: RecyclerView
    private lateinit var transprogresslayout: RelativeLayout
    private lateinit var transnofilefound: RelativeLayout
    lateinit var adsfree: ImageView
    /**
     * Copied from the "status" preference in onCreate. When true, the ad containers are hidden, no
     * banner is built, and the pause, resume and destroy calls are skipped.
     */
    var adsstatus=false

    /**
     * Both banners are destroyed before super.onDestroy. The Facebook one is non-null only if the
     * AdMob fallback ran.
     */
    override fun onDestroy() {
        if( !adsstatus) {
            mAdView?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Only the AdMob banner is paused here, and onResume resumes only that banner.
     */
    override fun onPause() {
        if(!adsstatus)
        {
            mAdView?.pause()
        }
        super.onPause() }
    /**
     * Converts the container width from pixels to dp, because the anchored adaptive size takes a
     * width in dp. Example: 1080 px at density 2.75 gives (1080 / 2.75).toInt() = 392 dp, and the
     * ad height is chosen from that width for the current orientation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = ad_view_container!!.width.toFloat()

        // A container not yet measured reports width 0. In that case the full screen width is used
        // instead.
        if (adWidthPixels == 0f) { adWidthPixels = outMetrics.widthPixels.toFloat() }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    /**
     * getAndSet returns the old value. The first call sees false, stores true and initializes.
     * Every later call sees true and returns at once.
     */
    private fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) { return }
        MobileAds.initialize(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)


        // The request marks the user as not under the age of consent. The builder then sets
        // nothing else.
        val params = ConsentRequestParameters .Builder() .setTagForUnderAgeOfConsent(false)
            .build()

         consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The update runs asynchronously. On success, the form is shown only if consent is
        // required, and ads start once it is dismissed and ads may be requested. The failure
        // callback is empty, so the check after this call is the only other place ads start.
        consentInformation!!.requestConsentInfoUpdate(this, params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired( this ) {
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            }, {})
        // Covers consent already stored from an earlier session. canRequestAds can be true here
        // before the asynchronous update finishes, so ads need not wait for it.
        if (consentInformation.canRequestAds()) { initializeMobileAdsSdk()}

        adstxt = findViewById(R.id.adstxt)
        ad_view_container = findViewById(R.id.ad_view_container)
        banner_container = findViewById(R.id.banner_container)
        // The preference store must be initialized with a context before readbool is called on the
        // next line.
        SubscribePerrfrences.init(this)
        // The default false means ads are shown unless the "status" preference has been stored as
        // true.
        adsstatus = SubscribePerrfrences.readbool(
            "status",
            false
        )!!
        if(adsstatus)
        {

            adstxt.visibility = View.GONE
            ad_view_container.visibility = View.GONE
            banner_container.visibility = View.GONE
        }else{
            // This path runs only when ads are not turned off. The banner view is added now, but
            // it is configured and loaded after the first layout once consent allows ads.
            if (consentInformation.canRequestAds()) MobileAds.initialize(this) { }
            // The AdMob view is created and attached right away, but it has no unit id, size or
            // request until the layout listener below runs.
            mAdView = com.google.android.gms.ads.AdView(this)
            ad_view_container.addView(mAdView)

            ad_view_container.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // onGlobalLayout fires on every layout pass. The flag makes the banner get
                        // its unit id, size and request exactly once, on the first pass after
                        // consent allows ads, when ad_view_container has a measured width for
                        // getAdSize to read.
                        if (initialLayoutComplete || !consentInformation.canRequestAds()) {
                            return
                        }
                        initialLayoutComplete = true
                        // The unit id is set before the size and the request, and only on the
                        // single pass that the flag allows.
                        mAdView!!.setAdUnitId(getString(R.string.admobbanner))
                        val adSize: AdSize = getAdSize()
                        mAdView!!.setAdSize(adSize)
                        val adRequest = AdRequest.Builder().build()
                        mAdView!!.loadAd(adRequest)

                        // Decides which container ends up visible: the AdMob container on success,
                        // or the Facebook banner_container on failure. adstxt is hidden in both
                        // cases.
                        mAdView!!.adListener = object : AdListener() {
                            override fun onAdClicked() {

                            }

                            override fun onAdClosed() {

                            }

                            // On AdMob failure, its container is hidden and a Facebook banner with
                            // a fixed 50 dp height is built in banner_container. The result of
                            // that banner goes to the listener declared below.
                            override fun onAdFailedToLoad(adError : LoadAdError) {
                                adstxt.visibility = View.GONE
                                ad_view_container.visibility = View.GONE
                                banner_container.visibility = View.VISIBLE
                                adView = com.facebook.ads.AdView(
                                    this@Main,
                                    getResources().getString(R.string.fbanner),
                                    com.facebook.ads.AdSize.BANNER_HEIGHT_50
                                )
                                banner_container.addView(adView)
                                val adListener: com.facebook.ads.AdListener =
                                    object : com.facebook.ads.AdListener {
                                        // On a Facebook load error nothing changes:
                                        // banner_container keeps the visibility set just above and
                                        // holds an unloaded view.
                                        override fun onError(ad: Ad?, adError: AdError) {
                                        }

                                        // Repeats the visibility already set in onAdFailedToLoad,
                                        // so the layout state is the same whether or not this
                                        // callback arrives.
                                        override fun onAdLoaded(ad: Ad?) {
                                            adstxt.visibility = View.GONE
                                            ad_view_container.visibility = View.GONE
                                            banner_container.visibility = View.VISIBLE
                                        }

                                        override fun onAdClicked(ad: Ad?) {

                                        }

                                        override fun onLoggingImpression(ad: Ad?) {
                                        }
                                    }

                                // Request an ad
                                adView!!.loadAd(
                                    adView!!.buildLoadAdConfig()
                                        .withAdListener(adListener)
                                        .build()
                                )
                            }

                            // A loaded AdMob banner shows its own container and keeps the Facebook
                            // container hidden.
                            override fun onAdLoaded() {
                                adstxt.visibility = View.GONE
                                ad_view_container.visibility = View.VISIBLE
                                banner_container.visibility = View.GONE
                            }

                            override fun onAdOpened() {

                            }
                        }
                    }
                })
        }

        // Tab labels. The selected tab uses white text on back1, and the others use black text on
        // back2.
        allvtt=findViewById(R.id.allvtt)
        createvtt=findViewById(R.id.createvtt)
        tranlsatevtt=findViewById(R.id.tranlsatevtt)
        editvtt=findViewById(R.id.editvtt)

        allfilelayout=findViewById(R.id.allfilelayout)
        createfilelayout=findViewById(R.id.createfilelayout)
        transfilelayout=findViewById(R.id.transfilelayout)
        editfilelayout=findViewById(R.id.editfilelayout)
        // The starting state selects the first tab: its label is styled as selected and only
        // allfilelayout is visible. This matches what the allvtt click handler sets.
        allvtt.setTextColor(resources.getColor(R.color.white))
        createvtt.setTextColor(resources.getColor(R.color.black))
        tranlsatevtt.setTextColor(resources.getColor(R.color.black))
        editvtt.setTextColor(resources.getColor(R.color.black))

        allvtt.setBackgroundResource(R.drawable.back1)
        createvtt.setBackgroundResource(R.drawable.back2)
        tranlsatevtt.setBackgroundResource(R.drawable.back2)
        editvtt.setBackgroundResource(R.drawable.back2)

        allfilelayout.visibility=View.VISIBLE
        createfilelayout.visibility=View.GONE
        transfilelayout.visibility=View.GONE
        editfilelayout.visibility=View.GONE

        // The all-files views are looked up before getBinFile runs at the end of this block,
        // because its onPostExecute uses them.
        binlisting=findViewById(R.id.binlisting)
        more=findViewById(R.id.more)
        progresslayout=findViewById(R.id.progresslayout)
        nofilefound=findViewById(R.id.nofilefound)
        // The spinner stays visible until getBinFile's onPostExecute hides it, whether the list is
        // empty or not.
        progresslayout.visibility=View.VISIBLE
        // The overflow icon opens the popup menu built in popMenu.
        more.setOnClickListener{popMenu(more)}

        // The views of the other three tabs are looked up now because the tab click handlers and
        // refresh use them. Their tasks do not run until a tab is clicked or refresh is called.
        createbinlisting=findViewById(R.id.createbinlisting)
        createprogresslayout=findViewById(R.id.createprogresslayout)
        createnofilefound=findViewById(R.id.createnofilefound)

        editbinlisting=findViewById(R.id.editbinlisting)
        editprogresslayout=findViewById(R.id.editprogresslayout)
        editnofilefound=findViewById(R.id.editnofilefound)

        transbinlisting=findViewById(R.id.transbinlisting)
        transprogresslayout=findViewById(R.id.transprogresslayout)
        transnofilefound=findViewById(R.id.transnofilefound)
        // The first load of the all-files tab. It runs on the default serial executor, so tasks
        // started later queue behind it.
        getBinFile().execute()

        // Opens Payment. Ads are turned off through the "status" preference read in onCreate,
        // which is only read again when this activity is recreated.
        adsfree=findViewById(R.id.adsfree)
        adsfree.setOnClickListener {
            val intent = Intent(this, Payment::class.java)
            startActivity(intent)
        }
        val anima = AnimationUtils.loadAnimation(this, R.anim.anima)
        // The animation is started once here. Whether it repeats depends on the R.anim.anima
        // resource.
        adsfree.startAnimation(anima)

        // Three shortcut tiles, opening Create, Converted and OfflineModel respectively, with no
        // extras.
        converted=findViewById(R.id.converted)
        allpdf=findViewById(R.id.allpdf)
        translate=findViewById(R.id.translate)
        converted.setOnClickListener{
            val intent = Intent(this, Create::class.java)
            startActivity(intent)
        }
        allpdf.setOnClickListener{
            val intent = Intent(this, Converted::class.java)
            startActivity(intent)
        }
        translate.setOnClickListener{
            val intent = Intent(this, OfflineModel::class.java)
            startActivity(intent)
        }
        // Makes sure the public Documents folder exists. mkdirs also creates missing parents, and
        // its boolean result is ignored.
        var pathss = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS
        )
            .absolutePath.toString()
        var file: File? = File(pathss)
        if (!file!!.exists()) {
            file.mkdirs()
        }
        // Also creates Documents/Srt Converter. None of the tabs on this screen lists that folder.
        pathss = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
            ).toString() + "/Srt Converter"
        ).absolutePath.toString()
        file = File(pathss)
        if (!file.exists()) {
            file.mkdirs()
        }

        // The exit dialog shown by onBackPressed. Its listeners are attached once here and reused
        // on every show.
        confirmDialog = Dialog(this)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.closedialog)
        // A tap outside the dialog does not dismiss it. Only the close icon or the back key closes
        // it without leaving.
        confirmDialog.setCanceledOnTouchOutside(false)
        confirmDialog.findViewById<ImageView>(R.id.close).setOnClickListener(View.OnClickListener {
            confirmDialog.dismiss()
        })

        // Each of these tiles opens a store listing page by package id with ACTION_VIEW.
        confirmDialog.findViewById<RelativeLayout>(R.id.one)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.drawoverpdf")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.two)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.videosubtitleofflinetranslator")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.three)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.voicenotestopdfconverter")
                startActivity(intent)
            })
        confirmDialog.findViewById<RelativeLayout>(R.id.oneoness)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.auditotextconverter.audiototext")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.twotwo)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.extracttextfromvideo.videototext")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.threethree)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.samplesoft.smartbluetoothmicspeaker")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.sixlayout)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.vttfileviewer.vttfileviewertranslator")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.sevenlayout)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.samplesoft.bigfontchangefontsize")
                startActivity(intent)
            })

        confirmDialog.findViewById<RelativeLayout>(R.id.eightlayout)
            .setOnClickListener(View.OnClickListener {
                val intent =  Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.samplesoft.cashbookmanagement")
                startActivity(intent)
            })


        // Opens this app's own store page, built from packageName at click time.
        confirmDialog.findViewById<AppCompatButton>(R.id.rateus)
            .setOnClickListener(View.OnClickListener {
                val url = "https://play.google.com/store/apps/details?id=$packageName"
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
            })

        // Tries the market: scheme first. If no app handles it, ActivityNotFoundException leads to
        // the web form of the store search.
        confirmDialog.findViewById<AppCompatButton>(R.id.moreapps).setOnClickListener(View.OnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Studio")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=:Example Studio")
                    )
                )
            }
        })

        // finishAffinity finishes this activity and every activity below it in the task that
        // shares its affinity, which closes the app's stack.
        confirmDialog.findViewById<AppCompatButton>(R.id.closeexit)
            .setOnClickListener(View.OnClickListener { finishAffinity() })


        // Selects the first tab and reloads it. The progress, list and empty views of the create
        // and translate tabs are reset to GONE, so those tabs do not reappear with a stale state.
        // The edit tab's inner views are left as they are.
        allvtt.setOnClickListener {
            allfilelayout.visibility=View.VISIBLE
            createfilelayout.visibility=View.GONE
            transfilelayout.visibility=View.GONE
            editfilelayout.visibility=View.GONE

            allvtt.setTextColor(resources.getColor(R.color.white))
            createvtt.setTextColor(resources.getColor(R.color.black))
            tranlsatevtt.setTextColor(resources.getColor(R.color.black))
            editvtt.setTextColor(resources.getColor(R.color.black))

            allvtt.setBackgroundResource(R.drawable.back1)
            createvtt.setBackgroundResource(R.drawable.back2)
            tranlsatevtt.setBackgroundResource(R.drawable.back2)
            editvtt.setBackgroundResource(R.drawable.back2)

            createnofilefound.visibility=View.GONE
            createbinlisting.visibility=View.GONE
            createprogresslayout.visibility=View.GONE

            transnofilefound.visibility=View.GONE
            transbinlisting.visibility=View.GONE
            transprogresslayout.visibility=View.GONE
            // A new task on every click, since an AsyncTask instance can be executed only once.
            // The list is rebuilt from MediaStore each time.
            getBinFile().execute()
        }

        // Selects the create tab, hides the first tab's spinner, list and empty view, and resets
        // the translate tab's views before reloading Documents/Srt File.
        createvtt.setOnClickListener {
            allfilelayout.visibility=View.GONE
            createfilelayout.visibility=View.VISIBLE
            transfilelayout.visibility=View.GONE
            editfilelayout.visibility=View.GONE

            allvtt.setTextColor(resources.getColor(R.color.black))
            createvtt.setTextColor(resources.getColor(R.color.white))
            tranlsatevtt.setTextColor(resources.getColor(R.color.black))
            editvtt.setTextColor(resources.getColor(R.color.black))

            allvtt.setBackgroundResource(R.drawable.back2)
            createvtt.setBackgroundResource(R.drawable.back1)
            tranlsatevtt.setBackgroundResource(R.drawable.back2)
            editvtt.setBackgroundResource(R.drawable.back2)

            progresslayout.visibility=View.GONE
            nofilefound.visibility=View.GONE
            binlisting.visibility=View.GONE

            transnofilefound.visibility=View.GONE
            transbinlisting.visibility=View.GONE
            transprogresslayout.visibility=View.GONE
            getCreatedVtt().execute()
        }

        // Selects the translate tab, resets the first tab's and the create tab's inner views, then
        // reloads Documents/Srt Translation.
        tranlsatevtt.setOnClickListener {
            allfilelayout.visibility=View.GONE
            createfilelayout.visibility=View.GONE
            transfilelayout.visibility=View.VISIBLE
            editfilelayout.visibility=View.GONE

            allvtt.setTextColor(resources.getColor(R.color.black))
            createvtt.setTextColor(resources.getColor(R.color.black))
            tranlsatevtt.setTextColor(resources.getColor(R.color.white))
            editvtt.setTextColor(resources.getColor(R.color.black))

            allvtt.setBackgroundResource(R.drawable.back2)
            createvtt.setBackgroundResource(R.drawable.back2)
            tranlsatevtt.setBackgroundResource(R.drawable.back1)
            editvtt.setBackgroundResource(R.drawable.back2)

            progresslayout.visibility=View.GONE
            nofilefound.visibility=View.GONE
            binlisting.visibility=View.GONE

            createnofilefound.visibility=View.GONE
            createbinlisting.visibility=View.GONE
            createprogresslayout.visibility=View.GONE
            getTransdVtt().execute()
        }

        // Selects the edit tab and hides the first tab's views. Unlike the other handlers, it
        // resets the edit tab's own inner views, and onPostExecute then shows the list or the
        // empty view.
        editvtt.setOnClickListener {
            allfilelayout.visibility=View.GONE
            createfilelayout.visibility=View.GONE
            transfilelayout.visibility=View.GONE
            editfilelayout.visibility=View.VISIBLE

            allvtt.setTextColor(resources.getColor(R.color.black))
            createvtt.setTextColor(resources.getColor(R.color.black))
            tranlsatevtt.setTextColor(resources.getColor(R.color.black))
            editvtt.setTextColor(resources.getColor(R.color.white))

            allvtt.setBackgroundResource(R.drawable.back2)
            createvtt.setBackgroundResource(R.drawable.back2)
            tranlsatevtt.setBackgroundResource(R.drawable.back2)
            editvtt.setBackgroundResource(R.drawable.back1)

            progresslayout.visibility=View.GONE
            nofilefound.visibility=View.GONE
            binlisting.visibility=View.GONE

            editnofilefound.visibility=View.GONE
            editbinlisting.visibility=View.GONE
            editprogresslayout.visibility=View.GONE
            getEditedVtt().execute()
        }

    }
    /**
     * Appends every entry of the directory, files and subfolders alike, in listFiles order, with
     * no sorting or filtering. It never clears createarrayList, so the caller must start a new one
     * first or entries repeat. A folder that cannot be read adds nothing.
     */
    fun get_Files(pathss: String) {
        // listFiles returns null when the path is not a readable directory. Both null and an empty
        // array skip the loop.
        val files = File(pathss).listFiles()
        if (files != null && files.size != 0) {
            for (i in files.indices) {
                createarrayList.add(files[i].toString())
            }
        }
    }
    /**
     * Same as get_Files(String) but fills transarrayList. The caller starts a new list beforehand.
     */
    fun getTransFiles(pathss: String) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // added.
        val files = File(pathss).listFiles()
        if (files != null && files.size != 0) {
            for (i in files.indices) {
                // Every path is logged at error level under the "pathsss" tag.
                Log.e("pathsss", files[i].toString())
                transarrayList.add(files[i].toString())
            }
        }
    }
    /**
     * Same as get_Files(String) but fills editarrayList. The caller starts a new list beforehand.
     */
    fun getEditFiles(pathss: String) {
        // Same null and empty handling as the other two folder readers.
        val files = File(pathss).listFiles()
        if (files != null && files.size != 0) {
            for (i in files.indices) {
                // Every path is logged at error level under the "khan" tag.
                Log.e("khan", files[i].toString())
                editarrayList.add(files[i].toString())
            }
        }
    }

    /**
     * Appends MediaStore rows of the external Files table whose DATA path ends in .srt, newest
     * DATE_MODIFIED first. It does not clear arrayList, so getBinFile starts a new list first.
     * Example: a 10-byte file is skipped because the length must be over 10, while an 11-byte file
     * is added.
     */
    fun get_Files() {
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        val selection =
            MediaStore.Files.FileColumns.DATA + " LIKE '%.srt'"
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )
        // The selection has no ? placeholders, so no arguments are bound.
        val selectionArgs = null
        val c = applicationContext.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        try {
            // A cursor with zero rows adds nothing. An exception while reading is logged and ends
            // the loop, but paths added before it stay in arrayList.
            if (c!!.count > 0) {
                if (c.moveToFirst()) {
                    do {
                        // getColumnIndexOrThrow throws if DATA is missing from the projection. It
                        // is listed there, and the catch below would absorb such a throw.
                        val path =
                            c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                        Log.e("path", path)
                        val file = File(path)
                        // MediaStore rows can point to folders or to files deleted since indexing.
                        // Only existing non-directory files pass on to the list.
                        if (!file.isDirectory) {
                            if (file.length() > 10 && file.exists()) {
                                // The absolute form of the path is stored, so the list holds full
                                // paths whatever form the DATA column had.
                                arrayList.add(file.absoluteFile.toString())
                            }
                        }
                    } while (c.moveToNext())
                }
            }
        } catch (exp: Exception) {
            Log.e("khan", exp.toString())
            exp.printStackTrace()
        }
        // The cursor is closed after the try, so the close also runs after a caught exception.
        c!!.close()
    }


    /**
     * Builds a new PopupMenu from R.menu.moremenu anchored to the given view on every call, so no
     * menu state is kept between opens.
     */
    private fun popMenu(v: View) {
        val popup = PopupMenu(this, v)
        popup.inflate(R.menu.moremenu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Store search for the publisher, first through the market: scheme, then through
                // the web search page if no app can handle that scheme.
                R.id.more -> {
                    val uri: Uri = Uri.parse("market://search?q=pub:Example Studio")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")
                            )
                        )
                    }
                }

                // Opens this app's store page, built from packageName.
                R.id.rate -> {
                    val url = "https://play.google.com/store/apps/details?id=$packageName"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                }

                // Opens the privacy policy page in whatever app handles the https link.
                R.id.policy -> {
                    val uri: Uri = Uri.parse("https://docs.example/privacy-policy")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarket)

                }
                // Opens the Use screen in the app.
                R.id.use -> {
                    val intent = Intent(this, Use::class.java)
                    startActivity(intent)

                }

                // A plain-text share of the app's store link through the system chooser, with
                // "Share" as the subject.
                R.id.share -> {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    val shareBody = "https://play.google.com/store/apps/details?id=com.teldarex.srtfileviewertranslator"
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(sharingIntent, "Share via"))
                }
            }
            // Returning false reports the item as not consumed. Each branch has already started
            // its activity by this point.
            false
        }
        popup.show()
    }

    /**
     * Resumes only the AdMob banner, matching onPause.
     */
    override fun onResume() {
        super.onResume()
        if( !adsstatus) {
            mAdView?.resume()
        }
    }

    /**
     * super is not called, so back never finishes this activity directly. Leaving goes through the
     * dialog's exit button.
     */
    override fun onBackPressed() {
        confirmDialog.show()
    }

    /**
     * Reloads all four lists. Each task fills a new list of its own. With execute()
     * the platform's default serial executor runs the tasks one at a time, in this order.
     */
    fun refresh() {
            getBinFile().execute()
            getTransdVtt().execute()
            getCreatedVtt().execute()
            getEditedVtt().execute()
    }

    /**
     * Loads the first tab. doInBackground only fills data, and onPostExecute, on the main thread,
     * switches between the list and the empty view. The String result is always empty and is not
     * read.
     */
    inner class getBinFile : AsyncTask<Void, Void, String>() {
        protected override fun doInBackground(vararg params: Void): String {
            // The old adapter reference is dropped and a new list is filled, so the list on
            // screen keeps its own until onPostExecute replaces the adapter.
            adapter = null
            arrayList = ArrayList()
            get_Files()
            return ""
        }

        /**
         * Runs on the main thread after doInBackground. It picks the list or the empty view from
         * arrayList.size and always hides the spinner.
         */
        override fun onPostExecute(result: String) {

            if (arrayList.size != 0) {
                progresslayout.visibility = View.GONE
                nofilefound.visibility = View.GONE
                binlisting.visibility = View.VISIBLE
                // A new LinearLayoutManager and a new SrtAdapter are set on every run, so the
                // whole list is rebound rather than updated item by item.
                binlisting.setHasFixedSize(true)
                binlisting.setLayoutManager(
                    LinearLayoutManager(this@Main)
                )
                adapter = SrtAdapter(arrayList, this@Main)
                binlisting.setAdapter(adapter)
            } else {
                // With no files, the list becomes INVISIBLE, so it keeps its layout space. The
                // other three tasks use GONE instead.
                progresslayout.visibility = View.GONE
                nofilefound.visibility = View.VISIBLE
                binlisting.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Loads the create tab from Documents/Srt File. The folder is created first if missing, so a
     * new install shows the empty view instead of getting null from listFiles.
     */
    inner class getCreatedVtt : AsyncTask<Void, Void, String>() {
        protected override fun doInBackground(vararg params: Void): String {
            // A new list is assigned before get_Files appends to it, so repeated tab clicks do not
            // duplicate entries.
            createarrayList = ArrayList()
            val pathss = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                )
                    .toString() + "/Srt File"
            ).absolutePath.toString()
            val file = File(pathss)
            if (!file.exists()) {
                file.mkdirs()
            }
            get_Files(pathss)
            return ""
        }

        /**
         * Main-thread step. A non-empty list is bound to a new CreateSrtAdapter. An empty one
         * shows createnofilefound and hides the list and the spinner.
         */
        override fun onPostExecute(result: String) {

            if (createarrayList.size != 0) {
                createnofilefound.visibility = View.GONE
                createbinlisting.visibility = View.VISIBLE
                createbinlisting.setHasFixedSize(true)
                createbinlisting.setLayoutManager(
                    LinearLayoutManager(this@Main)
                )
                createadapter = CreateSrtAdapter(createarrayList, this@Main)
                createbinlisting.setAdapter(createadapter)
            } else {
                createnofilefound.visibility = View.VISIBLE
                createbinlisting.visibility = View.GONE
                createprogresslayout.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the edit tab from Documents/Srt Edited File, following the same steps as
     * getCreatedVtt.
     */
    inner class getEditedVtt : AsyncTask<Void, Void, String>() {
        protected override fun doInBackground(vararg params: Void): String {
            editarrayList = ArrayList()
            // File drops the trailing slash of "/Srt Edited File/" when it normalizes the path, so
            // pathss names the folder itself.
            val pathss = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                )
                    .toString() + "/Srt Edited File/"
            ).absolutePath.toString()
            val file = File(pathss)
            if (!file.exists()) {
                file.mkdirs()
            }
            getEditFiles(pathss)
            return ""
        }

        /**
         * A non-empty editarrayList is bound to a new SrtEditAdapter. An empty one shows
         * editnofilefound and hides the list and its spinner.
         */
        override fun onPostExecute(result: String) {

            if (editarrayList.size != 0) {
                editnofilefound.visibility = View.GONE
                editbinlisting.visibility = View.VISIBLE
                editbinlisting.setHasFixedSize(true)
                editbinlisting.setLayoutManager(
                    LinearLayoutManager(this@Main)
                )
                editadapter = SrtEditAdapter(editarrayList, this@Main)
                editbinlisting.setAdapter(editadapter)
            } else {
                editnofilefound.visibility = View.VISIBLE
                editbinlisting.visibility = View.GONE
                editprogresslayout.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the translate tab from Documents/Srt Translation. The folder is created first if
     * missing, and the list is replaced before getTransFiles appends to it.
     */
    inner class getTransdVtt : AsyncTask<Void, Void, String>() {
        protected override fun doInBackground(vararg params: Void): String {
            transarrayList = ArrayList()
            val pathss = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                )
                    .toString() + "/Srt Translation"
            ).absolutePath.toString()
            val file = File(pathss)
            if (!file.exists()) {
                file.mkdirs()
            }
            getTransFiles(pathss)
            return ""
        }

        /**
         * A non-empty transarrayList is bound to a new TransSrtAdapter. An empty one shows
         * transnofilefound and hides the list and its spinner.
         */
        override fun onPostExecute(result: String) {

            if (transarrayList.size != 0) {
                transnofilefound.visibility = View.GONE
                transbinlisting.visibility = View.VISIBLE
                transbinlisting.setHasFixedSize(true)
                transbinlisting.setLayoutManager(
                    LinearLayoutManager(this@Main)
                )
                transadapter = TransSrtAdapter(transarrayList, this@Main)
                transbinlisting.setAdapter(transadapter)
            } else {
                transnofilefound.visibility = View.VISIBLE
                transbinlisting.visibility = View.GONE
                transprogresslayout.visibility = View.GONE
            }
        }
    }

}

/*
 * A RecyclerView adapter that lists translation languages, each with a flag, a title marked when
 * its ML Kit translation model is on the device, and one icon that either downloads or deletes
 * that model. onBindViewHolder checks each row's code against the downloadLangauge list and stores
 * the result in map, which the row's click listener reads later to choose between deleting and
 * downloading. Downloads go through a confirmation dialog and an internet check, then show the
 * single progress dialog built in init until RemoteModelManager finishes. When a download or
 * delete completes, the adapter calls refreshListAdapter on the OfflineModel passed in as context.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.ui.OfflineModel
import com.teldarex.srtfileviewertranslator.ui.Translations
import xyz.teamgravity.checkinternet.CheckInternet

/**
 * context is passed to Dialog and Toast, so it must be non-null when the adapter is constructed,
 * and downloadLangauge must be non-null before any row is bound.
 */
class OfflineModelAdapter (
    var context: OfflineModel?,
    var availableLanguage: List<Translations.Companion.LanguageEquality>,
    var downloadLangauge: ArrayList<String>?
) :
    RecyclerView.Adapter<OfflineModelAdapter.ViewHolder>() {

    // Per row: whether that language model is already downloaded
    var map: HashMap<Int, Boolean>
    /**
     * Indexed by adapter position, so entry n must be the flag for availableLanguage[n] and the
     * array must be at least as long as that list.
     */
    var images: IntArray = intArrayOf(
        R.drawable.afrikaans,
        R.drawable.albanian,
        R.drawable.arabic,
        R.drawable.belarusian,
        R.drawable.bulgarian,
        R.drawable.bangla,
        R.drawable.catalan,
        R.drawable.chinese,
        R.drawable.croatian,
        R.drawable.czech,
        R.drawable.danish,
        R.drawable.dutch,
        R.drawable.english,
        R.drawable.esperanto,
        R.drawable.estonian,
        R.drawable.finnish,
        R.drawable.french,
        R.drawable.galician,
        R.drawable.georgian,
        R.drawable.german,
        R.drawable.greek,
        R.drawable.gujarati,
        R.drawable.haitian,
        R.drawable.hebrew,
        R.drawable.hindi,
        R.drawable.hungarian,
        R.drawable.icelandic,
        R.drawable.indonesian,
        R.drawable.irish,
        R.drawable.italian,
        R.drawable.japanese,
        R.drawable.kannada,
        R.drawable.korean,
        R.drawable.lithuanian,
        R.drawable.latvian,
        R.drawable.macedonian,
        R.drawable.marathi,
        R.drawable.maly,
        R.drawable.maltese,
        R.drawable.norwegian,
        R.drawable.persain,
        R.drawable.polish,
        R.drawable.portuguese,
        R.drawable.romanian,
        R.drawable.russian,
        R.drawable.slovak,
        R.drawable.slovenian,
        R.drawable.spanish,
        R.drawable.swedish,
        R.drawable.swahili,
        R.drawable.tagalog,
        R.drawable.tamil,
        R.drawable.telugu,
        R.drawable.thai,
        R.drawable.turkish,
        R.drawable.ukrainian,
        R.drawable.urdu,
        R.drawable.vietnamese,
        R.drawable.welsh
    )
    var remoteModelManager: RemoteModelManager? = null
    /**
     * One progress dialog shared by every row; it is shown after a download starts and dismissed
     * by the download's completion listener or by its close icon.
     */
    var confirmDownload: Dialog? = null

    init {
        // Every position starts as not downloaded; onBindViewHolder overwrites the entry each time
        // a row is bound.
        map = hashMapOf<Int, Boolean>()
        repeat(availableLanguage.size) {
            map[it] = false
        }
        remoteModelManager = RemoteModelManager.getInstance()
        // Back press and outside touches cannot close this dialog; only the close icon dismisses
        // it, and the download itself carries on.
        confirmDownload = Dialog(context!!)
        confirmDownload!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDownload!!.setContentView(R.layout.progressdialog)
        confirmDownload!!.setCanceledOnTouchOutside(false)
        confirmDownload!!.setCancelable(false)
        val cancelButton = confirmDownload!!.findViewById<ImageView>(R.id.close)
        cancelButton.setOnClickListener {
            confirmDownload!!.dismiss()
        }
        val lottieAnimationView = confirmDownload!!.findViewById<LottieAnimationView>(R.id.downloaded)
        // The animation is started once here and loops at double speed for every later showing of
        // the dialog.
        lottieAnimationView.playAnimation()
        lottieAnimationView.loop(true)
        lottieAnimationView.setSpeed(2.0f)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.offlinemodeladapter,
                parent,
                false
            )
        )
    }

    /**
     * Sets the title, icon and map entry from the downloaded list, then attaches a click listener
     * that captures this position.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val langTitle: String? =
            availableLanguage[position].displayName
        holder.flag.setImageResource(images[position])
        // For example, if the row's code is in downloadLangauge, the title gets " ( Downloaded ) "
        // appended and the icon becomes a delete icon.
        if (checkDownload(availableLanguage[position].code)) {
            holder.lang_title.text = "$langTitle ( Downloaded ) "
            map[position] = true
            holder.download.setImageResource(R.drawable.ic_delete)
        } else {
            map[position] = false
            holder.lang_title.text = langTitle
            holder.download.setImageResource(R.drawable.ic_downloaing)
        }

        // map is read when the click happens, not when the listener is attached, so the choice
        // follows the state recorded by the latest bind of this position.
        holder.download.setOnClickListener {
            if (map[position] == true) {
                deleteLanguageModel(availableLanguage[position].code, position)
            } else {
                val model = availableLanguage[position].code

                // A new confirmation dialog is built on each click of a not-downloaded row.
                val downloadModelDialog = Dialog(context!!)
                downloadModelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                downloadModelDialog.setContentView(R.layout.downloaddialog)
                downloadModelDialog.setCanceledOnTouchOutside(false)
                val del_cancel = downloadModelDialog.findViewById<AppCompatButton>(R.id.del_cancel)
                val download = downloadModelDialog.findViewById<AppCompatButton>(R.id.download)
                val cancelButton = downloadModelDialog.findViewById<ImageView>(R.id.close)
                downloadModelDialog.findViewById<TextView>(R.id.kk).text =
                    "Download ${availableLanguage[position].displayName} language model to translate Srt Subtitle File"
                downloadModelDialog.show()
                cancelButton.setOnClickListener {
                    downloadModelDialog.dismiss()
                }
                del_cancel.setOnClickListener {
                    downloadModelDialog.dismiss()
                }
                download.setOnClickListener {
                    val checkInternet = CheckInternet()
                    // The callback receives true when a connection is found; only then does the
                    // download start.
                    checkInternet.check {
                        if (it) {
                            downloadModelDialog.dismiss()
                            // The download is started before the progress dialog is shown, and its
                            // completion listener dismisses that dialog only if it is showing.
                            downloadLanagugeModel(model, position)
                            confirmDownload!!.show()
                        } else {
                            Toast.makeText(
                                context,
                                "Please Check Internet Connection\nfor Downloading",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

        }


    }

    /**
     * Linear scan with exact string equality; returns at the first match, so duplicate codes in
     * the list make no difference.
     */
    fun checkDownload(code: String): Boolean {
        repeat(downloadLangauge!!.size) {
            if (downloadLangauge!![it] == code) {
                return true
            }
        }
        return false
    }

    fun downloadLanagugeModel(
        code: String?,
        pos: Int
    ) {
        // The builder takes the language code read from availableLanguage for the tapped row.
        val remoteModel = TranslateRemoteModel.Builder(code!!).build()
        remoteModelManager!!.download(remoteModel, DownloadConditions.Builder().build())
            .addOnCompleteListener {
                // The dismiss is guarded by a catch so that a failure there does not stop the
                // refresh below.
                try {
                    if (confirmDownload!!.isShowing) {
                        confirmDownload!!.dismiss()
                    }
                } catch (e: Exception) {
                    Log.e("khan", e.toString())
                }
                // A failed download only shows a toast; the refresh below still runs in both
                // outcomes.
                if (!it.isSuccessful) {
                    Toast.makeText(context, "Language Model Not Downloaded\nTry Again", Toast.LENGTH_SHORT).show()
                }
                // Row labels and map entries are not changed here; they are updated only when rows
                // are bound again.
                context?.refreshListAdapter()

            }

    }

    /**
     * Deletes without a confirmation dialog, and the completion listener refreshes whether or not
     * the delete succeeded.
     */
    fun deleteLanguageModel(
        code: String?,
        pos: Int
    ) {
        val remoteModel = TranslateRemoteModel.Builder(code!!).build()
        remoteModelManager!!.deleteDownloadedModel(remoteModel).addOnCompleteListener {
            try {
                context?.refreshListAdapter()
            } catch (e: Exception) {
                Log.e("khan", e.toString())
            }

        }
    }

    override fun getItemCount(): Int {
        return availableLanguage.size
    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind reuses the same
     * references instead of searching the layout again.
     */
    class ViewHolder(
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        var lang_title: TextView
        var download: ImageView
        var delete: ImageView
        var flag: ImageView

        init {
            lang_title = itemView.findViewById<TextView>(R.id.lang_title)
            download = itemView.findViewById<ImageView>(R.id.download)
            delete = itemView.findViewById<ImageView>(R.id.delete)
            flag = itemView.findViewById<ImageView>(R.id.flag)
        }
    }
}

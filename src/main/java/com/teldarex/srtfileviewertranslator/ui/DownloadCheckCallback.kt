/*
 * Acts on a connectivity result. When online, it checks that both the source and target language
 * models are downloaded, then resets the list state and starts loading the script. A missing model
 * opens a download dialog, and no connection shows a toast.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

class DownloadCheckCallback(private val translations: Translations) : Function1<Boolean?, Unit?> {
    override fun invoke(connected: Boolean?): Unit? {
        // A null argument throws here rather than counting as offline.
        if (connected!!) {
            // The source model is checked first, so if both models are missing only the source
            // dialog is shown.
            if (translations.checkDownloadLanguage(translations.source_lang_code)) {
                if (translations.checkDownloadLanguage(translations.target_lang_code)) {
                    translations.listlayout!!.visibility = RelativeLayout.VISIBLE
                    // Lines, translations, pending tasks and the adapter are cleared and the line
                    // counter is reset before the new load, so results from an earlier run are not
                    // mixed in.
                    translations.arrayList.clear()
                    translations.countline = 0
                    translations.arrayListtranslate.clear()
                    translations.translationTasks.clear()
                    translations.adapter = null
                    translations.progresslayout!!.visibility = RelativeLayout.VISIBLE
                    translations.nofilefound!!.visibility = RelativeLayout.GONE
                    translations.scripttranslatoritem!!.visibility = RecyclerView.INVISIBLE
                    translations.getScript().execute()
                } else {
                    translations.showLanguageDownloadDialog(
                        translations.target_lang_code,
                        translations.target_lang_name,
                        "target"
                    )
                }
            } else {
                translations.showLanguageDownloadDialog(
                    translations.source_lang_code,
                    translations.sourcename,
                    "source"
                )
            }
        } else {
            Toast.makeText(
                translations,
                "Please Check Internet Connection\nfor Downloading Language Model",
                Toast.LENGTH_SHORT
            ).show()
        }
        return Unit
    }
}

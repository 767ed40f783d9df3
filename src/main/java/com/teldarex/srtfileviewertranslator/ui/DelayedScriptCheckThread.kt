/*
 * Waits on a background thread for a time scaled to the number of loaded lines. Then, on the UI
 * thread, it shows a download notice if the source language model is still missing.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class DelayedScriptCheckThread(private val translations: Translations) : Thread() {
    override fun run() {
        try {
            // The line count picks the wait: 150 lines gives 8 s, 400 gives 15 s and 1000 gives 20
            // s.
            if (translations.arrayList.size <= 200) {
                sleep(8000)
            } else if (translations.arrayList.size > 200 && translations.arrayList.size <= 600) {
                sleep(15000)
            } else {
                sleep(20000)
            }
        } catch (e: InterruptedException) {
            // An interrupted wait still goes on to the check below
        } finally {
            // View changes must happen on the UI thread, so the check is posted there from the
            // finally block.
            translations.runOnUiThread {
                if (!translations.checkDownloadLanguage(translations.source_lang_code)) {
                    translations.progresslayout!!.visibility = RelativeLayout.GONE
                    translations.nofilefound!!.visibility = RelativeLayout.VISIBLE
                    translations.no!!.text = "Language Model Need to be Downloaded"
                    translations.scripttranslatoritem!!.visibility = RecyclerView.INVISIBLE
                }
            }
        }
    }
}

/*
 * Runs the app once under Robolectric and prints what Main's file list shows. The sample files and
 * the media provider must be in place before the activity is built, because setup() runs its
 * creation. Idling the main looper afterwards lets queued work finish before the list is read.
 */
package com.teldarex.srtfileviewertranslator

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.teldarex.srtfileviewertranslator.ui.Main
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * The start: the Android host's part under Robolectric. Puts the sample .srt files from
 * stubs/samples on the device's storage, registers the MediaStore stand-in, launches ui.Main
 * with its launcher intent and prints the All tab's rows.
 * Run with: mvn -ntp -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // listFiles() is null when stubs/samples does not exist relative to the working directory,
        // so the !! throws then. Overwriting lets repeated runs replace earlier copies.
        File("stubs/samples").listFiles()!!.forEach { it.copyTo(File(movies, it.name), true) }
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        // Each AsyncTask's background work now runs on the calling thread at once, so a scan
        // started while the activity starts up has finished by the time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val main = Robolectric.buildActivity(Main::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val rows = main.findViewById<RecyclerView>(R.id.binlisting)
        val adapter = rows.adapter!!
        println("All tab: ${adapter.itemCount} file(s)")
        for (i in 0 until adapter.itemCount) {
            // Each row gets a fresh holder of view type 0 that is bound directly, so every row is
            // read whether or not the list laid it out.
            val holder = adapter.createViewHolder(rows, 0)
            adapter.bindViewHolder(holder, i)
            val name = holder.itemView.findViewById<TextView>(R.id.name).text
            val path = holder.itemView.findViewById<TextView>(R.id.path).text
            println("$name  $path")
        }
    }
}

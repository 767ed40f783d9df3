/*
 * Base class for the Robolectric screen tests: a @Before hook resets the device, and helpers
 * launch Main, follow the intents screens fire and read list rows and dialogs. The main looper is
 * paused, so each helper idles it after a click or launch to run posted work before assertions.
 */
package com.teldarex.srtfileviewertranslator

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.teldarex.srtfileviewertranslator.ui.Main
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * What every test shares: the device as the start sets it up (MediaStore stand-in, sample files),
 * AsyncTasks run in place, no model but the built-in one, and moving from screen to screen by
 * the intents the screens fire.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun device() {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        // Runs every AsyncTask body immediately on the calling thread, so file reading and writing
        // finish inside the click that starts them.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val models = RemoteModelManager.getInstance()
        // Deleting each downloaded model keeps translation state from carrying over between tests.
        models.getDownloadedModels(TranslateRemoteModel::class.java).result.forEach { models.deleteDownloadedModel(it) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds (background threads post to it). */
    fun waitFor(condition: () -> Boolean) {
        // Gives up with "timed out" after ten seconds; each round sleeps 20 ms so background
        // threads can post before the looper is idled.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Puts a sample file from stubs/samples on the device's storage. */
    fun sample(name: String): File =
        File("stubs/samples/$name").copyTo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name), true)

    /**
     * Returns the folder path without creating it; tests create or block it themselves.
     */
    fun documents(folder: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), folder)

    fun main(): Main {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(Main::class.java, launch).setup().get().also { idle() }
    }

    /** Starts the screen that [from] asked for, with the intent it fired. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /** The intent [from] fired last, unwrapped from a chooser. */
    fun fired(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity
        return if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT)!! else intent
    }

    /** Taps the screen's export button, then [button] in its selection dialog. */
    fun export(screen: Activity, button: Int) {
        screen.findViewById<View>(R.id.pdf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        idle()
    }

    /** Each row of the list, bound as the list shows it. */
    fun rows(list: RecyclerView): List<View> {
        val adapter = list.adapter!!
        // Rows are created and bound directly through the adapter rather than read from the
        // laid-out list, so every position is present regardless of screen size.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }
}

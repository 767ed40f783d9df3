/*
 * Covers the translation screen from the user's side: each scenario opens a subtitle file from
 * Main's list, taps translate in Viewer and drives Translations and the screens it starts. The
 * connection check is pointed at a loopback port through the checkinternet.probe property, and
 * reset undoes this after every test. A test that skips connect() gets the no-connection answer.
 * Models are either pre-downloaded through RemoteModelManager or offered by the screen's dialogs.
 * Each translated line is expected to be the target code in brackets followed by the source text.
 */
package com.teldarex.srtfileviewertranslator

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.teldarex.srtfileviewertranslator.binding.LangAdapter
import com.teldarex.srtfileviewertranslator.ui.OfflineModel
import com.teldarex.srtfileviewertranslator.ui.Speaking
import com.teldarex.srtfileviewertranslator.ui.TranslationPlay
import com.teldarex.srtfileviewertranslator.ui.Translations
import com.teldarex.srtfileviewertranslator.ui.Viewer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TranslationsTest : AppTest() {
    /**
     * These are the four cue texts of french.srt in file order. They are the expected source
     * column, and with a bracketed code in front, the expected translation column.
     */
    private val french = listOf("Bonjour, je m'appelle Marie et j'habite à Paris.",
        "Nous allons au marché tous les samedis matin avec mes parents.",
        "Il fait très beau aujourd'hui, allons nous promener dans le parc.",
        "Merci beaucoup et à demain pour la suite de l'histoire.")
    /**
     * This socket stays open for the whole test so that every connection check in it succeeds.
     */
    private var online: ServerSocket? = null

    @After
    fun reset() {
        // The property and socket are undone after each test so the next test starts with no
        // connection unless it calls connect() itself.
        System.clearProperty("checkinternet.probe")
        online?.close()
    }

    private fun connect() {
        // Port 0 takes any free port. Nothing ever accepts on this socket, so the backlog of 50
        // lets repeated checks in one test complete their connects through the pending queue
        // alone.
        online = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        System.setProperty("checkinternet.probe", "127.0.0.1:${online!!.localPort}")
    }

    /** Opens the file in the viewer from Main and taps translate. */
    private fun translations(file: File): Translations {
        val main = main()
        rows(main.findViewById(R.id.binlisting)).single { it.findViewById<TextView>(R.id.name).text == file.name }.performClick()
        val viewer = next(main, Viewer::class.java)
        viewer.findViewById<View>(R.id.translate).performClick()
        idle()
        return next(viewer, Translations::class.java)
    }

    /**
     * Renders the adapter's view for the selected position and reads its label, which is the text
     * a person sees in the spinner.
     */
    private fun shown(spinner: Spinner) = (spinner.adapter as LangAdapter)
        .getView(spinner.selectedItemPosition, null, spinner).findViewById<TextView>(R.id.spinnerTxt).text.toString()

    /** Taps translate and waits for the connection check's answer: a dialog, a toast or the list. */
    private fun translateTapped(screen: Translations) {
        // The current dialog and toast count are taken before the tap, so any one of the three
        // answers counts as new. The dialog is compared by identity.
        val dialog = ShadowDialog.getLatestDialog()
        val toasts = ShadowToast.shownToastCount()
        val list = screen.findViewById<RecyclerView>(R.id.scripttranslatoritem)
        screen.findViewById<View>(R.id.translateButton).performClick()
        // The list gets its adapter only once translation has produced rows, which marks the third
        // possible answer.
        waitFor { ShadowDialog.getLatestDialog() !== dialog || ShadowToast.shownToastCount() > toasts || list.adapter != null }
    }

    @Test
    fun translatingAFileOffersTheMissingModelThenListsEveryCueTranslated() {
        // Only English is stored at the start, so the first tap offers the French source model.
        connect()
        val screen = translations(sample("french.srt"))
        val source = screen.findViewById<Spinner>(R.id.sourceselection)
        assertEquals("French", shown(source))
        assertEquals("English", shown(screen.findViewById(R.id.targetselection)))
        translateTapped(screen)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Source Language Model", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Download French Language Model to Translate Srt Subtitle", dialog.findViewById<TextView>(R.id.kk).text.toString())
        dialog.findViewById<View>(R.id.download).performClick()
        idle()
        // Once the source model is downloaded, the source spinner is locked.
        assertFalse(source.isEnabled)
        // With both models now present, this tap translates and fills the list.
        translateTapped(screen)
        val rows = rows(screen.findViewById(R.id.scripttranslatoritem))
        assertEquals(french, rows.map { it.findViewById<TextView>(R.id.txt).text.toString() })
        assertEquals(french.map { "[en] $it" }, rows.map { it.findViewById<TextView>(R.id.translate).text.toString() })
    }

    @Test
    fun aTranslationIsPlayedSpokenCopiedSharedExportedAndSavedAsSrt() {
        // French is downloaded up front, so the first tap translates without any dialog.
        RemoteModelManager.getInstance().download(TranslateRemoteModel.Builder("fr").build(), DownloadConditions.Builder().build())
        connect()
        val screen = translations(sample("french.srt"))
        translateTapped(screen)
        // Each translated line is preceded by a newline. The speaker, copy and share actions all
        // produce this same joined form.
        val all = french.joinToString("") { "\n[en] $it" }

        screen.findViewById<View>(R.id.play).performClick()
        // The intent that play started is built into a real activity so its lifecycle runs. After
        // destroy, no tick may remain posted on its handler.
        val playing = Robolectric.buildActivity(TranslationPlay::class.java, shadowOf(screen).nextStartedActivity).setup().also { idle() }
        val play = playing.get()
        assertEquals(french[0], play.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals("[en] ${french[0]}", play.findViewById<TextView>(R.id.translation).text.toString())
        playing.destroy()
        assertFalse(play.handler.hasCallbacks(play.runnable))
        screen.findViewById<View>(R.id.speaker).performClick()
        assertEquals(all, next(screen, Speaking::class.java).findViewById<TextView>(R.id.text).text.toString())
        screen.findViewById<View>(R.id.copy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(all, clipboard.primaryClip!!.getItemAt(0).text.toString())
        screen.findViewById<View>(R.id.share).performClick()
        assertEquals(all, fired(screen).getStringExtra(Intent.EXTRA_TEXT))

        screen.findViewById<View>(R.id.pdf).performClick()
        // Every pdf tap opens a fresh chooser dialog: txt is chosen first, then pdf, and both
        // files land in the same folder.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.converttxt).performClick()
        screen.findViewById<View>(R.id.pdf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.convertpdf).performClick()
        // Sorting by extension puts the pdf at index 0 and the txt at index 1.
        val exports = documents("Srt Converter").listFiles()!!.sortedBy { it.extension }
        assertEquals(listOf("pdf", "txt"), exports.map { it.extension })
        assertTrue(PdfTextExtractor.getTextFromPage(PdfReader(exports[0].path), 1).contains("[en] ${french[0]}"))
        // The txt export is UTF-16BE with a BOM. Each record holds the serial, the times with two
        // spaces around the arrow, the source line and the translated line, with no blank line
        // before the next serial.
        assertTrue(exports[1].readText(Charsets.UTF_16BE).startsWith(
            "\uFEFF1\n00:00:01,000  -->  00:00:03,500\n${french[0]}\n[en] ${french[0]}\n2\n"))

        screen.findViewById<View>(R.id.create).performClick()
        val saved = documents("Srt Translation").listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("English_\\d+\\.srt")))
        val times = listOf("00:00:01,000 --> 00:00:03,500", "00:00:04,000 --> 00:00:07,000",
            "00:00:07,500 --> 00:00:10,000", "00:00:10,500 --> 00:00:13,000")
        // The saved srt numbers from 0, uses single spaces around the arrow, holds only the
        // translated text and ends each cue with a blank line, for example "0\n00:00:01,000 -->
        // 00:00:03,500\n[en] Bonjour…\n\n".
        assertEquals(french.indices.joinToString("") { "$it\n${times[it]}\n[en] ${french[it]}\n\n" }, saved.readText())
    }

    @Test
    fun aLineThatFailsToTranslateKeepsEveryOtherInPlaceThroughTheExportsAndPlay() {
        // Both the source and the target model are stored beforehand, so no dialog interrupts this
        // test.
        for (code in listOf("fr", "zh")) {
            RemoteModelManager.getInstance().download(TranslateRemoteModel.Builder(code).build(), DownloadConditions.Builder().build())
        }
        connect()
        // The third cue has empty text. Cue i gets serial i+1 and runs from second i+1 to half a
        // second later, for example "3\n00:00:03,000 --> 00:00:03,500\n\n".
        val texts = listOf(french[0], french[1], "", french[3])
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "gap.srt").also { it.parentFile!!.mkdirs() }
        // The last cue has no time line, so it is left out.
        file.writeText(texts.indices.joinToString("") { "${it + 1}\n00:00:0${it + 1},000 --> 00:00:0${it + 1},500\n${texts[it]}\n\n" } + "5\nNo time\n")
        val screen = translations(file)
        // The expected [zh] prefix below ties spinner position 7 to Chinese. The idle lets the
        // selection listener run.
        screen.findViewById<Spinner>(R.id.targetselection).setSelection(7)
        idle()
        translateTapped(screen)
        // The empty cue stays empty in its own row, and the rows around it keep their places.
        val translated = listOf("[zh] ${french[0]}", "[zh] ${french[1]}", "", "[zh] ${french[3]}")
        assertEquals(translated, rows(screen.findViewById(R.id.scripttranslatoritem)).map { it.findViewById<TextView>(R.id.translate).text.toString() })

        export(screen, R.id.converttxt)
        export(screen, R.id.convertpdf)
        val exports = documents("Srt Converter").listFiles()!!.sortedBy { it.extension }
        // With a Chinese target, the pdf carries the CJK font.
        assertTrue(String(exports[0].readBytes(), Charsets.ISO_8859_1).contains("DejaVuSans-Bold"))
        // The last record keeps its own serial 4 and its own times even though the cue before it
        // is empty.
        assertTrue(exports[1].readText(Charsets.UTF_16BE).endsWith("4\n00:00:04,000  -->  00:00:04,500\n${french[3]}\n${translated[3]}\n"))
        screen.findViewById<View>(R.id.play).performClick()
        // Play opens on the first cue's translation.
        assertEquals(translated[0], next(screen, TranslationPlay::class.java).findViewById<TextView>(R.id.translation).text.toString())
    }

    @Test
    fun aDownloadedSourceIsLockedAndAMissingTargetIsOfferedOnlyWithAConnection() {
        // There is no connection here. English is stored, so the source is locked at once.
        val screen = translations(sample("english.srt"))
        val source = screen.findViewById<Spinner>(R.id.sourceselection)
        assertEquals("English", shown(source))
        assertFalse(source.isEnabled)
        // Position 16 is French, whose model is missing, as the dialog text later confirms.
        screen.findViewById<Spinner>(R.id.targetselection).setSelection(16)
        idle()
        translateTapped(screen)
        assertEquals("Please Check Internet Connection\nfor Downloading Language Model", ShadowToast.getTextOfLatestToast())
        // The same tap with a connection now offers the target model instead of the toast.
        connect()
        translateTapped(screen)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Target Language Model", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Download French Language Model to Translate Srt Subtitle", dialog.findViewById<TextView>(R.id.kk).text.toString())
    }

    @Test
    fun theSourceModelIsOfferedBeforeTheTargetModel() {
        connect()
        val screen = translations(sample("french.srt"))
        screen.findViewById<Spinner>(R.id.targetselection).setSelection(19)
        idle()
        translateTapped(screen)
        assertEquals("Source Language Model", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.download).performClick()
        idle()
        // German is chosen again as target before the second tap, which then offers the target
        // model.
        screen.findViewById<Spinner>(R.id.targetselection).setSelection(19)
        idle()
        translateTapped(screen)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Target Language Model", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Download German Language Model to Translate Srt Subtitle", dialog.findViewById<TextView>(R.id.kk).text.toString())
    }

    @Test
    fun offlineModelsAreListedDownloadedAfterAConnectionCheckAndDeleted() {
        connect()
        val main = main()
        main.findViewById<View>(R.id.translate).performClick()
        val screen = next(main, OfflineModel::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.downloadrecycle)
        // Keeps the trimmed titles of the rows marked as downloaded, in list order.
        fun stored() = rows(list).map { it.findViewById<TextView>(R.id.lang_title).text.toString().trim() }.filter { "Downloaded" in it }
        assertEquals(59, list.adapter!!.itemCount)
        assertEquals(listOf("English ( Downloaded )"), stored())
        // Row 16 is French. Its button opens a confirmation dialog whose own download button
        // starts the download.
        rows(list)[16].findViewById<View>(R.id.download).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.download).performClick()
        // The download finishes asynchronously, so the test waits for the second stored entry
        // instead of idling once.
        waitFor { stored().size == 2 }
        assertEquals(listOf("English ( Downloaded )", "French ( Downloaded )"), stored())
        // Tapping the same row's button on a stored model deletes it without a dialog.
        rows(list)[16].findViewById<View>(R.id.download).performClick()
        idle()
        assertEquals(listOf("English ( Downloaded )"), stored())
    }
}

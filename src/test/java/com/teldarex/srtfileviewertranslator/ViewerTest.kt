/*
 * Covers the single-file viewer and the screens and exports it starts, plus the subtitle parser on
 * its own. Files come either from the samples or from movie(), which writes into the public Movies
 * folder so Main's All tab lists them. open() then goes through that list exactly as a tap would.
 * Text-to-speech, dialogs, toasts and the main looper are driven through Robolectric shadows, so
 * every asynchronous step is triggered or idled explicitly by the test.
 */
package com.teldarex.srtfileviewertranslator

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldarex.srtfileviewertranslator.ui.Play
import com.teldarex.srtfileviewertranslator.ui.Speaking
import com.teldarex.srtfileviewertranslator.ui.Translations
import com.teldarex.srtfileviewertranslator.ui.Viewer
import com.teldarex.srtfileviewertranslator.utils.Parser
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

class ViewerTest : AppTest() {
    /**
     * These are the cues of english.srt as serial, start, end and text. The second text spans two
     * lines joined by a newline.
     */
    private val english = listOf(
        listOf("1", "00:00:01,000", "00:00:03,500", "Good morning, everyone."),
        listOf("2", "00:00:04,000", "00:00:07,250", "Where are you going tonight?\nI am going home to see my family."),
        listOf("3", "00:00:08,000", "00:00:10,500", "The weather is very nice today, let's go for a walk."),
        listOf("4", "00:00:11,000", "00:00:14,000", "Thank you for watching this film with us."))
    /**
     * Each cue text is prefixed with a newline, for example "\nGood morning, everyone.\nWhere…".
     * This is the whole-file form used by copy, share and the speaker.
     */
    private val englishTexts = english.joinToString("") { "\n" + it[3] }

    /** Opens [file] the way a person does: its row in Main's All tab. */
    private fun open(file: File): Viewer {
        val main = main()
        rows(main.findViewById(R.id.binlisting)).single { it.findViewById<TextView>(R.id.name).text == file.name }.performClick()
        return next(main, Viewer::class.java)
    }

    private fun movie(name: String, content: String) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name).also { it.parentFile!!.mkdirs(); it.writeText(content) }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun clipboard(viewer: Viewer) =
        (viewer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * single() fails when the export folder holds more than one file, so a test that exports twice
     * deletes the first file in between.
     */
    private fun converted(viewer: Viewer, button: Int): File {
        viewer.findViewById<View>(R.id.pdf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        idle()
        return documents("Srt Converter").listFiles()!!.single()
    }

    @Test
    fun viewerListsEveryCueInFileOrder() {
        val viewer = open(sample("english.srt"))
        val rows = rows(viewer.findViewById(R.id.scriptitem))
        assertEquals(english, rows.map { row -> listOf(R.id.serial, R.id.stime, R.id.etime, R.id.txt).map { text(row, it) } })
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.nofilefound).visibility)
    }

    @Test
    fun viewerShowsNoFileFoundForAnEmptyOrUnreadableFile() {
        // A file of blank lines and a file of prose with no cues both end in the no-file state,
        // and the issue toast is the last one shown.
        for ((name, content) in listOf("empty.srt" to "\n".repeat(12), "notes.srt" to "These are only notes, no cues.\n")) {
            val viewer = open(movie(name, content))
            assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.nofilefound).visibility)
            assertTrue(viewer.findViewById<View>(R.id.scriptitem).visibility != View.VISIBLE)
        }
        assertEquals("Issue with File\nTry Again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cueRowCopiesSharesAndReadsItsCueAloud() {
        val viewer = open(sample("english.srt"))
        val row = rows(viewer.findViewById(R.id.scriptitem))[1]
        // A single cue's copy and share text is its text, a newline, then its start and end times
        // separated by a tab.
        val expected = "Where are you going tonight?\nI am going home to see my family.\n00:00:04,000\t00:00:07,250"
        row.findViewById<View>(R.id.copy).performClick()
        assertEquals(expected, clipboard(viewer))
        row.findViewById<View>(R.id.share).performClick()
        val share = fired(viewer)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(expected, share.getStringExtra(Intent.EXTRA_TEXT))
        row.findViewById<View>(R.id.speak).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine waits for the test to report initialization. The cue is expected to be
        // spoken once SUCCESS is reported.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(english[1][3], tts.lastSpokenText)
    }

    @Test
    fun cueRowTranslateOpensTranslationsForThatCue() {
        val viewer = open(sample("english.srt"))
        rows(viewer.findViewById(R.id.scriptitem))[2].findViewById<View>(R.id.translate).performClick()
        idle()
        val translations = next(viewer, Translations::class.java)
        // Opened from a row, Translations gets type "single" and the file's detected language
        // code.
        assertEquals("single", translations.intent.getStringExtra("type"))
        assertEquals("en", translations.intent.getStringExtra("lang"))
        val list = translations.findViewById<RecyclerView>(R.id.scripttranslatoritem)
        // A backlog of 1 is enough for one check. use() closes the socket, and the finally clears
        // the property even when waitFor fails.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            System.setProperty("checkinternet.probe", "127.0.0.1:${server.localPort}")
            try {
                translations.findViewById<View>(R.id.translateButton).performClick()
                waitFor { list.adapter != null }
            } finally {
                System.clearProperty("checkinternet.probe")
            }
        }
        // The single translated row shows the third cue's serial, start time and text. take(2)
        // keeps the serial and start, and the text is appended.
        assertEquals(listOf(english[2].take(2) + english[2][3]),
            rows(list).map { row -> listOf(R.id.serial, R.id.stime, R.id.txt).map { text(row, it) } })
    }

    @Test
    fun wholeFileCopyAndShareJoinAllTexts() {
        val viewer = open(sample("english.srt"))
        viewer.findViewById<View>(R.id.copy).performClick()
        assertEquals(englishTexts, clipboard(viewer))
        assertEquals("Text Copy to Clipboard", ShadowToast.getTextOfLatestToast())
        viewer.findViewById<View>(R.id.share).performClick()
        assertEquals(englishTexts, fired(viewer).getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun speakerReadsTheWholeFileAndHighlightsTheSpokenRange() {
        val viewer = open(sample("english.srt"))
        viewer.findViewById<View>(R.id.speaker).performClick()
        val speaking = next(viewer, Speaking::class.java)
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The app's listener is kept before it is replaced. The replacement only records the
        // utterance id from onStart, and the kept listener is then fed the range event.
        val progress = shadowOf(engine).utteranceProgressListener
        var utterance: String? = null
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String) { utterance = id }
            override fun onDone(id: String) {}
            @Deprecated("Deprecated in Java") override fun onError(id: String) {}
        })
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertEquals(englishTexts, shadowOf(engine).lastSpokenText)
        // In englishTexts, index 0 is the leading newline, 1 to 4 are "Good" and 5 is the space,
        // so the range 6 to 13 covers "morning".
        progress.onRangeStart(utterance, 6, 13, 0)
        idle()
        val shown = speaking.findViewById<TextView>(R.id.text).text as Spanned
        val span = shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single()
        assertEquals("morning", shown.substring(shown.getSpanStart(span), shown.getSpanEnd(span)))
        assertEquals(speaking.getColor(R.color.red), span.foregroundColor)
    }

    @Test
    fun infoShowsNameCountEncodingAndLanguage() {
        val viewer = open(sample("french.srt"))
        viewer.findViewById<View>(R.id.info).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The info dialog shows the name, the cue count followed by "Subtitle", the encoding and
        // the language code.
        assertEquals(listOf("french.srt", "4 Subtitle", "UTF-8", "fr"),
            listOf(R.id.name, R.id.size, R.id.encode, R.id.language).map { dialog.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun exportsTxtAsUtf16beRecords() {
        val viewer = open(sample("english.srt"))
        val txt = converted(viewer, R.id.converttxt)
        assertTrue(txt.name.endsWith(".txt"))
        // The txt export is a BOM followed by, for each cue, the serial, the start and end times
        // with two spaces around the arrow, the text and a blank line, in UTF-16BE.
        assertEquals("\uFEFF" + english.joinToString("") { "${it[0]}\n${it[1]}  -->  ${it[2]}\n${it[3]}\n\n" },
            String(txt.readBytes(), Charsets.UTF_16BE))
        assertEquals("Converted Srt Subtitle File to Txt Successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exportsPdfWithTheAssetFont() {
        val viewer = open(sample("english.srt"))
        val pdf = converted(viewer, R.id.convertpdf)
        assertTrue(pdf.name.endsWith(".pdf"))
        val content = String(pdf.readBytes(), Charsets.ISO_8859_1)
        assertTrue(content.startsWith("%PDF"))
        // Identity-H encoding and a /FontFile2 entry show a TrueType font embedded in the PDF.
        assertTrue(content.contains("/Identity-H") && content.contains("/FontFile2"))
        assertEquals("Converted Srt Subtitle File to PDF Successfully", ShadowToast.getTextOfLatestToast())
        // English text does not pull in the CJK font.
        assertFalse(content.contains("DejaVuSans-Bold"))

        // Chinese, identified by the info button as "zh", takes the font for CJK text.
        pdf.delete()
        val chinese = open(movie("chinese.srt", "1\n00:00:01,000 --> 00:00:02,000\n早上好。\n\n" +
            "2\n00:00:03,000 --> 00:00:05,000\n今天天气很好，我们一起去公园散步吧。我们明天早上在学校门口见面。\n"))
        chinese.findViewById<View>(R.id.info).performClick()
        idle()
        assertEquals("zh", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.language).text.toString())
        assertTrue(String(converted(chinese, R.id.convertpdf).readBytes(), Charsets.ISO_8859_1).contains("DejaVuSans-Bold"))
    }

    @Test
    fun exportsTellWhenTheFolderCannotBeWritten() {
        val viewer = open(sample("english.srt"))
        // A plain file now sits where the export folder goes, so both exports must fail and report
        // it.
        documents("Srt Converter").delete()
        documents("Srt Converter").writeText("a file where the folder goes")
        for ((button, told) in listOf(R.id.converttxt to "Srt Subtitle File Not Converted to Txt",
                R.id.convertpdf to "Srt Subtitle File Not Converted to PDF")) {
            export(viewer, button)
            assertEquals(told, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun playShowsCuesOneAfterAnotherAtTheChosenSpeed() {
        // Every cue lasts 500 ms, yet the ticks below follow the chosen speed, not the cue times.
        // Cue i is written as "i\n00:00:0i,000 --> 00:00:0i,500\nLine i".
        val viewer = open(movie("play.srt", (1..8).joinToString("") { "$it\n00:00:0$it,000 --> 00:00:0$it,500\nLine $it\n\n" }))
        viewer.findViewById<View>(R.id.play).performClick()
        idle()
        val play = next(viewer, Play::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        // The serial shown on screen counts from 0, while the subtitle keeps the file's text.
        fun shown() = listOf(R.id.serial, R.id.subtitle).joinToString(" ") { text(play.window.decorView, it) }
        fun after(ms: Long): String { looper.idleFor(Duration.ofMillis(ms)); return shown() }
        fun speed(button: Int) {
            play.findViewById<View>(R.id.setting).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(button).performClick()
            dialog.findViewById<View>(R.id.close).performClick()
            idle()
        }
        // Showing and closing a dialog moves the clock on a few ms, so each check leaves 100 ms.
        fun cues(interval: Long) = listOf(shown(), after(interval - 100), after(100))
        // At the default speed, the first cue is still shown 1900 ms in and the next one appears
        // at 2000 ms.
        assertEquals(listOf("0 Line 1", "0 Line 1", "1 Line 2"), cues(2000))
        play.findViewById<View>(R.id.pauseplay).performClick()
        // While paused, five seconds pass without any change.
        assertEquals("1 Line 2", after(5000))
        play.findViewById<View>(R.id.pauseplay).performClick()
        idle()
        // Resuming continues from the cue after the one that was shown at the pause.
        assertEquals(listOf("2 Line 3", "2 Line 3", "3 Line 4"), cues(2000))
        speed(R.id.medium)
        // Medium speed halves the interval to 1000 ms, and fast halves it again to 500 ms.
        assertEquals(listOf("4 Line 5", "4 Line 5", "5 Line 6"), cues(1000))
        speed(R.id.fast)
        assertEquals(listOf("6 Line 7", "6 Line 7", "7 Line 8"), cues(500))
        // The time fields show the start and end of the cue now on screen, here the last one.
        assertEquals(listOf("00:00:08,000", "00:00:08,500"), listOf(R.id.starttimetxt, R.id.endtimetxt).map { text(play.window.decorView, it) })
        // After the last cue, and when the screen is closed while playing, the tick stops.
        looper.idleFor(Duration.ofMillis(500))
        assertFalse(play.handler.hasCallbacks(play.runnable))
        viewer.findViewById<View>(R.id.play).performClick()
        idle()
        // Play is opened again from the viewer's intent so the test can check that destroying it
        // while it plays removes the posted tick.
        val again = Robolectric.buildActivity(Play::class.java, shadowOf(viewer).nextStartedActivity).setup().also { idle() }
        assertTrue(again.get().handler.hasCallbacks(again.get().runnable))
        again.destroy()
        assertFalse(again.get().handler.hasCallbacks(again.get().runnable))
    }

    @Test
    fun parserReadsMultiLineCrlfBomUntimedAndMissingFiles() {
        // With true, a multi-line text keeps its newline; with false, the lines are joined by a
        // single space.
        val cues = Parser.getSubtitlesFromFile(sample("english.srt").path, true)
        assertEquals(english, cues.map { listOf("${it.id}", it.startTime, it.endTime, it.text) })
        assertEquals("Where are you going tonight? I am going home to see my family.",
            Parser.getSubtitlesFromFile(sample("english.srt").path, false)[1].text)
        // Line endings of carriage return plus newline give the same serials, times and text.
        val crlf = Parser.getSubtitlesFromFile(sample("crlf.srt").path, true)
        assertEquals(listOf(1, 2, 3), crlf.map { it.id })
        assertEquals(listOf("00:00:01,000", "00:00:03,000", "Hello, can you hear me?"),
            listOf(crlf[0].startTime, crlf[0].endTime, crlf[0].text))
        val untimed = movie("untimed.srt", "1\nNo time here\n\n2\n00:00:02,000 --> 00:00:03,000\nTimed\n")
        val parsed = Parser.getSubtitlesFromFile(untimed.path, true)
        assertEquals(listOf(1, 2), parsed.map { it.id })
        assertEquals("No time here", parsed[0].text)
        // A cue without a time line is still kept, with its text and with null start and end
        // times.
        assertNull(parsed[0].startTime)
        assertNull(parsed[0].endTime)
        assertEquals("00:00:02,000", parsed[1].startTime)
        // A path that does not exist gives an empty list instead of an exception.
        assertTrue(Parser.getSubtitlesFromFile(File(untimed.parent, "missing.srt").path, true).isEmpty())
    }
}

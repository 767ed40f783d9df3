/*
 * Exercises the screens that build, edit and manage files: Create's add-line dialog, delete and
 * save; Edited's loading, text editing and saving; and Converted's open, share, rename and delete.
 * Each test drives the UI through clicks, then checks the files written under Documents and the
 * latest toast. Create and Edited write into "Srt File" and "Srt Edited File", and saved reads
 * that folder's only file, so each test must leave exactly one file there.
 */
package com.teldarex.srtfileviewertranslator

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldarex.srtfileviewertranslator.ui.Converted
import com.teldarex.srtfileviewertranslator.ui.Create
import com.teldarex.srtfileviewertranslator.ui.Edited
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class EditingTest : AppTest() {
    /**
     * Start fields in dialog order are hours, minutes, seconds and milliseconds; allIds adds the
     * four end fields and the text, matching the nine values addLine takes.
     */
    private val startIds = listOf(R.id.hour, R.id.minute, R.id.second, R.id.milisecond)
    private val allIds = startIds + listOf(R.id.ehour, R.id.eminute, R.id.esecond, R.id.emilisecond, R.id.subtitletxt)

    private fun Dialog.field(id: Int) = findViewById<EditText>(id)

    /** Opens the add-line dialog and types the nine values (null leaves a field as it is). */
    private fun addLine(create: Create, vararg values: String?): Dialog {
        create.findViewById<View>(R.id.addline).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // zip stops at the shorter list, so passing fewer than nine values leaves the remaining
        // fields untouched.
        allIds.zip(values).forEach { (id, v) -> if (v != null) dialog.field(id).setText(v) }
        dialog.findViewById<View>(R.id.done).performClick()
        return dialog
    }

    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }

    private fun menu(row: View, item: Int) {
        row.findViewById<View>(R.id.more).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is never shown on screen; its listener is called directly with the chosen
        // item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * single throws unless the folder holds exactly one file, which also proves no second file was
     * written.
     */
    private fun saved(folder: String) = documents(folder).listFiles()!!.single()

    @Test
    fun createAddsLinesDeletesOneAndSavesUnderAName() {
        val main = main()
        main.findViewById<View>(R.id.converted).performClick()
        val create = next(main, Create::class.java)
        val list = create.findViewById<RecyclerView>(R.id.linelist)
        addLine(create, "1", "2", "3", "500", "1", "2", "4", "750", "Hello")
        // Null start values rely on the dialog filling the start fields itself; the next assertion
        // expects them to hold the first line's end time.
        val second = addLine(create, null, null, null, null, "1", "2", "6", "250", "World")
        assertEquals(listOf("1", "2", "4", "750"), startIds.map { second.field(it).text.toString() })
        val ids = intArrayOf(R.id.serial, R.id.stime, R.id.etime, R.id.txt)
        // Times are assembled as hh:mm:ss,mmm with zero padding, so 1, 2, 3 and 500 become
        // 01:02:03,500.
        assertEquals(
            listOf(listOf("1", "01:02:03,500", "01:02:04,750", "Hello"), listOf("2", "01:02:04,750", "01:02:06,250", "World")),
            rows(list).map { texts(it, *ids) })

        rows(list)[0].findViewById<View>(R.id.delete).performClick()
        // The remaining line keeps serial 2; deleting does not renumber, and the saved file keeps
        // that number too.
        assertEquals(listOf(listOf("2", "01:02:04,750", "01:02:06,250", "World")), rows(list).map { texts(it, *ids) })

        create.findViewById<View>(R.id.save).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.field(R.id.name).setText("movie")
        nameDialog.findViewById<View>(R.id.save).performClick()
        idle()
        val file = saved("Srt File")
        // The file name is the typed name followed by ten digits, with no separator.
        assertTrue(file.name, Regex("movie\\d{10}\\.srt").matches(file.name))
        // A created file ends each block with a blank line, unlike Edited's output.
        assertEquals("2\n01:02:04,750 --> 01:02:06,250\nWorld\n\n", file.readText())
        assertEquals("Created Srt Subtitle File Successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addLineFlagsEachEmptyFieldAndPadsTimes() {
        val create = Robolectric.buildActivity(Create::class.java).setup().get().also { idle() }
        val full = arrayOf("7", "8", "9", "5", "10", "11", "12", "50", "Hi")
        for (i in allIds.indices) {
            // Each round blanks one of the nine fields; the dialog must set an error on that field
            // and stay open.
            val dialog = addLine(create, *full.copyOf().also { it[i] = "" })
            assertNotNull("field $i", dialog.field(allIds[i]).error)
            assertTrue(dialog.isShowing)
            dialog.dismiss()
        }
        // After nine rejected dialogs the list is still empty, so the empty view shows and save
        // stays hidden.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.layoutno).visibility)
        assertEquals(View.GONE, create.findViewById<View>(R.id.save).visibility)

        val first = addLine(create, *full)
        assertFalse(first.isShowing)
        val row = rows(create.findViewById(R.id.linelist)).single()
        // Padding example: seconds 9 and milliseconds 5 become 09,005, and 50 milliseconds becomes
        // 050.
        assertEquals(listOf("07:08:09,005", "10:11:12,050"), texts(row, R.id.stime, R.id.etime))
        // A millisecond field takes three digits at most.
        addLine(create, null, null, null, "1500", "10", "11", "13", "2500", "Bye")
        // The first three digits are kept, so 1500 becomes 150 ms and 2500 becomes 250 ms.
        assertEquals(listOf("10:11:12,150", "10:11:13,250"), texts(rows(create.findViewById(R.id.linelist))[1], R.id.stime, R.id.etime))
    }

    @Test
    fun savingTellsWhenTheFolderCannotBeWritten() {
        documents("Srt File").parentFile!!.mkdirs()
        // A plain file where the folder should be makes creating the folder fail, so both saves
        // must report failure.
        documents("Srt File").writeText("a file where the folder goes")
        documents("Srt Edited File").writeText("a file where the folder goes")
        val create = Robolectric.buildActivity(Create::class.java).setup().get().also { idle() }
        addLine(create, "0", "0", "1", "0", "0", "0", "2", "0", "Hi")
        create.findViewById<View>(R.id.save).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.field(R.id.name).setText("movie")
        nameDialog.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals("Srt Subtitle File Not Created", ShadowToast.getTextOfLatestToast())

        val intent = Intent().putExtra("path", sample("english.srt").path)
        val edited = Robolectric.buildActivity(Edited::class.java, intent).setup().get().also { idle() }
        edited.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals("Edited Srt Subtitle File Not Created", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editedSaveWaitsUntilTheFileIsListed() {
        val tasks = ArrayList<Runnable>()
        // Tasks are queued instead of run, so the test decides when each background task executes.
        ShadowPausedAsyncTask.overrideExecutor { tasks.add(it) }
        val intent = Intent().putExtra("path", sample("english.srt").path)
        val edited = Robolectric.buildActivity(Edited::class.java, intent).setup().get()
        // The file is read, but the list is not shown yet.
        tasks.removeAt(0).run()
        // The posted result of the read has not run because the looper is not idled, so Edited
        // still has no list to save.
        edited.findViewById<View>(R.id.save).performClick()
        assertEquals("No Translated Srt Subtitle Found to Edit Srt Subtitle", ShadowToast.getTextOfLatestToast())
        // The save queued no task, so nothing is written while the list is missing.
        assertTrue(tasks.isEmpty())
    }

    @Test
    fun editedSavesTheEditedTextsOpenedFromAFileRow() {
        val source = sample("english.srt")
        val main = main()
        // The All tab's only row is english.srt, and its Edit menu item opens Edited with that
        // path.
        menu(rows(main.findViewById(R.id.binlisting)).single(), R.id.edit)
        val edited = next(main, Edited::class.java)
        val list = edited.findViewById<RecyclerView>(R.id.scriptitem)
        assertEquals(4, list.adapter!!.itemCount)

        rows(list)[0].findViewById<View>(R.id.edit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Good morning, everyone.", dialog.field(R.id.edit).text.toString())
        dialog.field(R.id.edit).setText("Bonjour à tous.")
        // The dialog's download button confirms the edit and updates the row at once.
        dialog.findViewById<View>(R.id.download).performClick()
        assertEquals("Bonjour à tous.", rows(list)[0].findViewById<TextView>(R.id.txt).text.toString())

        edited.findViewById<View>(R.id.save).performClick()
        idle()
        val file = saved("Srt Edited File")
        assertTrue(file.name, Regex("edited_\\d{10}\\.srt").matches(file.name))
        // The expected file is the source with the one text replaced and trailing newlines
        // removed, so every other cue must come back unchanged.
        assertEquals(source.readText().replace("Good morning, everyone.", "Bonjour à tous.").trimEnd('\n'), file.readText())
        assertEquals("Edited Srt Subtitle File Created Successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editedWritesPlainBlocksWithoutTrailingBlankLine() {
        val intent = Intent().putExtra("path", sample("crlf.srt").path)
        // crlf.srt has Windows line ends; the saved text must use \n only and have no blank line
        // after the last block.
        val edited = Robolectric.buildActivity(Edited::class.java, intent).setup().get().also { idle() }
        edited.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals(
            "1\n00:00:01,000 --> 00:00:03,000\nHello, can you hear me?\n\n" +
                "2\n00:00:03,500 --> 00:00:06,000\nYes, I can hear you very well now.\n\n" +
                "3\n00:00:06,500 --> 00:00:09,000\nThen let us begin the meeting.",
            saved("Srt Edited File").readText())
    }

    @Test
    fun convertedListsOpensSharesRenamesAndDeletesFiles() {
        val dir = documents("Srt Converter").also { it.mkdirs() }
        File(dir, "notes.txt").writeText("notes")
        File(dir, "book.pdf").writeText("%PDF")
        val main = main()
        main.findViewById<View>(R.id.allpdf).performClick()
        val converted = next(main, Converted::class.java)
        val list = converted.findViewById<RecyclerView>(R.id.convertlist)
        // Sorted because list order is not part of what is checked; both the txt and the pdf must
        // be listed.
        assertEquals(listOf("book.pdf", "notes.txt"), names(list).sorted())
        fun row(name: String) = rows(list).first { it.findViewById<TextView>(R.id.name).text.toString() == name }
        fun content(uri: Uri) = converted.contentResolver.openInputStream(uri)!!.use { it.reader().readText() }

        row("notes.txt").performClick()
        val open = fired(converted)
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("com.teldarex.srtfileviewertranslator.provider", open.data!!.authority)
        assertEquals("notes", content(open.data!!))
        // Opening goes through the app's content provider and grants read permission, rather than
        // exposing a file path.
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        menu(row("book.pdf"), R.id.share)
        val share = fired(converted)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("%PDF", content(share.getParcelableExtra(Intent.EXTRA_STREAM)!!))

        menu(row("notes.txt"), R.id.rename)
        val rename = ShadowDialog.getLatestDialog()
        // The rename field starts with the name without its extension.
        assertEquals("notes", rename.field(R.id.name).text.toString())
        val taken = File(dir, "memo.txt").also { it.writeText("memo") }
        rename.field(R.id.name).setText("memo")
        rename.findViewById<View>(R.id.save).performClick()
        // A taken name sets an error and leaves both files untouched; the dialog stays open, so
        // the same save can be retried.
        assertEquals("file already exists", rename.field(R.id.name).error.toString())
        assertEquals(listOf("memo", "notes"), listOf(taken.readText(), File(dir, "notes.txt").readText()))
        taken.delete()
        // Once the clash is gone, the same dialog renames notes.txt to memo.txt, keeping the
        // extension.
        rename.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals(listOf("book.pdf", "memo.txt"), names(list).sorted())
        assertEquals("notes", File(dir, "memo.txt").readText())

        menu(row("book.pdf"), R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("memo.txt"), names(list))
        assertFalse(File(dir, "book.pdf").exists())
    }
}

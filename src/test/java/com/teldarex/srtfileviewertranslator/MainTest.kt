/*
 * Drives Main and the screens it opens end to end: the file tabs and their row menus, rename
 * checks, ad fallbacks and interstitial failures, the ad-free purchase, the overflow menu and the
 * exit dialog. Files are placed with sample (Movies) or file (a Documents folder), mostly before
 * Main starts so its first listing includes them; a tab click re-reads its folder. The @After hook
 * and the status helper tie the billing answer and the stored "status" flag to what each test
 * expects.
 */
package com.teldarex.srtfileviewertranslator

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.teldarex.srtfileviewertranslator.ui.Converted
import com.teldarex.srtfileviewertranslator.ui.Create
import com.teldarex.srtfileviewertranslator.ui.Edited
import com.teldarex.srtfileviewertranslator.ui.Main
import com.teldarex.srtfileviewertranslator.ui.OfflineModel
import com.teldarex.srtfileviewertranslator.ui.Payment
import com.teldarex.srtfileviewertranslator.ui.Play
import com.teldarex.srtfileviewertranslator.ui.Speaking
import com.teldarex.srtfileviewertranslator.ui.Translations
import com.teldarex.srtfileviewertranslator.ui.Use
import com.teldarex.srtfileviewertranslator.ui.Viewer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class MainTest : AppTest() {
    /**
     * Resets the billing answer to unpaid after every test, so a paid answer set in one test
     * cannot carry into the next.
     */
    @After
    fun unpaid() = BillingClient.answerPaidForTests(false)

    @Test
    fun allTabListsEverySrtFileNewestFirstAndOpensTheViewer() {
        // setLastModified takes milliseconds; french.srt gets the later time and so must be listed
        // first.
        sample("english.srt").setLastModified(1_000_000_000_000)
        sample("french.srt").setLastModified(1_500_000_000_000)
        val main = main()
        val rows = rows(main.findViewById<RecyclerView>(R.id.binlisting))
        assertEquals(listOf("french.srt", "english.srt"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals(View.GONE, main.findViewById<View>(R.id.nofilefound).visibility)
        // rows[1] is english.srt, so the Viewer's title proves that the tapped row's file was
        // opened.
        rows[1].performClick()
        val viewer = next(main, Viewer::class.java)
        assertEquals("english.srt", viewer.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun allTabShowsNoFileFoundWithoutSrtFiles() {
        val main = main()
        // With no SRT file on storage, the All tab shows its empty view.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.nofilefound).visibility)
    }

    @Test
    fun tabsListCreatedTranslatedAndEditedFilesOrShowTheEmptyView() {
        val tabs = listOf(Triple(R.id.createvtt, R.id.createbinlisting, R.id.createnofilefound),
            Triple(R.id.tranlsatevtt, R.id.transbinlisting, R.id.transnofilefound),
            Triple(R.id.editvtt, R.id.editbinlisting, R.id.editnofilefound))
        val main = main()
        // The first pass runs before any folder exists, so each tab must show its empty view.
        for ((tab, _, empty) in tabs) {
            tab(main, tab)
            assertEquals(View.VISIBLE, main.findViewById<View>(empty).visibility)
        }
        // The files are added after Main started; clicking a tab again must re-read its folder and
        // hide the empty view.
        val files = listOf(file("Srt File", "mine.srt"), file("Srt Translation", "French_1.srt"), file("Srt Edited File", "edited_1.srt"))
        for ((i, tabList) in tabs.withIndex()) {
            val (tab, list, empty) = tabList
            tab(main, tab)
            assertEquals(View.GONE, main.findViewById<View>(empty).visibility)
            val row = rows(main.findViewById(list)).single()
            assertEquals(files[i].name, row.findViewById<TextView>(R.id.name).text.toString())
            // The path column shows the file's full path as file returned it.
            assertEquals(files[i].path, row.findViewById<TextView>(R.id.path).text.toString())
        }
    }

    @Test
    fun tabsShowTheEmptyViewWhenTheirFolderCannotBeRead() {
        for (folder in listOf("Srt File", "Srt Translation", "Srt Edited File")) {
            // A plain file named like the folder makes listing fail, and each tab must still show
            // its empty view.
            documents(folder).also { it.parentFile!!.mkdirs() }.writeText("a file where the folder goes")
        }
        val main = main()
        for ((tab, empty) in listOf(R.id.createvtt to R.id.createnofilefound, R.id.tranlsatevtt to R.id.transnofilefound,
                R.id.editvtt to R.id.editnofilefound)) {
            tab(main, tab)
            assertEquals(View.VISIBLE, main.findViewById<View>(empty).visibility)
        }
    }

    @Test
    fun fileMenuOpensEditsRenamesSharesAndDeletes() {
        val english = sample("english.srt")
        val main = main()
        menu(main, R.id.binlisting, R.id.open)
        // Open passes the file's absolute path to Viewer in the "path" extra.
        assertEquals(english.absolutePath, next(main, Viewer::class.java).intent.getStringExtra("path"))

        val created = file("Srt File", "mine.srt")
        tab(main, R.id.createvtt)
        // Edit in a Documents tab opens Edited with that file's path.
        menu(main, R.id.createbinlisting, R.id.edit)
        assertEquals(created.path, next(main, Edited::class.java).intent.getStringExtra("path"))
        menu(main, R.id.createbinlisting, R.id.rename)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("mine", dialog.findViewById<EditText>(R.id.name).text.toString())
        dialog.findViewById<EditText>(R.id.name).setText("yours")
        dialog.findViewById<View>(R.id.save).performClick()
        assertEquals("File Renamed", ShadowToast.getTextOfLatestToast())
        assertFalse(created.exists())
        // The renamed file keeps its .srt extension and its content.
        assertEquals(english.readText(), File(created.parentFile, "yours.srt").readText())
        // The Create tab's list refreshes right after the rename, without a tab click.
        assertEquals(listOf("yours.srt"), rows(main.findViewById(R.id.createbinlisting)).map { it.findViewById<TextView>(R.id.name).text.toString() })

        file("Srt Translation", "French_1.srt")
        tab(main, R.id.tranlsatevtt)
        menu(main, R.id.transbinlisting, R.id.share)
        val share = fired(main)
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.teldarex.srtfileviewertranslator.provider", uri.authority)
        // The shared uri must be readable through the app's provider and give back the copied
        // content.
        assertEquals(english.readText(), main.contentResolver.openInputStream(uri)!!.reader().use { it.readText() })
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        val edited = file("Srt Edited File", "edited_1.srt")
        tab(main, R.id.editvtt)
        menu(main, R.id.editbinlisting, R.id.delete)
        // The delete confirmation is a standard AlertDialog with a fixed question.
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you want to Delete File ?", shadowOf(confirm).message.toString())
        // Deleting needs the confirmation's positive button; afterwards the list is empty without
        // a tab click.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(edited.exists())
        assertEquals(0, main.findViewById<RecyclerView>(R.id.editbinlisting).adapter!!.itemCount)
    }

    @Test
    fun renameRefusesAnEmptyOrTakenNameInEveryList() {
        val files = listOf(sample("english.srt"), file("Srt File", "a.srt"), file("Srt Translation", "b.srt"), file("Srt Edited File", "c.srt"))
        // The newest file is the All tab's first row.
        files[0].setLastModified(System.currentTimeMillis() + 60_000)
        val main = main()
        for ((i, tabList) in listOf(R.id.allvtt to R.id.binlisting, R.id.createvtt to R.id.createbinlisting,
                R.id.tranlsatevtt to R.id.transbinlisting, R.id.editvtt to R.id.editbinlisting).withIndex()) {
            tab(main, tabList.first)
            menu(main, tabList.second, R.id.rename)
            // taken.srt is written after the dialog opens, next to the file being renamed, so the
            // clash is with a file in the same folder.
            File(files[i].parentFile, "taken.srt").writeText("taken")
            val dialog = ShadowDialog.getLatestDialog()
            val name = dialog.findViewById<EditText>(R.id.name)
            // Both refusals are checked in the same dialog: an empty name and a name already used
            // by taken.srt.
            for ((typed, error) in listOf("" to "file name cannot be empty", "taken" to "file already exists")) {
                name.setText(typed)
                dialog.findViewById<View>(R.id.save).performClick()
                assertEquals(error, name.error.toString())
                // The dialog stays open after each refusal, ready for another name.
                assertTrue(dialog.isShowing)
            }
            dialog.dismiss()
        }
        assertTrue(files.all { it.exists() })
        // Each folder still holds only its original and taken.srt, so neither refusal renamed or
        // overwrote anything.
        assertEquals(listOf("english.srt", "a.srt", "b.srt", "c.srt").map { listOf(it, "taken.srt") },
            files.map { it.parentFile!!.list()!!.sorted() })
        assertTrue(files.all { File(it.parentFile, "taken.srt").readText() == "taken" })
    }

    @Test
    fun failedBannerFallsBackToTheSecondNetwork() {
        sample("english.srt")
        val main = main()
        // The fallback banner is added asynchronously, so waitFor keeps idling until the container
        // holds one child.
        waitFor { main.findViewById<ViewGroup>(R.id.banner_container).childCount == 1 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.banner_container).visibility)
        // The first network's container stays hidden once the fallback shows.
        assertEquals(View.GONE, main.findViewById<View>(R.id.ad_view_container).visibility)
        // The file list still loads normally alongside the ad fallback.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.binlisting).adapter!!.itemCount)
    }

    @Test
    fun anInterstitialThatFailsToShowIsDroppedAndTheStepGoesOn() {
        sample("english.srt")
        val main = main()
        rows(main.findViewById(R.id.binlisting))[0].performClick()
        val viewer = next(main, Viewer::class.java)
        // The screen's interstitial field is replaced by one that fails to show, before the click
        // that would show it.
        viewer.intrestial = Unshowable()
        viewer.findViewById<View>(R.id.play).performClick()
        idle()
        // The field is cleared after the failure, and the step the ad was covering still opens
        // Play.
        assertNull(viewer.intrestial)
        next(viewer, Play::class.java)

        viewer.findViewById<View>(R.id.translate).performClick()
        idle()
        val translations = next(viewer, Translations::class.java)
        translations.intrestial = Unshowable()
        // Back with a failing ad must still finish each of these screens.
        translations.onBackPressed()
        viewer.findViewById<View>(R.id.speaker).performClick()
        val speaking = next(viewer, Speaking::class.java)
        speaking.intrestial = Unshowable()
        speaking.onBackPressed()
        main.findViewById<View>(R.id.translate).performClick()
        // OfflineModel is opened from Main's translate button.
        val models = next(main, OfflineModel::class.java)
        models.intrestial = Unshowable()
        models.onBackPressed()
        idle()
        assertTrue(translations.isFinishing && speaking.isFinishing && models.isFinishing)

        main.findViewById<View>(R.id.converted).performClick()
        val create = next(main, Create::class.java)
        create.findViewById<View>(R.id.addline).performClick()
        val line = ShadowDialog.getLatestDialog()
        listOf(R.id.hour, R.id.minute, R.id.second, R.id.milisecond, R.id.ehour, R.id.eminute, R.id.esecond, R.id.emilisecond, R.id.subtitletxt)
            .zip(listOf("0", "0", "1", "0", "0", "0", "2", "0", "Hi")).forEach { (id, v) -> line.findViewById<EditText>(id).setText(v) }
        line.findViewById<View>(R.id.done).performClick()
        create.findViewById<View>(R.id.save).performClick()
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<EditText>(R.id.name).setText("ad")
        // Set after the name dialog is open, just before the save that would show the ad.
        create.intrestial = Unshowable()
        name.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals("Created Srt Subtitle File Successfully", ShadowToast.getTextOfLatestToast())
        // The save completes in full despite the failed ad.
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHi\n\n", documents("Srt File").listFiles()!!.single().readText())
    }

    /** A loaded interstitial that the ad network then fails to show. */
    private class Unshowable : InterstitialAd() {
        private var callback: FullScreenContentCallback? = null
        override fun show(activity: Activity) {
            // The failure is posted rather than called at once, so it reaches the screen only when
            // the test idles, as an asynchronous ad callback would.
            Handler(Looper.getMainLooper()).post { callback!!.onAdFailedToShowFullScreenContent(AdError(0, "not shown")) }
        }
        /**
         * The screen's callback is kept so show can report the failure to it.
         */
        override fun getFullScreenContentCallback() = callback
        override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) { this.callback = callback }
    }

    @Test
    fun goAdFreeStoresStatusOnlyWhenPaid() {
        val main = main()
        main.findViewById<View>(R.id.adsfree).performClick()
        val payment = next(main, Payment::class.java)
        // The default billing answer is unpaid, so the first purchase attempt must fail.
        payment.findViewById<View>(R.id.done).performClick()
        idle()
        assertEquals(Payment.NOT_COMPLETED, payment.findViewById<TextView>(R.id.text).text.toString())
        // A failed purchase stores nothing, so the flag still reads false.
        assertFalse(status(payment))
        // A freshly started Main still adds one ad view.
        assertEquals(1, main().findViewById<ViewGroup>(R.id.ad_view_container).childCount)

        BillingClient.answerPaidForTests(true)
        payment.findViewById<View>(R.id.done).performClick()
        idle()
        assertEquals(Payment.ADS_REMOVED, payment.findViewById<TextView>(R.id.text).text.toString())
        assertTrue(status(payment))
        val after = main()
        // A new Main started after a paid answer adds no ad view and hides the banner container.
        assertEquals(0, after.findViewById<ViewGroup>(R.id.ad_view_container).childCount)
        assertEquals(View.GONE, after.findViewById<View>(R.id.banner_container).visibility)
    }

    @Test
    fun statusTrueMakesNoAdViews() {
        // commit writes synchronously, so the flag is in place before Main reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("subscribe", Context.MODE_PRIVATE)
            .edit().putBoolean("status", true).commit()
        val main = main()
        main.findViewById<View>(R.id.allpdf).performClick()
        val converted = next(main, Converted::class.java)
        for (screen in listOf<Activity>(main, converted)) {
            // Both Main and Converted honour the flag: neither ad container gets a child.
            assertEquals(0, screen.findViewById<ViewGroup>(R.id.ad_view_container).childCount)
            assertEquals(0, screen.findViewById<ViewGroup>(R.id.banner_container).childCount)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.banner_container).visibility)
        }
    }

    @Test
    fun moreMenuFiresItsIntentsAndOpensHowToUse() {
        val main = main()
        // Opens the overflow popup and invokes its listener for item, returning main so fired can
        // read the intent.
        fun choose(item: Int): Main {
            main.findViewById<View>(R.id.more).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            return main
        }
        // Each link item must fire an intent whose data is the expected uri.
        assertEquals("market://search?q=pub:Example Studio", fired(choose(R.id.more)).data.toString())
        assertEquals("https://play.google.com/store/apps/details?id=com.teldarex.srtfileviewertranslator", fired(choose(R.id.rate)).data.toString())
        assertEquals("https://docs.example/privacy-policy", fired(choose(R.id.policy)).data.toString())
        // Share sends the store page as plain text rather than as data.
        val share = fired(choose(R.id.share))
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.teldarex.srtfileviewertranslator", share.getStringExtra(Intent.EXTRA_TEXT))
        // Use is checked by its layout title, which confirms that the right screen opened.
        assertEquals("How to use", next(choose(R.id.use), Use::class.java).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun backShowsTheExitDialogWhoseButtonsFire() {
        val main = main()
        // Back is delivered as a key down followed by a key up, as a real press would be; Main
        // must show the exit dialog rather than finish.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(main.isFinishing)
        // Each dialog button fires an intent while leaving Main running; only closeexit finishes
        // it.
        dialog.findViewById<View>(R.id.rateus).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.teldarex.srtfileviewertranslator", fired(main).data.toString())
        dialog.findViewById<View>(R.id.moreapps).performClick()
        assertEquals("market://search?q=pub:Example Studio", fired(main).data.toString())
        dialog.findViewById<View>(R.id.one).performClick()
        assertEquals(Intent.ACTION_VIEW, fired(main).action)
        dialog.findViewById<View>(R.id.closeexit).performClick()
        assertTrue(main.isFinishing)
    }

    /** A copy of english.srt in Documents/[folder]. */
    private fun file(folder: String, name: String): File =
        File("stubs/samples/english.srt").copyTo(File(documents(folder), name), true)

    private fun tab(main: Main, tab: Int) {
        main.findViewById<View>(tab).performClick()
        // Idling lets the tab's listing finish before rows are read.
        idle()
    }

    /** Chooses [item] in the row menu of the first row of [list], as the tab shows it. */
    private fun menu(main: Main, list: Int, item: Int) {
        // Always the first row of the list as currently bound; callers switch tabs beforehand.
        rows(main.findViewById(list))[0].findViewById<View>(R.id.more).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    /**
     * Reads the "subscribe" file directly rather than through SubscribePerrfrences, so it sees
     * exactly what was stored.
     */
    private fun status(context: Context) =
        context.getSharedPreferences("subscribe", Context.MODE_PRIVATE).getBoolean("status", false)
}

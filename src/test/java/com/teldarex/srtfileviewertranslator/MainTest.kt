package com.teldarex.srtfileviewertranslator

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldarex.srtfileviewertranslator.ui.Viewer
import org.junit.Assert.assertEquals
import org.junit.Test

class MainTest : AppTest() {
    @Test
    fun allTabListsEverySrtFileNewestFirstAndOpensTheViewer() {
        sample("english.srt").setLastModified(1_000_000_000_000)
        sample("french.srt").setLastModified(1_500_000_000_000)
        val main = main()
        val rows = rows(main.findViewById<RecyclerView>(R.id.binlisting))
        assertEquals(listOf("french.srt", "english.srt"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals(View.GONE, main.findViewById<View>(R.id.nofilefound).visibility)
        rows[1].performClick()
        val viewer = next(main, Viewer::class.java)
        assertEquals("english.srt", viewer.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun allTabShowsNoFileFoundWithoutSrtFiles() {
        val main = main()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.nofilefound).visibility)
    }
}

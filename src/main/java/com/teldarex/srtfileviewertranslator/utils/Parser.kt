/*
 * Turns an SRT file into Subtitle objects by grouping lines into blank-separated blocks and
 * splitting each block into number, times and text.
 */
package com.teldarex.srtfileviewertranslator.utils

import com.teldarex.srtfileviewertranslator.model.Subtitle

import java.io.File
import java.io.IOException

/**
 * Reads SRT subtitle files.
 */
object Parser {
    /**
     * Returns the cues of the SRT file at path in file order; a missing or unreadable file gives an
     * empty list. Each run of non-blank lines is a cue: its number line, a time line such as
     * "00:00:01,000 --> 00:00:04,000" whose times are kept as written, then the text lines, joined
     * with "\n" when keepNewLines is true and with a space otherwise. A cue without a time line
     * gets null times. A UTF-8 byte-order mark, CRLF line ends and extra blank lines are accepted.
     */
    fun getSubtitlesFromFile(path: String, keepNewLines: Boolean): ArrayList<Subtitle> {
        val subtitles = ArrayList<Subtitle>()
        val content = try {
            File(path).readText()
        } catch (e: IOException) {
            return subtitles
        }
        var block = ArrayList<String>()
        // The extra empty line flushes the last block when the file has no trailing blank line;
        // lines() splits on \n, \r\n and \r alike.
        for (line in content.removePrefix("\uFEFF").lines() + "") {
            if (line.isNotBlank()) {
                block.add(line)
            } else if (block.isNotEmpty()) {
                // For example, the block "1", "00:00:01,000 --> 00:00:04,000", "Hi", "there" gives
                // the trimmed times "00:00:01,000" and "00:00:04,000" and, with keepNewLines
                // false, the text "Hi there".
                val times = block.getOrNull(1)?.takeIf { it.contains("-->") }?.split("-->")
                val text = block.drop(if (times == null) 1 else 2).joinToString(if (keepNewLines) "\n" else " ")
                // A first line that is not an integer makes toInt throw, and only IOException is
                // caught above.
                subtitles.add(Subtitle(block[0].trim().toInt(), text, times?.get(0)?.trim(), times?.get(1)?.trim()))
                block = ArrayList()
            }
        }
        return subtitles
    }
}

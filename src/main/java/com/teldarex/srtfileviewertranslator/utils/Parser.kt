package com.teldarex.srtfileviewertranslator.utils

import android.util.Log

import com.teldarex.srtfileviewertranslator.model.Subtitle

import java.io.File
import java.io.IOException

/**
 * Reads SRT subtitle files.
 */
object Parser {
    private const val TAG = "Parser"
    private const val ARROW = "-->"

    /**
     * Returns the cues of the SRT file at path in file order. A missing or unreadable file gives an
     * empty list.
     *
     * Each cue is a number line, a time line such as "00:00:01,000 --> 00:00:04,000" and its text
     * lines, with blank lines between cues. The id is taken from the number line and the times are
     * kept exactly as written. The text lines are joined with "\n" when keepNewLines is true and
     * with a single space otherwise. A cue without a time line gets null times.
     *
     * The file is read as UTF-8; a byte-order mark, CRLF or CR line ends and any number of blank
     * lines between cues are accepted. A run of lines that follows a blank line but starts with
     * neither a number nor a time line is more text of the cue before it.
     */
    fun getSubtitlesFromFile(path: String, keepNewLines: Boolean): ArrayList<Subtitle> {
        val content: String
        try {
            content = File(path).readText(Charsets.UTF_8)
        } catch (e: IOException) {
            Log.e(TAG, "cannot read $path", e)
            return ArrayList()
        } catch (e: SecurityException) {
            Log.e(TAG, "cannot read $path", e)
            return ArrayList()
        }
        return parse(content, if (keepNewLines) "\n" else " ")
    }

    private fun parse(content: String, separator: String): ArrayList<Subtitle> {
        val lines = content.removePrefix("\uFEFF").split("\r\n", "\n", "\r")
        val cues = ArrayList<Cue>()

        var i = 0
        while (i < lines.size) {
            if (lines[i].isBlank()) {
                i++
                continue
            }
            // A block is a run of non-blank lines.
            val block = ArrayList<String>()
            while (i < lines.size && !lines[i].isBlank()) {
                block.add(lines[i])
                i++
            }

            val number = block[0].trim().toIntOrNull()
            var next = 0
            if (number != null) {
                next = 1
            } else if (!isTimeLine(block[0]) && cues.isNotEmpty()) {
                // Text that a blank line split off from the cue above.
                cues[cues.size - 1].lines.addAll(block)
                continue
            }

            val cue = Cue(number ?: (cues.lastOrNull()?.id ?: 0) + 1)
            if (next < block.size && isTimeLine(block[next])) {
                val parts = block[next].split(ARROW, limit = 2)
                cue.startTime = parts[0].trim()
                // Anything after the end time, such as position settings, is left out.
                cue.endTime = parts[1].trim().split(Regex("\\s+"))[0]
                cue.hasTimeLine = true
                next++
            }
            cue.lines.addAll(block.subList(next, block.size))
            cues.add(cue)
        }

        val subtitles = ArrayList<Subtitle>(cues.size)
        for (cue in cues) {
            val text = if (cue.lines.isEmpty() && !cue.hasTimeLine) null else cue.lines.joinToString(separator)
            subtitles.add(Subtitle(cue.id, text, cue.startTime, cue.endTime))
        }
        return subtitles
    }

    private fun isTimeLine(line: String): Boolean {
        return line.contains(ARROW)
    }

    private class Cue(val id: Int) {
        var startTime: String? = null
        var endTime: String? = null
        var hasTimeLine = false
        val lines = ArrayList<String>()
    }
}

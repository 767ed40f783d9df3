package com.teldarex.srtfileviewertranslator.model

/**
 * One cue as Parser read it from a file. The times are null when the cue has no time line, and
 * the text is null when the cue has nothing after its number line; the screens check these with !!
 * and treat a failure as a broken file.
 */
class Subtitle(val id: Int, val text: String?, val startTime: String?, val endTime: String?)

package com.teldarex.srtfileviewertranslator.model

/**
 * One cue as Parser read it from a file. The times are null when the cue has no time line; the
 * screens check them with !! and treat a failure as a broken file.
 */
class Subtitle(val id: Int, val text: String?, val startTime: String?, val endTime: String?)

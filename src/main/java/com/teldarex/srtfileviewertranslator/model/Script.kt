package com.teldarex.srtfileviewertranslator.model

/**
 * One subtitle entry as the screens show and write it: its number, its text and its start and
 * end times in SRT form, such as "00:00:01,000". Only the text changes after creation, when
 * ScriptEditAdapter saves an edit.
 */
class Script(val id: Int, var text: String, val startTime: String, val endTime: String)

/*
 * Applies a single colour span to a TextView by rebuilding its text from scratch.
 */
package com.teldarex.srtfileviewertranslator.tts_engine.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Shows textView's text with the characters from start up to end in the colour resource color and
 * the rest plain. Any earlier highlight is dropped, so only one range is coloured at a time.
 */
fun highlightText(textView: TextView, start: Int, end: Int, @ColorRes color: Int) {
    // Copying through toString discards every existing span, which is why an earlier highlight
    // disappears; start and end must satisfy 0 <= start <= end <= length or setSpan throws.
    val text = SpannableString(textView.text.toString())
    text.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(textView.context, color)),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    textView.text = text
}

/*
 * Keeps at most Translations.NUMBER_TRANSLATORS ML Kit translators, keyed by their options. A
 * translator is created on a cache miss, and any entry that is evicted, removed or replaced is
 * closed.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.util.LruCache

import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions

class TranslatorCache : LruCache<TranslatorOptions, Translator>(Translations.NUMBER_TRANSLATORS) {
    override fun create(options: TranslatorOptions): Translator {
        return Translation.getClient(options)
    }

    protected override fun entryRemoved(
        evicted: Boolean,
        key: TranslatorOptions,
        oldValue: Translator,
        newValue: Translator?
    ) {
        oldValue.close()
    }
}

/*
 * Keeps the ad-free flag in one process-wide object: screens call init with any context, then
 * readbool or writebool against the same shared preferences.
 */
package com.teldarex.srtfileviewertranslator.peref

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's subscription flags, kept in the "subscribe" preferences file. "status" true means the
 * user has paid and no ads are shown.
 */
object SubscribePerrfrences {
    private const val FILE_NAME = "subscribe"

    /**
     * Null until the first init; readbool turns that into a null result, writebool into an
     * IllegalStateException.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Every screen calls this before reading. The preferences are looked up again each time, so
     * they always belong to the current application.
     */
    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns the stored value, or defaultValue when key was never written. Returns null only when
     * init has not been called yet.
     */
    fun readbool(key: String, defaultValue: Boolean): Boolean? {
        // For example, readbool("status", false) before any purchase returns false, not null, once
        // init has run.
        return preferences?.getBoolean(key, defaultValue)
    }

    /**
     * Stores value under key. init must have been called first; a write is never dropped silently.
     */
    fun writebool(key: String, value: Boolean) {
        val prefs = checkNotNull(preferences) { "SubscribePerrfrences.init must be called before writebool" }
        prefs.edit().putBoolean(key, value).apply()
    }
}

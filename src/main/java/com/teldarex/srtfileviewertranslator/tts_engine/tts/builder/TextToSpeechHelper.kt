/*
 * Wraps one platform speech engine behind a fluent builder. speak is accepted at any time, the
 * engine's asynchronous start is posted to the main thread, and a message given too early waits in
 * a single slot until that start succeeds. Progress from the engine's threads is reposted to the
 * main looper and routed to whichever listeners are set at that moment, with range reports gated
 * by highlight. A lifecycle must be registered, since only its destroy event stops and shuts down
 * the engine.
 */
package com.teldarex.srtfileviewertranslator.tts_engine.tts.builder

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Speaks one message with the platform TextToSpeech engine and reports its progress on the main
 * thread. Calls chain:
 *
 *     getInstance(activity).registerLifecycle(owner).speak(message).highlight()
 *         .onHighlight { (start, end) -> }.onDone { }.onError { reason -> }
 *
 * Each helper owns its own engine, which is stopped and shut down when the registered owner is
 * destroyed.
 */
class TextToSpeechHelper private constructor(context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set only by a successful init; speak checks it to decide between speaking now and parking
     * the message.
     */
    private var ready = false
    /**
     * One slot: calling speak twice before the engine is ready keeps only the second message.
     */
    private var pendingMessage: String? = null

    private var highlightEnabled = false
    private var highlightListener: ((Pair<Int, Int>) -> Unit)? = null
    private var doneListener: (() -> Unit)? = null
    private var errorListener: ((String) -> Unit)? = null

    // The engine calls back on its own threads, so every callback is moved to the main thread,
    // where speak and the listeners run too.
    private val textToSpeech: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        mainHandler.post { onEngineInit(status) }
    }

    init {
        textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                mainHandler.post {
                    // The flag is read when the posted block runs, so calling highlight after
                    // speak still takes effect for later ranges.
                    if (highlightEnabled) highlightListener?.invoke(Pair(start, end))
                }
            }

            override fun onDone(utteranceId: String?) {
                mainHandler.post { doneListener?.invoke() }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                mainHandler.post { errorListener?.invoke("Speech failed") }
            }
        })
    }

    private fun onEngineInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true
            // Because onEngineInit is itself posted, listeners set later in the same main-thread
            // chain are already in place when this first say can report an error.
            pendingMessage?.let { say(it) }
            pendingMessage = null
        } else {
            errorListener?.invoke("TextToSpeech initialisation failed")
        }
    }

    /**
     * Stops speech and shuts the engine down when owner is destroyed.
     */
    fun registerLifecycle(owner: LifecycleOwner): TextToSpeechHelper {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Pending posted callbacks are dropped first, so no listener runs after the owner
                // is gone.
                mainHandler.removeCallbacksAndMessages(null)
                textToSpeech.stop()
                textToSpeech.shutdown()
            }
        })
        return this
    }

    /**
     * Speaks message. Before the engine is ready the message is kept and spoken once
     * initialisation succeeds.
     */
    fun speak(message: String): TextToSpeechHelper {
        if (ready) say(message) else pendingMessage = message
        return this
    }

    /** Turns on range reports, so onHighlight receives each range of the message as it is spoken. */
    fun highlight(): TextToSpeechHelper {
        highlightEnabled = true
        return this
    }

    /** listener receives the start and end offsets in the message of the range being spoken. */
    fun onHighlight(listener: (Pair<Int, Int>) -> Unit): TextToSpeechHelper {
        highlightListener = listener
        return this
    }

    /** listener runs when the message has been spoken. */
    fun onDone(listener: () -> Unit): TextToSpeechHelper {
        doneListener = listener
        return this
    }

    /** listener receives the reason when the engine cannot start or speech fails. */
    fun onError(listener: (String) -> Unit): TextToSpeechHelper {
        errorListener = listener
        return this
    }

    private fun say(message: String) {
        // QUEUE_FLUSH drops whatever the engine was still saying, so a new speak cuts off the
        // previous message instead of following it.
        if (textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) != TextToSpeech.SUCCESS) {
            errorListener?.invoke("TextToSpeech could not queue the message")
        }
    }

    companion object {
        /**
         * Every message shares this id, so the progress callbacks ignore utteranceId and cannot
         * tell messages apart.
         */
        private const val UTTERANCE_ID = "TextToSpeechHelper"

        /**
         * Returns a new helper with its own engine, started on the application context.
         */
        fun getInstance(context: Context): TextToSpeechHelper {
            return TextToSpeechHelper(context)
        }
    }
}

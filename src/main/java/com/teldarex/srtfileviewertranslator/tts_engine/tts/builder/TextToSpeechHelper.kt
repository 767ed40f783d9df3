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

    private var ready = false
    private var released = false
    private var pendingMessage: String? = null

    private var highlightEnabled = false
    private var highlightListener: ((Pair<Int, Int>) -> Unit)? = null
    private var doneListener: (() -> Unit)? = null
    private var errorListener: ((String) -> Unit)? = null

    /** Start offset in the whole message of each queued part, by utterance id. */
    private val partOffsets = HashMap<String, Int>()
    private var lastUtteranceId: String? = null
    /** Counts messages, so reports for a replaced message match none of the current ids. */
    private var messageCount = 0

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
                    val offset = utteranceId?.let { partOffsets[it] }
                    if (highlightEnabled && offset != null) {
                        highlightListener?.invoke(Pair(offset + start, offset + end))
                    }
                }
            }

            override fun onDone(utteranceId: String?) {
                mainHandler.post {
                    // The message is done only when its last part is.
                    if (utteranceId != null && utteranceId == lastUtteranceId) {
                        doneListener?.invoke()
                    }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                postError("Speech failed")
            }

            override fun onError(utteranceId: String?, errorCode: Int) {
                postError("Speech failed with error code $errorCode")
            }
        })
    }

    private fun onEngineInit(status: Int) {
        if (released) return
        if (status == TextToSpeech.SUCCESS) {
            ready = true
            val message = pendingMessage
            pendingMessage = null
            if (message != null) {
                say(message)
            }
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
                owner.lifecycle.removeObserver(this)
                release()
            }
        })
        return this
    }

    /**
     * Speaks message, replacing anything being spoken. Before the engine is ready the message is
     * kept and spoken once initialisation succeeds.
     */
    fun speak(message: String): TextToSpeechHelper {
        if (released) return this
        if (ready) {
            say(message)
        } else {
            pendingMessage = message
        }
        return this
    }

    /**
     * Turns on range reports, so onHighlight receives each part of the message as it is spoken.
     */
    fun highlight(): TextToSpeechHelper {
        highlightEnabled = true
        return this
    }

    /**
     * listener receives the start and end offsets in the message of the range being spoken.
     */
    fun onHighlight(listener: (Pair<Int, Int>) -> Unit): TextToSpeechHelper {
        highlightListener = listener
        return this
    }

    /** listener runs when the whole message has been spoken. */
    fun onDone(listener: () -> Unit): TextToSpeechHelper {
        doneListener = listener
        return this
    }

    /** listener receives the reason when the engine cannot start or speech fails. */
    fun onError(listener: (String) -> Unit): TextToSpeechHelper {
        errorListener = listener
        return this
    }

    /**
     * The engine accepts at most getMaxSpeechInputLength() characters per utterance, so a longer
     * message is queued in parts, each ending after a line break or space where there is one.
     */
    private fun say(message: String) {
        val max = TextToSpeech.getMaxSpeechInputLength()
        val starts = ArrayList<Int>()
        var start = 0
        do {
            starts.add(start)
            var end = minOf(start + max, message.length)
            if (end < message.length) {
                val cut = maxOf(message.lastIndexOf('\n', end - 1), message.lastIndexOf(' ', end - 1))
                if (cut >= start) end = cut + 1
            }
            start = end
        } while (start < message.length)

        // All ids are known before the first part is queued, so a done report for an earlier
        // part is never taken for the end of the message.
        messageCount++
        val ids = starts.indices.map { part -> "$UTTERANCE_PREFIX$messageCount-$part" }
        partOffsets.clear()
        for (part in starts.indices) {
            partOffsets[ids[part]] = starts[part]
        }
        lastUtteranceId = ids.last()

        for (part in starts.indices) {
            val end = if (part + 1 < starts.size) starts[part + 1] else message.length
            val queueMode = if (part == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            val result = textToSpeech.speak(
                message.substring(starts[part], end), queueMode, null, ids[part]
            )
            if (result != TextToSpeech.SUCCESS) {
                errorListener?.invoke("TextToSpeech could not queue the message")
                return
            }
        }
    }

    private fun postError(reason: String) {
        mainHandler.post { errorListener?.invoke(reason) }
    }

    private fun release() {
        if (released) return
        released = true
        pendingMessage = null
        mainHandler.removeCallbacksAndMessages(null)
        textToSpeech.stop()
        textToSpeech.shutdown()
    }

    companion object {
        private const val UTTERANCE_PREFIX = "TextToSpeechHelper-"

        /**
         * Returns a new helper with its own engine, started on the application context.
         */
        fun getInstance(context: Context): TextToSpeechHelper {
            return TextToSpeechHelper(context)
        }
    }
}

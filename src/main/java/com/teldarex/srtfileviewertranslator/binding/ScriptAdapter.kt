/*
 * Shows a list of Script subtitle entries as rows with serial, text and start and end times, and
 * gives each row four actions. Copy and share build the same string from the entry and send it to
 * the clipboard or to a share chooser. Translate asks ML Kit language identification for the
 * text's language and opens Translations only once that answer arrives. Speak starts the Speech
 * library and reads the entry text aloud. Every handler reads scriptlist at the bound position and
 * uses the adapter's context.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.mlkit.nl.languageid.LanguageIdentification
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.ui.Translations

import java.util.ArrayList

import net.gotev.speech.GoogleVoiceTypingDisabledException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable

/**
 * Holds the caller's list object by reference, so getItemCount and every handler see later changes
 * to it.
 */
class ScriptAdapter(var scriptlist: ArrayList<Script>, var context: Context): RecyclerView.Adapter<ScriptAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.scriptadapter, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.serial.text = "${scriptlist[position].id}"
        holder.txt.text = scriptlist[position].text
        holder.stime.text = scriptlist[position].startTime
        holder.etime.text = scriptlist[position].endTime

        holder.copy.setOnClickListener {
            // The entry text goes on the first line, then the start and end times separated by a
            // tab.
            val text_copy = "${scriptlist[position].text}\n${scriptlist[position].startTime}\t${scriptlist[position].endTime}"
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "Message" is only the clip's label; text_copy is the copied content.
            val clip = ClipData.newPlainText("Message", text_copy)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context,"Text Copy to Clipboard",Toast.LENGTH_LONG).show()

        }

        holder.share.setOnClickListener {
            val text_copy = "${scriptlist[position].text}\n${scriptlist[position].startTime}\t${scriptlist[position].endTime}"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text_copy)
            // The chooser lets the user pick the target app each time instead of a saved default.
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }

        holder.translate.setOnClickListener {
            var langcode: String = ""
            val languageIdentifier = LanguageIdentification.getClient()
            // The !! throws a NullPointerException if the entry's text is null.
            languageIdentifier.identifyLanguage(scriptlist[position].text!!)
                .addOnSuccessListener {
                    // The answer is a language tag string; an undetermined language still arrives
                    // here as "und" and is passed on as the lang extra.
                    langcode = "$it"
                    Intent(context, Translations::class.java).also {
                        it.putExtra("type", "single")
                        // The id is sent as a String extra, not as a number.
                        it.putExtra("id", "${scriptlist[position].id}")
                        it.putExtra("text", scriptlist[position].text)
                        it.putExtra("stime", scriptlist[position].startTime)
                        it.putExtra("etime", scriptlist[position].endTime)
                        it.putExtra("lang", langcode)
                        context.startActivity(it)
                    }

                }
                .addOnFailureListener {
                    // Only a toast is shown on failure; Translations is not opened.
                    Toast.makeText(context, "Language Not Identified\nTry Again", Toast.LENGTH_LONG).show()
                }
                // The client is released once it has answered.
                .addOnCompleteListener { languageIdentifier.close() }


        }

        holder.speak.setOnClickListener {
            // Speech is initialised on every tap, before getInstance is called.
            Speech.init(context, context.packageName)
            try {
                // The delegate only logs recognition events; no result is written back to the row.
                Speech.getInstance().startListening(object : SpeechDelegate {
                    override fun onStartOfSpeech() {
                        Log.i("speech", "speech recognition is now active")
                    }

                    override fun onSpeechRmsChanged(value: Float) {
                        Log.d("speech", "rms is now: $value")
                    }

                    override fun onSpeechPartialResults(results: List<String>) {
                        val str = StringBuilder()
                        for (res in results) {
                            str.append(res).append(" ")
                        }

                        // Partial results are joined with spaces, and trim drops the trailing
                        // space along with any characters up to and including ' '.
                        Log.i("speech", "partial result: " + str.toString().trim { it <= ' ' })
                    }

                    override fun onSpeechResult(result: String) {
                        Log.i("speech", "result: $result")
                    }
                })
            } catch (exc: SpeechRecognitionNotAvailable) {
                Log.e("speech", "Speech recognition is not available on this device!")
            } catch (exc: GoogleVoiceTypingDisabledException) {
                Log.e("speech", "Google voice typing must be enabled!")
            }
            // This runs after the try block, so the text is spoken even when one of the listening
            // exceptions was caught.
            Speech.getInstance().say(scriptlist[position].text.toString())
        }


    }

    override fun getItemCount(): Int {
        return scriptlist.size

    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row only sets text and
     * listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var serial: TextView = itemView.findViewById(R.id.serial)
        var txt: TextView = itemView.findViewById(R.id.txt)
        var stime: TextView = itemView.findViewById(R.id.stime)
        var etime: TextView = itemView.findViewById(R.id.etime)
        var copy: ImageView = itemView.findViewById(R.id.copy)
        var share: ImageView = itemView.findViewById(R.id.share)
        var translate: ImageView = itemView.findViewById(R.id.translate)
        var speak: ImageView = itemView.findViewById(R.id.speak)
    }
}

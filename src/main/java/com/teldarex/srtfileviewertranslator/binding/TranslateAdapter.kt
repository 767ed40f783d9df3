/*
 * Binds subtitle entries to rows, showing each entry's id, original text, start and end times next
 * to the translated line at the same index. scriptlist decides the row count, and
 * scripttranslatelist is read by position, so the two lists line up by index.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script

import java.util.ArrayList

/**
 * The translations are matched to scripts only by index, so scripttranslatelist must be in the
 * same order as scriptlist.
 */
class TranslateAdapter(var scriptlist: ArrayList<Script>,var scripttranslatelist: ArrayList<String>,
                       var context: Context
) :
    RecyclerView.Adapter<TranslateAdapter.MyViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.translateadapter, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("Recycle", "SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The empty-string prefix turns the id into text for the TextView.
        holder.serial.text =""+scriptlist[position].id
        holder.txt.text = scriptlist[position].text
        // If there are fewer translations than scripts, the index lookup throws and the row shows
        // a retry message instead. For example, with 10 scripts and 7 translations, rows 7 to 9
        // show the message.
        try {

            holder.translate.text = ""+ scripttranslatelist[position]

        }
        catch (e:Exception){
            holder.translate.text ="Found Issue with Translation try Again"
        }
        holder.stime.text = scriptlist[position].startTime
        holder.etime.text = scriptlist[position].endTime


    }

    /**
     * Only scriptlist sets the count, so any translations beyond its size are never shown.
     */
    override fun getItemCount(): Int {
        return scriptlist.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var serial: TextView = itemView.findViewById(R.id.serial)
        var txt: TextView = itemView.findViewById(R.id.txt)
        var translate: TextView = itemView.findViewById(R.id.translate)
        var stime: TextView = itemView.findViewById(R.id.stime)
        var etime: TextView = itemView.findViewById(R.id.etime)


    }
}

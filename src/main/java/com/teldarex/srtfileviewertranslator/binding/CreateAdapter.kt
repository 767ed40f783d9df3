/*
 * Shows a list of Script entries, one row each with its id, text, start time, end time and a
 * delete button. A delete tap is passed to the hosting Create activity's deleteSubtitle with the
 * row position; with any other context the tap does nothing. The adapter never changes scriptlist
 * itself.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script
import com.teldarex.srtfileviewertranslator.ui.Create

class CreateAdapter(
        var scriptlist : ArrayList<Script>, var context: Context

) : RecyclerView.Adapter<CreateAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.createadapter, parent, false)
        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Appending "" turns the id into a String so setText gets text, not a resource id.
        holder.serial.text = scriptlist[position].id.toString() + ""
        holder.txt.text = scriptlist[position].text
        holder.stime.text = scriptlist[position].startTime
        holder.etime.text = scriptlist[position].endTime


        // The position is the one captured at bind time, so it is only current if the host redraws
        // the list after each removal.
        holder.delete.setOnClickListener {
            if (context is Create)
                (context as Create).deleteSubtitle(position)
        }

    }

    override fun getItemCount(): Int {
        return scriptlist.size
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var serial: TextView
        var txt: TextView
        var stime: TextView
        var etime: TextView
        var delete : ImageView

        init {
            serial=itemView.findViewById(R.id.serial)
            txt=itemView.findViewById(R.id.txt)
            stime=itemView.findViewById(R.id.stime)
            etime=itemView.findViewById(R.id.etime)

            delete=itemView.findViewById(R.id.delete)
        }
    }
}

/*
 * Shows subtitle entries with an edit button on each row. A tap opens a dialog with no title that
 * is prefilled with the entry's text. Its save button, which has the id download, writes the
 * edited text into both the row's TextView and the Script object in scriptlist. The list getter
 * then exposes the edited entries. The close and cancel buttons dismiss the dialog without
 * changing anything.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.model.Script

import java.util.ArrayList

class ScriptEditAdapter(var scriptlist: ArrayList<Script>, var context: Context): RecyclerView.Adapter<ScriptEditAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.scripteditadapter, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.serial.text = "${scriptlist[position].id}"
        holder.txt.text = scriptlist[position].text
        holder.stime.text = scriptlist[position].startTime
        holder.etime.text = scriptlist[position].endTime

        holder.edit.setOnClickListener {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.editdialog)
            // Touching outside does nothing, so the dialog closes only through its buttons or the
            // back key.
            dialog.setCanceledOnTouchOutside(false)//outside touch cancel toggle

            val close = dialog.findViewById<ImageView>(R.id.close)

            val txtEdit = dialog.findViewById<EditText>(R.id.edit)
            txtEdit.setText(scriptlist[position].text)
            val download = dialog.findViewById<Button>(R.id.download)
            val cancel = dialog.findViewById<Button>(R.id.del_cancel)

            close.setOnClickListener{
                dialog.dismiss()
            }

            download.setOnClickListener{
                // Setting the view directly shows the edit at once without notifying the adapter.
                holder.txt.text = txtEdit.text.toString()
                // Changing the shared Script object means list, and any later bind, see the new
                // text.
                scriptlist[position].text = txtEdit.text.toString()
                dialog.dismiss()
            }

            cancel.setOnClickListener{
                dialog.dismiss()
            }

            dialog.show()

        }

    }

    override fun getItemCount(): Int {
        return scriptlist.size

    }

    /**
     * Returns the same list object the adapter was given, including any edits made through the
     * dialog.
     */
    val list: ArrayList<Script> get() {
        return scriptlist
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var serial: TextView = itemView.findViewById(R.id.serial)
        var txt: TextView = itemView.findViewById(R.id.txt)
        var stime: TextView = itemView.findViewById(R.id.stime)
        var etime: TextView = itemView.findViewById(R.id.etime)
        var edit: ImageView = itemView.findViewById(R.id.edit)

    }

}

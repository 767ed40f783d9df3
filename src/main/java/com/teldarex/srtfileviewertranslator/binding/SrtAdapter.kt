/*
 * Lists file paths as rows that show the file name and full path. Tapping a row opens Viewer for
 * that path, and the row's overflow icon opens a popup menu to rename, delete, open, edit or share
 * the file. Rename and delete change the list passed to the constructor in place, then call
 * notifyDataSetChanged so every row rebinds. Each menu action works on file_list[position], where
 * position is the value captured when the row was last bound.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.ui.Edited
import com.teldarex.srtfileviewertranslator.ui.Main
import com.teldarex.srtfileviewertranslator.ui.Viewer

import java.io.File
import java.util.ArrayList

import org.apache.commons.io.FilenameUtils

/**
 * file_list is the same list object the caller passed in, so renames and deletes made here are
 * visible to the caller.
 */
class SrtAdapter(var file_list: ArrayList<String>, var context: Context) : RecyclerView.Adapter<SrtAdapter.MyViewHolder>() {
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.srtadapter, parent, false)
    return MyViewHolder(view)
}
override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    // The name is the text after the last slash, so "/sdcard/a/b.srt" gives "b.srt". With no
    // slash, lastIndexOf returns -1, the start becomes 0, and the whole path is shown.
    var name = file_list[position].substring(file_list[position].lastIndexOf("/") + 1)
    var path = file_list[position]
    holder.name.setText(name)
    holder.path.setText(path)
    // The listeners are set again on every bind, so a recycled holder drops the position and path
    // of its previous row.
    holder.more.setOnClickListener {
        Open_menu(holder, position, file_list[position])
    }
    holder.itemView.setOnClickListener {

        var intent= Intent(context, Viewer::class.java)
        intent.putExtra("path", file_list[position])
        context.startActivity(intent)
    }

}
override fun getItemCount(): Int {
    return file_list.size
}

/**
 * Looks up the three child views once per inflated row, so binding does not search the layout
 * again.
 */
class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var name: TextView
    var path: TextView
    var more: ImageView
    init {
        name = itemView.findViewById(R.id.name)
        path = itemView.findViewById(R.id.path)
        more = itemView.findViewById(R.id.more)
    }
}
/**
 * The click listener returns false for every item.
 */
private fun Open_menu(holder: MyViewHolder, position: Int, file_path: String) {
    val popupMenu = PopupMenu(context, holder.more)
    popupMenu.inflate(R.menu.srtoptionmenu2)
    popupMenu.setOnMenuItemClickListener { item ->
        when (item.itemId){
            R.id.rename -> {
                // the list entry is read again when the item is chosen
                val filePath = file_list[position]
                // getFullPath keeps the directory with its trailing separator, so
                // "/sdcard/a/b.srt" gives "/sdcard/a/".
                val fileFullPath = FilenameUtils.getFullPath(filePath)
                val file = File(filePath)

                // The extension starts at the last dot and includes it, so "b.srt" gives ".srt".
                val extension = filePath.substring(filePath.lastIndexOf("."))

                // getBaseName removes the extension, so the edit box starts with "b" and the user
                // only edits the part before the dot.
                val name = FilenameUtils.getBaseName(file.name)
val dialog=Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.renamedialog)
                // A touch outside the dialog does not close it, but the back button does.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(true)
                val newname2=dialog.findViewById<EditText>(R.id.name)
                newname2.setText(name)
                val rename_save=dialog.findViewById<AppCompatButton>(R.id.save)
                val close=dialog.findViewById<ImageView>(R.id.close)
                val cancel=dialog.findViewById<AppCompatButton>(R.id.cancel)
                close.setOnClickListener {
                    dialog.dismiss()
                }
                rename_save.setOnClickListener {
                    val newName_original=newname2.text.toString()
                    if(newName_original.length==0)
                    {
                        newname2.setError("file name cannot be empty")
                        newname2.requestFocus()
                        return@setOnClickListener
                    }
                    // The old extension is always added back, so typing "c" gives
                    // "/sdcard/a/c.srt" and the extension cannot be changed here.
                    val newName = newName_original + extension
                    val newPath = fileFullPath + newName
                    // renameTo would replace another file of that name, so the name is refused.
                    if (File(newPath).exists()) {
                        newname2.setError("file already exists")
                        newname2.requestFocus()
                        return@setOnClickListener
                    }
                    // renameTo reports failure by returning false instead of throwing, so the else
                    // branch handles failure.
                    if (file.renameTo(File(newPath)))
                    {
                        Toast.makeText(context, "File Renamed", Toast.LENGTH_SHORT).show()
                        // The entry is replaced at the same index, so the list keeps its order.
                        file_list[position] = newPath
                        notifyDataSetChanged()
                        // The old and the new path are scanned, so the media index drops the one
                        // and lists the other.
                        MediaScannerConnection.scanFile(context, arrayOf(filePath, newPath),
                            null,
                            MediaScannerConnection.OnScanCompletedListener { path, uri ->
                                Log.e("ExternalStorage", "Scanned $path:")
                                Log.e("ExternalStorage", "-> uri=$uri")
                            })
                    } else {
                        Toast.makeText(context, "File Not Renamed", Toast.LENGTH_SHORT).show()
                    }
                    // The row takes the new path; when hosted by Main the lists are read again.
                    if (context is Main) {
                        (context as Main).refresh()
                    }
                    // This runs after both a successful and a failed rename, and the dialog closes
                    // either way.
                    notifyDataSetChanged()
                    dialog.dismiss()
                }
                cancel.setOnClickListener {
                    dialog.dismiss( )
                }
                dialog.show()
            }
            R.id.delete -> {
                AlertDialog.Builder(context)
                    .setMessage("Do you want to Delete File ?")
                    .setCancelable(false)
                    .setPositiveButton(
                        Html.fromHtml("<font color='#F44336'>Delete</font>"),
                        DialogInterface.OnClickListener { dialog, which ->
                            // A file that could not be deleted keeps its row, and the user is told.
                            if (!File(file_list[position]).delete()) {
                                Toast.makeText(context, "File Not Deleted", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                                return@OnClickListener
                            }
                            // The scan reads file_list[position], so it must run before removeAt
                            // removes that entry.
                            MediaScannerConnection.scanFile(context, Array(1){file_list[position]}, null, null)
                            // removeAt moves every later entry up by one. notifyDataSetChanged
                            // then rebinds all rows, so their captured positions match the list
                            // again.
                            file_list.removeAt(position)
                            notifyDataSetChanged()
                            dialog.dismiss()
                        })
                    .setNegativeButton(Html.fromHtml("<font color='#373b5c'>Cancel</font>"),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).create().show()
            }
            // Does the same as tapping the row itself.
            R.id.open -> {

                var intent= Intent(context, Viewer::class.java)
                intent.putExtra("path", file_list[position])
                context.startActivity(intent)
            }
// Sends the path to Edited under the same "path" key that Viewer uses.
R.id.edit -> {

                var intent= Intent(context, Edited::class.java)
                intent.putExtra("path", file_list[position])
                context.startActivity(intent)
            }
            R.id.share -> {
                try {
                    val file = File(file_list[position])
                    // getUriForFile throws if the authority or the file's location is not set up
                    // for the FileProvider. That exception is caught below.
                    val uri= FileProvider.getUriForFile(context,"com.teldarex.srtfileviewertranslator.provider",file)
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The wildcard type lets any app that accepts a stream be offered in the
                    // chooser.
                    shareIntent.type = "*/*"
                    // The receiving app gets read access only to this content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(Intent.createChooser(shareIntent, "Srt Share"))
                } catch (e: Exception) {
                    Log.e("devlog",e.toString())
                }

            }
        }
        false
    }
    popupMenu.show()
}
}

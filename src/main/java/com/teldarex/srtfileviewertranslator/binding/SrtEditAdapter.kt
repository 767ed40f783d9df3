/*
 * Shows a list of subtitle file paths as rows and acts on the files from a popup menu on each row.
 * The adapter holds the mutable path list, and every action reads the path at the row's bound
 * position from it. Delete and rename change the list and then call notifyDataSetChanged, so each
 * row is rebound and its click listeners capture fresh positions. Open, edit and share only start
 * activities with the path and leave the list untouched. File changes are passed to
 * MediaScannerConnection so the media index follows them.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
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

import org.apache.commons.io.FilenameUtils

/**
 * The list is shared by reference with the caller, and delete and rename write into it directly.
 */
class SrtEditAdapter(var file_list: ArrayList<String>, var context: Context) : RecyclerView.Adapter<SrtEditAdapter.MyViewHolder>() {
     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.srtadapter, parent, false))
    }

     override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        val file_url = file_list.get(position)
        // Takes the text after the last slash, so "/sdcard/Subs/a.srt" shows "a.srt"; with no
        // slash, lastIndexOf gives -1 and the whole string is shown.
        val file_name = file_url.substring(file_url.lastIndexOf("/") + 1)
        holder.apply {
            name.text = file_name
            path.text = file_url
            // The listener captures this bind's position, so it stays correct only until the list
            // changes and the rows are rebound.
            more.setOnClickListener { v: View? ->
                Open_menu(
                    holder,
                    position,
                    file_list.get(position)
                )
            }
            // Tapping the row itself does the same as the menu's open entry.
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                val intent = Intent(context, Viewer::class.java)
                intent.putExtra("path", file_list.get(position))
                context.startActivity(intent)
            })
        }
    }

    override fun getItemCount(): Int {
        return file_list.size
    }

    /**
     * Each tap builds a new popup anchored to the row's more icon, so no menu state is kept
     * between taps.
     */
    private fun Open_menu(holder: MyViewHolder, position: Int, file_path: String) {
        val popup = PopupMenu(context, holder.more)
        popup.inflate(R.menu.srtoptionmenu2)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.delete -> {
                    // Cancelling is turned off, so the dialog closes only through one of its two
                    // buttons.
                    AlertDialog.Builder(context).setMessage("Do you want to Delete File ?").setCancelable(false).setPositiveButton(
                        Html.fromHtml("<font color='#F44336'>Delete</font>")
                    ) { dialog: DialogInterface, which: Int ->
                        val file = File(file_list[position])
                        // A file that could not be deleted keeps its row, and the user is told.
                        if (!file.delete()) {
                            Toast.makeText(context, "File Not Deleted", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                            return@setPositiveButton
                        }
                        // The deleted path is scanned so the media index drops the file.
                        MediaScannerConnection.scanFile(
                            context, arrayOf(
                                file_list.get(
                                    position
                                )
                            ), null, null
                        )
                        // The entry is removed only after a successful delete, and the full
                        // refresh rebinds the shifted rows with their new positions.
                        file_list.removeAt(position)
                        notifyDataSetChanged()
                        dialog.dismiss()
                    }.setNegativeButton(Html.fromHtml("<font color='#373b5c'>Cancel</font>")) { dialog: DialogInterface, which: Int -> dialog.dismiss() }.create().show()
                }

                R.id.edit -> {
                    val intent1 = Intent(context, Edited::class.java)
                    intent1.putExtra("path", file_list[position])
                    context.startActivity(intent1)
                }

                R.id.rename -> {
                    val filepaths = file_list[position]
                    // getFullPath keeps the trailing separator, so "/sdcard/Subs/a.srt" gives
                    // "/sdcard/Subs/" and the new name can be appended directly.
                    val dir = FilenameUtils.getFullPath(filepaths)
                    val file = File(filepaths)
                    // The original extension is kept; only the base name is edited
                    val extension = filepaths.substring(filepaths.lastIndexOf("."))
                    // getBaseName drops the extension, so "a.srt" gives "a", which pre-fills the
                    // text box.
                    val file_names = FilenameUtils.getBaseName(file.name)
                    val dialog = Dialog(context)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.renamedialog)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(true)
                    val text_name = dialog.findViewById<EditText>(R.id.name)
                    text_name.setText(file_names)
                    val edit_apply = dialog.findViewById<AppCompatButton>(R.id.save)
                    val close = dialog.findViewById<ImageView>(R.id.close)
                    val cancel = dialog.findViewById<AppCompatButton>(R.id.cancel)
                    close.setOnClickListener { dialog.dismiss() }
                    edit_apply.setOnClickListener {
                        val given_name = text_name.text.toString()
                        // An empty name would leave only the extension, such as ".srt", so the
                        // dialog stays open with an error.
                        if (given_name.length == 0) {
                            text_name.error = "file name cannot be empty"
                            text_name.requestFocus()
                        } else if (File(dir + given_name + extension).exists()) {
                            // renameTo would replace the other file, so the name is refused.
                            text_name.error = "file already exists"
                            text_name.requestFocus()
                        } else {
                            // Entering "b" for "/sdcard/Subs/a.srt" gives "/sdcard/Subs/b.srt".
                            val new_name = given_name + extension
                            val path = dir + new_name
                            val current_file = File(path)
                            // renameTo reports failure by returning false rather than throwing; on
                            // false no scan happens and the user is told. On success the row
                            // takes the new path.
                            if (file.renameTo(current_file)) {
                                Toast.makeText(context, "File Renamed", Toast.LENGTH_SHORT).show()
                                file_list[position] = path
                                notifyDataSetChanged()
                                // The old and the new path are scanned, so the media index drops
                                // the one and lists the other.
                                MediaScannerConnection.scanFile(context, arrayOf(filepaths, path), null) { path, uri ->
                                    Log.e("ExternalStorage", "Scanned $path:")
                                    Log.e("ExternalStorage", "-> uri=$uri")
                                }
                            } else {
                                Toast.makeText(context, "File Not Renamed", Toast.LENGTH_SHORT).show()
                            }
                            // A Main host also gets refresh called, whether or not the rename
                            // worked.
                            if (context is Main) { (context as Main).refresh() }
                            notifyDataSetChanged()
                            // Once a name passes both checks the dialog closes, whether the rename
                            // worked or not.
                            dialog.dismiss()
                        }
                    }
                    // The cancel button and the close icon both dismiss the dialog without
                    // touching the file.
                    cancel.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                }

                R.id.open -> {
                    val i = Intent(context, Viewer::class.java)
                    i.putExtra("path", file_list[position])
                    context.startActivity(i)
                }

                R.id.share -> try {
                    val filePath = file_list[position]
                    val file = File(filePath)
                    // The authority must match a FileProvider declared by the app; a file outside
                    // its configured paths makes this throw, and the catch below only logs it.
                    val myshare: Uri = FileProvider.getUriForFile(
                        context, "com.teldarex.srtfileviewertranslator.provider", file
                    )
                    val intent2 = Intent()
                    intent2.action = Intent.ACTION_SEND
                    intent2.putExtra(Intent.EXTRA_STREAM, (myshare))
                    // The wildcard type lets any app that takes ACTION_SEND be offered in the
                    // chooser.
                    intent2.type = "*/*"
                    // Without this flag the receiving app could not read the content URI.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(Intent.createChooser(intent2, "Srt Share"))
                } catch (e: Exception) {
                    Log.e("khan", e.toString())
                }
            }
            // Returning false marks the click as not consumed; every branch has already done its
            // work before this.
            false
        }
        popup.show()
    }

    /**
     * Looks up the three row views once, when the holder is created, so binding only sets their
     * text and listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var path: TextView = itemView.findViewById(R.id.path)
        var more: ImageView = itemView.findViewById(R.id.more)
    }
}

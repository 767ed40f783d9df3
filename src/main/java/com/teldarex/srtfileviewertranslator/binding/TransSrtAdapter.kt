/*
 * Shows a list of subtitle file paths, one row per path with the file name above the full path.
 * Tapping a row opens Viewer with that path. The row's menu button offers open, edit, rename,
 * share and delete. All actions share file_list: rename replaces a row's entry and delete removes
 * it, and after either the adapter is notified and a media scan is run for the affected paths.
 * Every handler looks up its path by the position captured when the row was bound.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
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
 * file_list is changed in place by rename and delete, so the caller's list object sees the same
 * changes; context is used to start activities and dialogs and to check for Main.
 */
class TransSrtAdapter(var file_list: ArrayList<String>,
                      var context: Context
) :
    RecyclerView.Adapter<TransSrtAdapter.MyViewHolder?>() {
    /**
     * The row is inflated without being attached to the parent, because RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.srtadapter, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("Recycle", "SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The name is whatever follows the last slash, so "/sdcard/Subs/a.srt" shows "a.srt"; a
        // path with no slash gives index -1 + 1 = 0 and shows the whole string.
        val names = (file_list[position]).substring((file_list[position]).lastIndexOf("/")+1)
        val paths = file_list[position]
        holder.name.text =names
        holder.path.text =paths

        // The popup menu gets the holder so it can anchor to the more icon, along with the
        // position it later uses to read and update file_list.
        holder.more.setOnClickListener {
            Open_menu(holder, position, file_list[position])
        }
        // This does the same as the menu's open item: Viewer receives the path under the "path"
        // extra.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, Viewer::class.java)
            intent.putExtra("path", file_list[position])
            context.startActivity(intent)
        }

    }

    /**
     * There is one row per path, and an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return file_list.size
    }

    /**
     * The popup is anchored to the row's more icon and dispatches on the chosen item's id; unknown
     * ids do nothing.
     */
    private fun Open_menu(holder: MyViewHolder, position: Int, file_path: String) {
        val popupMenu = PopupMenu(context, holder.more)
        popupMenu.inflate(R.menu.srtoptionmenu)
        popupMenu.setOnMenuItemClickListener { item ->

                when (item.itemId) {

                    R.id.open -> {
                        val intent = Intent(context, Viewer::class.java)
                        intent.putExtra("path", file_list[position])
                        context.startActivity(intent)
                    }
                    R.id.edit -> {
                        // Edited receives the path under the same "path" extra key that Viewer
                        // uses.
                        val intent = Intent(context, Edited::class.java)
                        intent.putExtra("path", file_list[position])
                        context.startActivity(intent)
                    }
                    R.id.rename -> {
                        // For "/sdcard/Subs/movie.en.srt", yourdirectory is "/sdcard/Subs/", ext
                        // is ".srt" (taken from the last dot) and filename is "movie.en". Only the
                        // base name can be edited, and the extension is put back when saving.
                        val path = file_list[position]
                        val yourdirectory: String = FilenameUtils.getFullPath(path)
                        val f_path = File(path)
                        val ext = path.substring(path.lastIndexOf("."))
                        var filename = FilenameUtils.getBaseName(f_path.name)
                        val dialog = Dialog(context)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.renamedialog)
                        // Touching outside the dialog does not close it, but the back key still
                        // does because the dialog stays cancelable.
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(true)
                        val name = dialog.findViewById<EditText>(R.id.name)
                        name.setText(filename)
                        val save = dialog.findViewById<AppCompatButton>(R.id.save)
                        val close = dialog.findViewById<ImageView>(R.id.close)
                        val cancel = dialog.findViewById<AppCompatButton>(R.id.cancel)

                        close.setOnClickListener {
                            dialog.dismiss()
                        }

                        // The entered base name is joined with the kept extension and directory,
                        // so entering "film" for the example above targets
                        // "/sdcard/Subs/film.srt". Empty names and existing targets keep the
                        // dialog open and show an error on the field.
                        save.setOnClickListener {
                            filename = name.text.toString()
                            if (filename.isEmpty()) {
                                name.error = "file name cannot be empty"
                                name.requestFocus()
                                return@setOnClickListener
                            }
                            val newfilename = "$filename$ext"
                            val destination = "$yourdirectory$newfilename"
                            val f_des = File(destination)
                            // renameTo would replace another file of that name, so it is refused.
                            if (f_des.exists()) {
                                name.error = "file already exists"
                                name.requestFocus()
                                return@setOnClickListener
                            }

                            // renameTo returns false on failure; then no media scan happens and
                            // the user is told, but the list refresh below still runs.
                            if (f_path.renameTo(f_des)) {
                                // success
                                Toast.makeText(context, "File Renamed", Toast.LENGTH_SHORT).show()
                                // The list entry is replaced before the scan so the row shows the
                                // new name and path, and later actions on this row use the new
                                // file.
                                file_list[position] = destination
                                notifyDataSetChanged()
                                // This scans the old and the new path, so the media index drops
                                // the one and lists the other.
                                MediaScannerConnection.scanFile(
                                    context,
                                    arrayOf(path, destination),
                                    null
                                ) { s, uri ->
                                    Log.e("ExternalStorage", "Scanned $s:")
                                    Log.e("ExternalStorage", "-> uri=$uri")
                                }
                            } else {
                                Toast.makeText(context, "File Not Renamed", Toast.LENGTH_SHORT).show()
                            }
                            // The row takes the new path above; when the adapter lives in Main the
                            // host list is reloaded too.
                            if (context is Main) {
                                (context as Main).refresh()
                            }
                            notifyDataSetChanged()
                            dialog.dismiss()
                        }
                        cancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    R.id.share -> {
                        try {
                            //for another app sharing
                            val path_new = file_list[position]
                            // The file path is turned into a content URI through FileProvider with
                            // the app's provider authority; getUriForFile throws if the file is
                            // outside the provider's configured paths.
                            val file = File(path_new)
                            // Get URI of file
                            val uri =
                                FileProvider.getUriForFile(
                                    context,
                                    "com.teldarex.srtfileviewertranslator.provider",
                                    file
                                )

                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            // With the wildcard MIME type, the chooser can offer any app that
                            // accepts ACTION_SEND.
                            intent.type = "*/*"

                            // To give permission to read the uri
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            context.startActivity(
                                Intent.createChooser(
                                    intent,
                                    "Srt Share"
                                )
                            )
                        } catch (e: Exception) {
                            // Any failure from building the URI or starting the chooser is only
                            // logged, so nothing is shared and the menu keeps working.
                            Log.e("TransSrtAdapter", e.toString())
                        }
                    }

                    // Deletion needs confirmation in a dialog that cannot be cancelled with back;
                    // only the red Delete button acts on the file.
                    R.id.delete -> {

                            val alertDialogBuilder =
                                AlertDialog.Builder(context )
                                    .setMessage("Do you want to Delete File ?")
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        Html.fromHtml("<font color='#F44336'>Delete</font>")
                                    ) { dialog, _ ->
                                        val fdelete = File(file_list[position])
                                        // A file that could not be deleted keeps its row, and
                                        // the user is told.
                                        if (!fdelete.delete()) {
                                            Toast.makeText(context, "File Not Deleted", Toast.LENGTH_SHORT).show()
                                            dialog.dismiss()
                                            return@setPositiveButton
                                        }
                                        // The path is read from file_list before removeAt runs, so
                                        // the scan targets the deleted file and the media index
                                        // can drop it.
                                        MediaScannerConnection.scanFile(
                                            context,
                                            arrayOf(file_list[position]),
                                            null,
                                            null
                                        )
                                        // After removal, the rows that follow shift up one index.
                                        file_list.removeAt(position)
                                        notifyDataSetChanged()
                                        dialog.dismiss()

                                    }
                                    .setNegativeButton(
                                        Html.fromHtml("<font color='#373b5c'>Cancel</font>")
                                    ) { dialog, _ ->
                                        dialog.dismiss()
                                    }

                            // Create the AlertDialog object and show it
                            alertDialogBuilder.create().show()
                        }
                        else -> {
                        }
                    }

                // The listener reports every click as not handled.
                false


        }
        popupMenu.show()
    }


    /**
     * Looks up the row's name, path and more views once per holder, so binding only sets text and
     * listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView = itemView.findViewById(R.id.name)
        var path: TextView = itemView.findViewById(R.id.path)
        var more: ImageView = itemView.findViewById(R.id.more)


    }
}

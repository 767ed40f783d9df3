/*
 * Shows a list of subtitle file paths as rows and gives each row actions on the file it names.
 * Tapping a row opens Viewer on its path. The row's more icon opens a popup menu whose items open,
 * edit, share, rename or delete that file. Rename and delete change the file on disk first, then
 * change the adapter's file_list at that position and call notifyDataSetChanged so the rows are
 * bound again. The list given to the constructor is the one these actions edit, so a caller
 * holding it sees the same changes.
 */
package com.teldarex.srtfileviewertranslator.binding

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

class CreateSrtAdapter(var file_list: ArrayList<String>, var context: Context) :  RecyclerView.Adapter<CreateSrtAdapter.MyViewHolder>( )
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from (parent.context) .inflate (R.layout.srtadapter, parent, false)
        return  MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var get =file_list[position];
        // The row title is the text after the last slash: "/sdcard/subs/film.srt" gives
        // "film.srt". A path with no slash gives -1 + 1 = 0, so the whole string is shown.
        val name = get.substring(file_list[position].lastIndexOf("/")+1)

        val path = file_list[position]


        holder.name.text = name
        holder.path.text = path

        // Both listeners capture the position from this bind. After a rename or delete,
        // notifyDataSetChanged binds the rows again, and that gives them fresh positions.
        holder.more.setOnClickListener {
            Open_menu(holder,position,file_list[position])
        }
        holder.itemView.setOnClickListener {
            // Viewer receives the file under the "path" extra. The menu's open item sends the same
            // intent.
            val intent = Intent(context, Viewer::class.java)
            intent.putExtra("path", file_list[position])
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return file_list.size
    }

    /**
     * Looks up the three row views once per holder, so they are not found again on each bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder (itemView)
    {
        var name: TextView = itemView.findViewById(R.id.name)
        var path: TextView = itemView.findViewById(R.id.path)
        var more: ImageView = itemView.findViewById(R.id.more)

    }

    private fun Open_menu(holder:MyViewHolder, position:Int,file_path:String) {
        // The popup is anchored to the row's more icon. Each item below acts on
        // file_list[position], not on the file_path argument.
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
                    val intent = Intent(context, Edited::class.java)
                    intent.putExtra("path", file_list[position])
                    context.startActivity(intent)
                }
                R.id.share -> {
                    try {
                        var file:File=File(file_list[position])
                        // The authority string has to match a FileProvider declared for this app.
                        // A missing provider or a file outside its configured paths makes
                        // getUriForFile throw, and the catch then only logs the error.
                        val uri = FileProvider.getUriForFile(context, "com.teldarex.srtfileviewertranslator.provider", file)
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.type = "*/*"
                        // Without this flag the app that receives the share could not read the
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        context.startActivity(Intent.createChooser(intent, "Srt Share"))
                    } catch (e: Exception) {
                        Log.e("srtlog", e.toString())
                    }
                }
                R.id.rename->{

                    val file_to_rename = file_list[position]
                    // getFullPath keeps the trailing separator. For "/sdcard/subs/film.srt",
                    // dirPath is "/sdcard/subs/", extension is ".srt" (dot included) and file_name
                    // is "film". Renaming to "clip" then builds "/sdcard/subs/clip.srt", so the
                    // file stays in its folder and keeps its extension.
                    val dirPath = FilenameUtils.getFullPath(file_to_rename)
                    val file = File(file_to_rename)
                    val extension = file_to_rename.substring(file_to_rename.lastIndexOf("."))
                    val file_name = FilenameUtils.getBaseName(file.name)

                    val myDialog = Dialog(context)
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    myDialog.setContentView(R.layout.renamedialog)
                    // A touch outside the dialog does not close it, but the back button still
                    // cancels it.
                    myDialog.setCanceledOnTouchOutside(false)
                    myDialog.setCancelable(true)
                    val myName = myDialog.findViewById<EditText>(R.id.name)

                    // The field starts with the base name only, and the user edits that part. The
                    // extension is added back on save.
                    myName.setText(file_name)
                    val saveBtn = myDialog.findViewById<AppCompatButton>(R.id.save)
                    val close = myDialog.findViewById<ImageView>(R.id.close)
                    val cancelBtn = myDialog.findViewById<AppCompatButton>(R.id.cancel)
                    close.setOnClickListener {
                        myDialog.dismiss()
                    }
                    saveBtn.setOnClickListener {
                        val newName = myName.text.toString()
                        // This check refuses only an empty name.
                        if (newName.length == 0) {
                            myName.error = "file name cannot be empty"
                            myName.requestFocus()
                        } else if (File("$dirPath$newName$extension").exists()) {
                            // renameTo would replace the other file, so the name is refused.
                            myName.error = "file already exists"
                            myName.requestFocus()
                        } else {
                            val newPath = "$dirPath$newName$extension"
                            // renameTo returns false on failure. The toast, the row's new path and
                            // the media scan come only on success, and a failure is told; the
                            // refresh and dismiss below run either way.
                            if (file.renameTo(File(newPath))) {
                                Toast.makeText(
                                    context,
                                    "File Renamed",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The entry is replaced in place, so the row keeps its position
                                // but now shows and opens the new path.
                                file_list[position] = newPath
                                notifyDataSetChanged()
                                // The scan covers the old and the new path, and its callback only
                                // logs.
                                val paths = arrayOf(file_to_rename, newPath)
                                MediaScannerConnection.scanFile(
                                    context,
                                    paths,
                                    null
                                )
                                { path, uri ->
                                    Log.e("ExternalStorage", "Scanned $path:")
                                    Log.e("ExternalStorage", "-> uri=$uri")
                                }
                            } else {
                                Toast.makeText(context, "File Not Renamed", Toast.LENGTH_SHORT).show()
                            }

                            // When hosted in Main, refresh() is called so the host can reload.
                            if(context is Main){
                                (context as Main).refresh()
                            }
                            // This runs whether or not renameTo succeeded, after the host's
                            // refresh.
                            notifyDataSetChanged()

                            myDialog.dismiss()
                        }
                    }
                    cancelBtn.setOnClickListener { myDialog.dismiss() }
                    myDialog.show()
                }
                R.id.delete -> {

                    // setCancelable(false) means the dialog closes only through its Delete or
                    // Cancel buttons.
                    val builder = AlertDialog.Builder(context)
                        .setMessage("Do you want to Delete File ?")
                        .setCancelable(false)
                        .setPositiveButton(Html.fromHtml("<font color='#F44336'>Delete</font>")) { dialog, id ->
                            val file: File=File(file_list[position])

                            // A file that could not be deleted keeps its entry, and the user is
                            // told. Scanning the old path lets the media store drop it.
                            if (!file.delete()) {
                                // On failure the list is left as it was, and the dialog is closed
                                // here because the early return skips the dismiss at the end.
                                Toast.makeText(context, "File Not Deleted", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                                return@setPositiveButton
                            }
                            // This reads file_list[position] before removeAt, so the path scanned
                            // is the deleted file's. After removal that index would name the next
                            // file.
                            MediaScannerConnection.scanFile(
                                context, arrayOf(file_list[position]), null, null
                            )

                            // removeAt shifts every later entry down by one. The full notify then
                            // rebinds those rows with their new positions.
                            file_list.removeAt(position)
                            notifyDataSetChanged()

                            dialog.dismiss()
                        }
                        .setNegativeButton(Html.fromHtml("<font color='#373b5c'>Cancel</font>")) { dialog, id ->
                            dialog.dismiss()
                        }

                    val alert = builder.create()
                    alert.show()
                }
            }

            // Every item returns false, which reports the click to PopupMenu as not handled by
            // this listener.
            false
        }
        // The menu is built again on each tap of the more icon, and nothing keeps a reference to
        // it.
        popupMenu.show()
    }

}

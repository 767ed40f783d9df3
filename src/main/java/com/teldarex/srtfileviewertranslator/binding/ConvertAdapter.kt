/*
 * A RecyclerView adapter that lists file paths, showing each file's name, full path and an icon,
 * and lets the user open, share, rename or delete the file. Tapping a row, or choosing open in its
 * popup menu, builds a view intent from a FileProvider URI and a MIME type guessed by fileExt.
 * Rename and delete act on the disk first, and only on success do they change file_list in place
 * and redraw. Both also ask the media scanner to rescan the affected paths. file_list belongs to
 * the caller and is mutated here.
 */
package com.teldarex.srtfileviewertranslator.binding

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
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
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.ui.Converted
import org.apache.commons.io.FilenameUtils
import java.io.File

class ConvertAdapter(
    var file_list: ArrayList<String>,var context: Context

) : RecyclerView.Adapter<ConvertAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.convertadapter, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item_path = file_list.get(position)
        // The title is the text after the last '/'; for example "/sdcard/Subs/movie.srt" gives
        // "movie.srt". With no slash, lastIndexOf gives -1, so +1 keeps the whole string.
        val item_title = file_list.get(position).substring(file_list.get(position).lastIndexOf("/")+1)


        holder.name.text=item_title

        // The match can fall anywhere in the name, so "a.pdf.srt" also gets the PDF icon; every
        // other name gets the text icon.
        if (item_title.contains(".pdf"))
            holder.icon.setImageResource(R.drawable.pdflisticon)
        else
            holder.icon.setImageResource(R.drawable.listtxticon)

        holder.path.text=item_path


        // The position is captured at bind time; each list change calls notifyDataSetChanged so
        // rows rebind with current positions.
        holder.more.setOnClickListener {
            Open_menu(holder,position, file_list.get(position))
        }

        holder.itemView.setOnClickListener(View.OnClickListener {

            val intent = Intent(Intent.ACTION_VIEW)
            val mime = MimeTypeMap.getSingleton()
            // The path must contain a dot, since fileExt returns null otherwise and the !! would
            // then throw.
            val ext = fileExt(item_path)!!

            // Extensions the MIME map doesn't know give a null type, which the intent then carries
            // as is.
            val type = mime.getMimeTypeFromExtension(ext)
            val file = File(file_list[position])
            // The authority must match the declared provider, and the file must lie under a path
            // that provider's configuration covers, or getUriForFile throws
            // IllegalArgumentException.
            val outputFileUri = FileProvider.getUriForFile(
                context,"com.teldarex.srtfileviewertranslator.provider",file)
            intent.setDataAndType(outputFileUri,type)
            // NEW_TASK lets startActivity work when context is not an Activity, and the read grant
            // lets the receiving app open the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(intent)
            }catch (e:ActivityNotFoundException){
                Toast.makeText(context,"No handler for this type of file.", Toast.LENGTH_LONG).show()
            }

        })
    }

    override fun getItemCount(): Int {
        return file_list.size
    }
    /**
     * Builds the popup anchored on the row's more button; the click listener returns false in
     * every branch.
     */
    private fun Open_menu(holder: MyViewHolder, position: Int, file_path: String) {


        val popup = PopupMenu(context, holder.more)
        //inflating menu from xml resource
        popup.inflate(R.menu.srtoptionmenu)
        //adding click listener
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {

                // Same steps as tapping the row, but the extension comes from file_path while the
                // file comes from file_list at the captured position.
                R.id.open -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val mime = MimeTypeMap.getSingleton()
                    val ext = fileExt(file_path)!!

                    val type = mime.getMimeTypeFromExtension(ext)
                    val file = File(file_list[position])
                    val outputFileUri = FileProvider.getUriForFile(
                        context,"com.teldarex.srtfileviewertranslator.provider",file)
                    intent.setDataAndType(outputFileUri,type)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        context.startActivity(intent)
                    }catch (e:ActivityNotFoundException){
                        Toast.makeText(context,"No handler for this type of file.", Toast.LENGTH_LONG).show()

                    }

                }
                R.id.share -> {


                    // Sends the file's content URI as EXTRA_STREAM with a wildcard type through a
                    // chooser; any failure, including from getUriForFile, is only logged.
                    try {
                        val filetxt = file_list[position]
                        val fileWithinMyDir = File(filetxt)
                        val myPrivateFileUri = FileProvider.getUriForFile(context,"com.teldarex.srtfileviewertranslator.provider",fileWithinMyDir)

                        val intentShareFile = Intent()
                        intentShareFile.action = Intent.ACTION_SEND
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, myPrivateFileUri)
                        intentShareFile.type = "*/*"
                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        context.startActivity(Intent.createChooser(intentShareFile, "Srt Share"))
                    }catch (ex: Exception){
                        Log.e("adapterlog","$ex")
                    }

                }


                R.id.rename -> {
                    var path = file_list[position]

                    // getFullPath keeps the trailing separator, so folder + newName + extenstion
                    // is a full path. For example, "/sdcard/Subs/movie.srt" gives "/sdcard/Subs/",
                    // base "movie" and ".srt", and typing "film" yields "/sdcard/Subs/film.srt".
                    val  folder=FilenameUtils.getFullPath(path)
                    val file = File(path)
                    // The extension keeps its leading dot; the path must contain a dot for this
                    // substring to work.
                    val extenstion = path.substring(path.lastIndexOf("."))

                    val name=FilenameUtils.getBaseName(file.name)
                    val renamedialog = Dialog(context)
                    renamedialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    renamedialog.setContentView(R.layout.renamedialog)
                    // A touch outside does not close the dialog, but the back button still does.
                    renamedialog.setCanceledOnTouchOutside(false)
                    renamedialog.setCancelable(true)

                    val rename_name = renamedialog.findViewById<EditText>(R.id.name)
                    rename_name.setText(name)
                    val save = renamedialog.findViewById<AppCompatButton>(R.id.save)
                    val close = renamedialog.findViewById<ImageView>(R.id.close)
                    val cancel = renamedialog.findViewById<AppCompatButton>(R.id.cancel)

                    close.setOnClickListener {
                        renamedialog.dismiss()
                    }
                    save.setOnClickListener {
                        val newName = rename_name.text.toString()

                        // An empty name sets a field error and leaves the dialog open for another
                        // try.
                        if(newName.isEmpty()){
                            rename_name.error="file name cannot be empty"
                            rename_name.requestFocus()
                        }else if (File(folder + newName + extenstion).exists()) {
                            // renameTo would replace the other file, so the name is refused.
                            rename_name.error="file already exists"
                            rename_name.requestFocus()
                        }else{
                          


                            val newFile = File(folder + newName + extenstion)
                            // renameTo returns false on failure, in which case no scan happens and
                            // the user is told. On success the row takes the new path.
                            if (file.renameTo(newFile)) {
                                Toast.makeText(context,"File Renamed",Toast.LENGTH_SHORT).show()
                                // The row now points at the renamed file, so later menu actions
                                // use the new path.
                                file_list[position] = newFile.path
                                notifyDataSetChanged()
                                // Scan the old and the new path so the media index drops the one
                                // and lists the other
                                val paths = arrayOf(path, newFile.path)
                                MediaScannerConnection.scanFile(context, paths, null) { path, uri ->
                                    // Log scanned file path and uri
                                    Log.e("ExternalStorage", "Scanned $path:")
                                    Log.e("ExternalStorage", "-> uri=$uri")
                                }
                            } else {
                                Toast.makeText(context,"File Not Renamed",Toast.LENGTH_SHORT).show()
                            }
                            // This runs whether or not the rename succeeded, asking a hosting
                            // Converted activity to reload its own data.
                            if (context is Converted)
                                (context as Converted).refresh()
                            notifyDataSetChanged()
                            renamedialog.dismiss()

                        }
                    }
                    cancel.setOnClickListener{
                        renamedialog.dismiss()
                    }

                    renamedialog.show()
                }
                R.id.delete -> {

                    // The dialog can't be dismissed without choosing Delete or Cancel.
                    val alert = AlertDialog.Builder(context).setMessage("Do you want to Delete File ?")
                        .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#F44336'>Delete</font>"),
                            DialogInterface.OnClickListener{ dialog, which ->



                                val fdelete = File(file_list[position])
                                // A file that could not be deleted keeps its row, and the user is
                                // told.
                                if (!fdelete.delete()) {
                                    Toast.makeText(context,"File Not Deleted",Toast.LENGTH_SHORT).show()
                                    dialog.dismiss()
                                    return@OnClickListener
                                }

                                // The scan runs before removeAt because the removal discards the
                                // path the scanner needs.
                                MediaScannerConnection.scanFile(context, arrayOf(file_list[position]), null, null)
                                // Later entries shift down by one, which is why the whole list is
                                // redrawn.
                                file_list.removeAt(position)
                                notifyDataSetChanged()

                                dialog.dismiss()
                            } ).setNegativeButton(Html.fromHtml("<font color='#373b5c'>Cancel</font>"), DialogInterface.OnClickListener{ dialog, which ->
                            dialog.dismiss()
                        } ).create()
                    alert.show()


                }


            }
            false
        }


        //displaying the popup
        popup.show()
    }
    /**
     * Drops any query after '?', takes the text after the last '.', cuts it at '%' or '/', and
     * lowercases it. For example, "/a/Movie.SRT" gives "srt", "x.tar.gz?v=1" gives "gz",
     * "dir.v2/file" gives "v2", and a path with no dot gives null.
     */
    private fun fileExt(url: String): String? {
        var url = url
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"))
        }
        return if (url.lastIndexOf(".") == -1) {
            null
        } else {
            var ext = url.substring(url.lastIndexOf(".") + 1)
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"))
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"))
            }
            ext.lowercase()
        }
    }


    /**
     * Looks up the four row views once per inflated row so binding only sets their content.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var name: TextView
        var path: TextView
        var more: ImageView
        var icon: ImageView
        init {
            name=itemView.findViewById(R.id.name)
            path=itemView.findViewById(R.id.path)
            more=itemView.findViewById(R.id.more)
            icon=itemView.findViewById(R.id.icon)

        }
    }


}

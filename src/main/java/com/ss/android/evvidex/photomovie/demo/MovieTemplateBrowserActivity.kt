/*
 * Shows a horizontal list of movie templates, lets the user pick images, and passes both to the
 * embedded play fragment. Templates are fetched on a background coroutine under loadJob, then
 * handed to the adapter on the main thread; tapping an item applies that template. Picked images
 * return through onActivityResult, where each URI is resolved to a file path by a MediaStore
 * query, and the collected paths become a PhotoMovieMaterial. initViews must run before
 * loadTemplates because showTemplates writes to the adapter that initViews creates.
 */
package com.ss.android.evvidex.photomovie.demo

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.photomovie.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ss.android.evvidex.common.applog.LogUtil
import unnamed.MovieTemplateRepo
import unnamed.PhotoMovieMaterial
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate
import unnamed.RepositoryProvider
import com.ss.android.evvidex.photomovie.demo.TemplateListAdapter

class MovieTemplateBrowserActivity : AppCompatActivity() {
    companion object{
        /**
         * Request code given to the chooser; onActivityResult handles only results that carry this
         * value.
         */
        private var pickRequestCode:Int = 1000;
        private const val mediaRequestCode:Int = 1001;
    }

    /**
     * Assigned in initViews from the layout; template, material and release calls all go to this
     * fragment.
     */
    private lateinit var playFragment: PhotoMoviePlayFragment

    /**
     * Holds the list currently shown; item clicks index into this same list.
     */
    private lateinit var templateListAdapter:TemplateListAdapter

    // parent job of the template loading, cancelled when the activity is destroyed
    private val loadJob = Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_browser)
        initViews()
        loadTemplates()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob.cancel()
    }

    private fun initViews() {
        playFragment = supportFragmentManager.findFragmentById(com.ss.android.evvidex.photomovie.R.id.fragment) as PhotoMoviePlayFragment
        var pickBtn:Button = findViewById(com.ss.android.evvidex.photomovie.R.id.pickBtn)
        pickBtn.setOnClickListener {
            openPicker()
        }
        var makeBtn:Button = findViewById(com.ss.android.evvidex.photomovie.R.id.makeBtn)
        makeBtn.setOnClickListener {
            // The make button only releases the play fragment.
            playFragment.release()
        }
        templateListAdapter = TemplateListAdapter(emptyList(), object : TemplateListAdapter.OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                // pos indexes the adapter's current list, so a click after showTemplates replaced
                // the list reads the new entries.
                playTemplate(templateListAdapter.list[pos])
            }
        })
        var templateList:RecyclerView = findViewById(com.ss.android.evvidex.photomovie.R.id.listView)
        templateList.layoutManager =  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        templateList.adapter = templateListAdapter
    }

    private fun playTemplate(template: PhotoMovieTemplate) {
        playFragment.applyTemplate(template)
    }

    private fun loadTemplates() {
        val movieTemplateRepo:MovieTemplateRepo = RepositoryProvider.getInstance().getMovieTemplateRepo()
        // Launched as a child of loadJob so the cancel in onDestroy stops a fetch that is still
        // running; the fetch runs off the main thread, and only the UI update switches to Main.
        GlobalScope.launch(loadJob) {
            try {
                val result = movieTemplateRepo.fetchTemplates();
                withContext(context = Dispatchers.Main) {
                    // Only result.first, the template list, is shown; an exception from the fetch
                    // or the display is logged, and the adapter keeps its previous list.
                    showTemplates(result.first)
                };
            }catch (e:Exception){
                LogUtil.e(e.toString());
            }
        }
    }

    private fun showTemplates(list: MutableList<PhotoMovieTemplate>?) {
        LogUtil.i("showTemplates:" + list);
        // A null list becomes an empty one, so the adapter never holds null.
        templateListAdapter.list = list ?: emptyList()
        templateListAdapter.notifyDataSetChanged()

    }

    private fun openPicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.action = Intent.ACTION_GET_CONTENT
        // With EXTRA_ALLOW_MULTIPLE, the provider may return several images in clipData or a
        // single one in data.data; onActivityResult handles both.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var realImagePaths = mutableListOf<String?>()
        // Results that are cancelled, that carry no data or that use another request code are
        // ignored, and no material is applied.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && null != data) {
            // clipData is checked first because multi-selection arrives there; data.data is the
            // fallback for a single pick.
            var selectedImageUri: Uri?
            if (data.clipData != null) {
                var mClipData: ClipData = data.clipData!!

                for (i in 0..mClipData.itemCount - 1) {
                    var item: ClipData.Item = mClipData.getItemAt(i)
                    selectedImageUri = item.uri
                    // Below API 19 nothing is added, so the material is created with an empty path
                    // list.
                    if (Build.VERSION.SDK_INT >= 19) {
                        realImagePaths.addAll(resolveUriToPaths(selectedImageUri))
                    }
                }
            } else if (data.data != null) {
                selectedImageUri = data.data
                if (Build.VERSION.SDK_INT >= 19) {
                    selectedImageUri?.let {
                        realImagePaths.addAll(resolveUriToPaths(it))
                    }
                }
            }
            LogUtil.i("onPickResult" + realImagePaths);
            // Each URI adds at most one path, so this list can be shorter than the selection, or
            // empty.
            playFragment.applyMaterial(PhotoMovieMaterial(realImagePaths))
        }

    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun resolveUriToPaths(uri: Uri):MutableList<String?>{
        var realImagePathList = mutableListOf<String?>()
        var mImageUri: Uri = uri
        var sel: String? = null
        var selArgs: Array<String>? = null
        // For document URIs the query targets the MediaStore images table filtered by _ID, taken
        // from the document id after the colon, so "image:42" gives id "42"; other URIs are
        // queried directly with no selection.
        if (uri.path!!.contains("/document/image:")) { // files selected from "Document"

            mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            var wholeID = DocumentsContract.getDocumentId(uri)

            // Split at colon, use second item in the array
            var id = wholeID.split(":")[1]
            // where id is equal to
            sel = MediaStore.Images.Media._ID + "=?"
            selArgs = arrayOf<String>(id)
        }
        var mColumnOrderBy = MediaStore.Images.Media.DATE_TAKEN
        var mColumnOrientation = MediaStore.Images.Media.ORIENTATION

        try {
            val column = arrayOf<String>(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, mColumnOrientation, mColumnOrderBy)
            val mCursor = contentResolver.query(mImageUri, column, sel, selArgs, null)

            var realImagePath = ""
            // Only the first row's DATA column is read; a null cursor throws at !!, and that
            // exception is caught and logged, leaving the list empty.
            if (mCursor!!.moveToFirst()) {
                realImagePath = mCursor.getString(mCursor.getColumnIndex(column[0]))
                realImagePathList.add(realImagePath)
            }
            mCursor.close()
        } catch (e: Exception) {
            LogUtil.e(e.toString())
        }
        return realImagePathList
    }

}

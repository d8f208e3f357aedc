/*
 * Reuses the TagMarkDialogFragment list to offer the photo URLs passed in as choices, under its
 * own title. makeFragment stores the URL list in the arguments, and parseArgs copies it into
 * mSelectedPhotos. getTagList then turns each URL into a TagMarkModel for the inherited adapter.
 */
package com.ss.android.evvidex.contribution.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.common.dialog.controller.TagMarkDialogFragment
import platform.android.extension.bind

class ReuseInfoDialogFragment : TagMarkDialogFragment() {

    private val mSelectedPhotos = ArrayList<String>()
    private val mTitle: TextView? by bind(R.id.tag_select_title)


    companion object {
        const val KEY_SELECTED_PHOTO = "selected_photo"

        fun makeFragment(selectedPhoto: ArrayList<String>): ReuseInfoDialogFragment {
            val args = Bundle().apply {
                putStringArrayList(KEY_SELECTED_PHOTO, selectedPhoto)
            }
            val fragment = ReuseInfoDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        val selectedPhoto = args?.getStringArrayList(KEY_SELECTED_PHOTO)
        // A null or empty list dismisses the dialog and returns before anything is added, so
        // mSelectedPhotos stays empty.
        if (selectedPhoto.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        // The check above guarantees the list is non-null here.
        mSelectedPhotos.addAll(selectedPhoto!!)
    }

    override fun getTagList() {
        val list = ArrayList<TagMarkModel>()
        mSelectedPhotos.forEach {
            val tagModel = TagMarkModel()
            tagModel.url = it
            list.add(tagModel)
        }
        // Replaces the adapter's contents with one model per URL, in argument order, with only url
        // set on each model.
        mAdapter.setNewData(list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTitle?.run {
            // Replaces the title text that the parent layout provides.
            text = "选择复用的稿件"
        }
    }

}

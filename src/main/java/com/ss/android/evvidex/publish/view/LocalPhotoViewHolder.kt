/*
 * Binds one cell of a local photo picker: it loads the photo from its file path into the image
 * view and shows the photo's selection order on the checkbox. The caller passes the page lifecycle
 * to the image loader.
 */
package com.ss.android.evvidex.publish.view

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class LocalPhotoViewHolder(itemView: View) : BaseViewHolder(itemView) {


    private val imageView: ImageView by bind(itemView, R.id.photo_imagview)

    private val checkBox: CheckBox by bind(itemView, R.id.photo_checkbox)


    fun updateImage(pageLifecycle: PageLifecycle?, item: PhotoUpImageItem) {
        // Local images are loaded through a file:// URI
        ImageLoaderUtils.displayImage(pageLifecycle, "file://${item.filePath}", imageView)
    }

    fun updateCheckBox(orderIndex: Int=0) {
        // An order above zero checks the box and shows the number; for example, 3 shows "3". Zero
        // (the default) or a negative value unchecks the box.
        if (orderIndex>0) {
            checkBox.isChecked=true
            checkBox.text=orderIndex.toString()
        }else {
            checkBox.isChecked=false
            // Clearing the text keeps a reused cell from showing an earlier photo's number.
            checkBox.text=""
        }
    }
}

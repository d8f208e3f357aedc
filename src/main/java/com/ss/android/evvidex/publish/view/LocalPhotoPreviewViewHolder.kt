/*
 * Binds a local image into a zoomable PhotoView preview, with a checkbox that shows the image's
 * selection order. Any orderIndex above zero checks the box and shows that number, while zero (the
 * default) or a negative value clears it. GIF files go through Glide's asGif request so they
 * animate, and other files load as still images. Both paths use a transparent placeholder and
 * fallback and cache all data on disk.
 */
package com.ss.android.evvidex.publish.view

import android.view.View
import android.widget.CheckBox

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class LocalPhotoPreviewViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val zivPreviewImg: PhotoView by bind(itemView, R.id.ziv_preview_image)
    private val ctvSelectImg: CheckBox by bind(itemView, R.id.ctv_select_image)

    fun updateWithItem(pageLifecycle: PageLifecycle, item: PhotoUpImageItem, orderIndex: Int = 0) {
        if (orderIndex > 0) {
            // For example, orderIndex 3 shows a checked box labelled 3.
            ctvSelectImg.isChecked = true
            ctvSelectImg.text = orderIndex.toString()
        } else {
            ctvSelectImg.isChecked = false
            ctvSelectImg.text = ""
        }

        if (item.isGif()) {
            // Every step is null-safe, so if genGlideRequests returns null the image is simply not
            // loaded.
            ImageLoaderUtils.genGlideRequests(pageLifecycle, zivPreviewImg.context)?.asGif()?.load(item.filePath)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)?.placeholder(R.color.transparent)
                    ?.fallback(R.color.transparent)?.into(zivPreviewImg)
        } else {
            ImageLoaderUtils.genGlideRequests(pageLifecycle, zivPreviewImg.context)?.load(item.filePath)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)?.placeholder(R.color.transparent)
                    ?.fallback(R.color.transparent)?.into(zivPreviewImg)
        }
    }
}

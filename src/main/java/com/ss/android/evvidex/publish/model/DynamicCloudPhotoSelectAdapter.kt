package com.ss.android.evvidex.publish.model

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class DynamicCloudPhotoSelectAdapter(private val pageLifecycle: PageLifecycle)
    : BaseQuickAdapter<PhotoUpImageItem, BaseViewHolder>(R.layout.item_select_dynamic_cloud) {

    private val imageViewId = R.id.image_view

    override fun convert(helper: BaseViewHolder?, item: PhotoUpImageItem?) {
        helper ?: return
        item ?: return
        val imageView = helper.getView<ImageView>(imageViewId)
        ImageLoaderUtils.displayImage(pageLifecycle, "file://${item.filePath}", imageView)
        helper.addOnClickListener(imageViewId)
    }

    /**
     * Clears any pending load so a late result cannot land in a reused view; nothing is cleared
     * when no request manager is returned.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val imageView = holder.getView<ImageView>(imageViewId)
        imageView ?: return
        ImageLoaderUtils.genGlideRequests(pageLifecycle, imageView.context)?.clear(imageView)
    }
}

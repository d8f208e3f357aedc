/*
 * Binds local photo cells, numbering each photo by its 1-based place in a selection list that
 * setSelectedPhotoMap refreshes, and wires taps on the select and done views.
 */
package com.ss.android.evvidex.publish.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.view.LocalPhotoPreviewViewHolder
import platform.http.PageLifecycle

class LocalPhotoPreviewListAdapter(val pageLifecycle: PageLifecycle, layoutId: Int = R.layout.item_local_photo_preview) : BaseQuickAdapter<PhotoUpImageItem, LocalPhotoPreviewViewHolder>(layoutId) {

    private val mSelectedPhotoMap = arrayListOf<PhotoUpImageItem>()

    fun setSelectedPhotoMap(pSelectedPhotoList: List<PhotoUpImageItem>?) {
        if (pSelectedPhotoList == null) {
            return
        }
        mSelectedPhotoMap.clear()
        // Net photos are dropped, so only local photos get a number; a null list keeps the
        // previous selection.
        mSelectedPhotoMap.addAll(pSelectedPhotoList.filter { !it.netPhoto })
    }

    override fun convert(helper: LocalPhotoPreviewViewHolder?, item: PhotoUpImageItem?) {
        if (helper == null || item == null) return
        val photoSelectedIndex = mSelectedPhotoMap.indexOfFirst { item.fileId == it.fileId }
        // An unselected photo gives -1 from indexOfFirst, so the holder gets 0; the third selected
        // photo gets 3.
        helper.updateWithItem(pageLifecycle, item, photoSelectedIndex + 1)
        helper.addOnClickListener(R.id.fl_select_image)
        helper.addOnClickListener(R.id.local_preview_cell_tv_done)
    }


}

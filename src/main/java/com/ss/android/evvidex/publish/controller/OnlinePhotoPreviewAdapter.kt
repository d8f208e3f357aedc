/*
 * Adapter that lists PostCard items and numbers the selected ones. It keeps its own ordered copy
 * of the selection, and each row's checkbox shows the card's position in that copy, or -1 when
 * unselected. A full bind picks the image to show and wires the done and checkbox clicks. Binding
 * with the "payloads_update_select_index" payload refreshes only the checkbox, so callers should
 * update the selection before notifying with it.
 */
package com.ss.android.evvidex.publish.controller

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.model.OnlinePhotoPreviewHolder

import platform.http.PageLifecycle

class OnlinePhotoPreviewAdapter constructor(var lifecycle: PageLifecycle)
    : BaseQuickAdapter<PostCard, OnlinePhotoPreviewHolder>(R.layout.layout_online_photo_preview_item) {

    private val mSelectedPostList = mutableListOf<PostCard>()

    /**
     * Replaces the selection by copying, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun updateSelectedPostList(list: List<PostCard>) {
        mSelectedPostList.clear()
        mSelectedPostList.addAll(list)
    }

    override fun convert(helper: OnlinePhotoPreviewHolder?, item: PostCard?) {
        if (helper == null || item == null) {
            return
        }
        // Matches by post_id. For example, with selected [A, B] and item B, selectedIndex is 1; an
        // item not in the list stays at -1.
        var selectedIndex = -1
        for ((index, post) in mSelectedPostList.withIndex()) {
            if (item.post_id == post.post_id) {
                selectedIndex = index
                break
            }
        }
        val selected = selectedIndex >= 0
        // A card without images gets an empty ImageEntity. A selected card shows its chosen image
        // when one is set; otherwise the first image is used.
        val imageEntity = if (item.images.isNullOrEmpty()) ImageEntity()
        else if (selected && item.selectedImgItem != null) item.selectedImgItem
        else item.images[0]
        helper.updateItem(lifecycle, item, imageEntity)
        helper.updateCheckBoxStatus(selectedIndex)
        helper.addOnClickListener(R.id.online_photo_item_tv_done)
        helper.addOnClickListener(R.id.online_photo_item_checkbox_container)
    }

    override fun onBindViewHolder(holder: OnlinePhotoPreviewHolder, position: Int, payloads: MutableList<Any>) {
        var hasRefresh = false
        for (payload in payloads) {
            // Any other payload, or an empty payload list, falls through to a full bind.
            if (payload is String && "payloads_update_select_index" == payload) {
                val item = getItem(position)
                item?.let {
                    updateItemSelectedIndex(holder, it)
                    hasRefresh = true
                }
            }
        }
        if (!hasRefresh) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun updateItemSelectedIndex(holder: OnlinePhotoPreviewHolder, postCard: PostCard) {
        // Uses PostCard equality rather than the post_id comparison that convert uses.
        val selectedIndex = mSelectedPostList.indexOf(postCard)
        holder.updateCheckBoxStatus(selectedIndex)
    }
}

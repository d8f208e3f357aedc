/*
 * Shows a paged list of post cards that the user can select, each with a check box and a preview
 * image. The selection is held in selectedPostList, and a post's position in that list drives its
 * check-box state. A full bind sets the item, then picks the preview image, then sets the check
 * box using canSelectedMore. A rebind that carries a Boolean payload only refreshes the check box,
 * using that Boolean instead. Set the click action before any holders are created, because each
 * holder gets its own copy when it is made.
 */
package com.ss.android.evvidex.publish.controller

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.view.PhotographyCommentViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action2

class PhotographyCommentAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<PostCard>() {

    /**
     * Order matters: a post's index here goes to the holder, and a post that is not in the list
     * gets -1. The check box matches posts by equality, but the image lookup matches them by
     * post_id.
     */
    var selectedPostList: ArrayList<PostCard> = arrayListOf()

    /**
     * Only copied into holders when they are created, so reassigning it later leaves existing
     * holders with the old action.
     */
    var postCheckBoxClickAction: Action2<Int, Boolean>? = null

    /**
     * Used only on full binds; payload rebinds use the Boolean in the payload instead.
     */
    var canSelectedMore: Boolean = true

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<PostCard> {
        return PhotographyCommentViewHolder.make(pageLifecycle).apply {
            postCheckBoxClickAction = this@PhotographyCommentAdapter.postCheckBoxClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<PostCard>, actualPosition: Int) {
        holder.position = actualPosition
        holder.setItem(items[actualPosition])

        updateSelectImg(items[actualPosition], holder)
        updatePostSelectedStatus(holder, actualPosition, canSelectedMore)
    }

    /**
     * Each Boolean payload is applied in turn, so the last one wins. If there are no Boolean
     * payloads, including when the payload list is empty, the normal full bind runs through super.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<PostCard>, position: Int, payloads: MutableList<Any>) {
        var hasPayLoad = false
        payloads.forEach { payLoad ->
            if (payLoad is Boolean) {
                hasPayLoad = true
                updatePostSelectedStatus(holder, position, payLoad)
            }
        }
        if (!hasPayLoad) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The default true only applies to callers that omit the flag; both callers here pass it.
     */
    private fun updatePostSelectedStatus(holder: BaseViewHolder<PostCard>, position: Int, canSelectMore: Boolean = true) {
        if (holder !is PhotographyCommentViewHolder) {
            return
        }
        val postCard = items[position]
        val selectedIndex = selectedPostList.indexOf(postCard)
        holder.updateSelectedCheckBoxStatus(selectedIndex, canSelectMore)
    }

    /**
     * A selected post uses the selected copy's selectedImgItem, or else that copy's first image,
     * or else an empty ImageEntity. The index is that image's position among the copy's images,
     * matched by img_id, or 0 if it is not found. Example: copy images with ids a, b, c and
     * selectedImgItem b give index 1. A post that is not selected shows its first image at index
     * 0. The total count comes from item.images, or 0 when it is null.
     */
    private fun updateSelectImg(item: PostCard, holder: BaseViewHolder<PostCard>) {
        if (holder !is PhotographyCommentViewHolder) {
            return
        }
        var selectPost: ImageEntity? = null
        var selectedIndex = selectedPostList.indexOfFirst { postCard ->
            postCard.post_id == item.post_id
        }

        if (selectedIndex >= 0) {
            selectedPostList[selectedIndex].run {
                selectPost = this.selectedImgItem ?: if (this.images.isNullOrEmpty()) {
                    ImageEntity()
                } else {
                    this.images[0]
                }

                selectedIndex = this.images.indexOfFirst { imageEntity ->
                    selectPost!!.img_id == imageEntity.img_id
                }

                selectedIndex = if (selectedIndex >= 0) selectedIndex else 0
            }
        } else {
            selectedIndex = 0
            selectPost = if (item.images.isNullOrEmpty()) ImageEntity() else item.images[0]
        }
        holder.updatePostImgView(selectedIndex, item.images?.size ?: 0, selectPost!!)
    }

}

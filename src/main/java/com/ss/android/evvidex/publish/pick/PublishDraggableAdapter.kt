/*
 * Binds cells of a draggable publishing grid where each item is either a locally picked photo
 * (PhotoUpImageItem) or an image taken from an existing post (PostCard); other item types are left
 * unbound. Local photos load from their file path through Glide, as an animated GIF when the item
 * says so, centre-cropped with rounded corners. Post images go through ImageLoaderUtils, with URLs
 * built from the chosen image's user and image ids. Both kinds register the remove container as a
 * child click target for BaseQuickAdapter's child-click listener. lifecycle must be set before
 * binding, because convert does nothing while it is null. Recycled holders have their Glide
 * request cleared.
 */
package com.ss.android.evvidex.publish.pick

import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class PublishDraggableAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_publish_draggable_image_cell) {
    var lifecycle: PageLifecycle? = null
    /**
     * Resolved lazily from mContext on first use, then shared as the corner radius by both loading
     * paths.
     */
    private val mRadius by lazy { mContext.resources.getDimensionPixelSize(R.dimen.publish_draggable_image_radius) }
    /**
     * Placeholder shape for post images, read from the application's resources rather than
     * mContext.
     */
    private val roundedDrawable by lazy { EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_sezhi3_round) }


    override fun convert(helper: BaseViewHolder?, item: T?) {
        if (helper != null && item != null && lifecycle != null) {
            if (item is PhotoUpImageItem) {
                val imageView = helper.getView<ImageView>(R.id.publish_draggable_cell_iv_image)
                if (item.isGif()) {
                    GlideApp.with(mContext).asGif().load(item.filePath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transforms(CenterCrop(), RoundedCorners(mRadius))
                            .placeholder(R.color.sezhi_3)
                            .fallback(R.color.sezhi_3)
                            .into(imageView)
                } else {
                    GlideApp.with(mContext).load(item.filePath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transforms(CenterCrop(), RoundedCorners(mRadius))
                            .placeholder(R.color.sezhi_3)
                            .fallback(R.color.sezhi_3)
                            .into(imageView)
                }
                helper.addOnClickListener(R.id.publish_draggable_cell_rl_remove_container)
            } else if (item is PostCard) {
                updatePostImgView(helper, item)
                helper.addOnClickListener(R.id.publish_draggable_cell_rl_remove_container)
            }
        }
    }


    private fun updatePostImgView(helper: BaseViewHolder, postCard: PostCard) {
        val images = postCard.images
        // A post with no images leaves the cell unbound.
        if (images == null || images.isEmpty()) {
            return
        }

        val imageView = helper.getView<ImageView>(R.id.publish_draggable_cell_iv_image)

        // Prefers the image picked within the post, otherwise its first image.
        val selectedImgItem: ImageEntity =
                if (postCard.selectedImgItem != null) {
                    postCard.selectedImgItem
                } else {
                    if (postCard.images != null && postCard.images.isNotEmpty()) {
                        postCard.images[0]
                    } else {
                        ImageEntity()
                    }
                }


        val squareUrl = Post.getSquareImageUrl(mContext, selectedImgItem.user_id, selectedImgItem.img_id)
        val thumbUrl = Post.getThumbImageUrl(mContext, selectedImgItem.user_id, selectedImgItem.img_id)

        // Nothing is loaded when no square URL can be built; the thumbnail URL goes to
        // ImageLoaderUtils along with it.
        if (!squareUrl.isNullOrEmpty()) {
            ImageLoaderUtils.displayRoundedImage(lifecycle, squareUrl, thumbUrl, imageView, mRadius, roundedDrawable, true)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val imageView = holder.getView<ImageView>(R.id.publish_draggable_cell_iv_image)
        if (imageView != null) {
            // Cancels any pending load and releases the image, so a reused ImageView never gets a
            // late result from its previous item.
            GlideApp.with(mContext).clear(imageView)
        }
    }

}

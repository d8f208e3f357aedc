/*
 * Shows each recommended GIF in the list by loading its URL into the row's image view through
 * Glide, center-cropped with rounded corners. The page lifecycle supplies the activity that the
 * Glide request is tied to. No request is made when that activity, the view holder or the item is
 * null.
 */
package com.ss.android.evvidex.comment.gifs

import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.gifs.model.RecommendGif
import com.ss.android.evvidex.common.util.toActivity

import platform.http.PageLifecycle

class CommentRecommendGifAdapter(private val mLifecycle: PageLifecycle) :
    BaseQuickAdapter<RecommendGif, BaseViewHolder>(R.layout.layout_comment_recommend_gif_item) {

    /**
     * Resolved lazily on first bind, so the dimension is looked up only once per adapter.
     */
    private val mRadius by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.publish_draggable_image_radius)
    }

    override fun convert(helper: BaseViewHolder?, item: RecommendGif?) {
        val activity = mLifecycle.toActivity()

        // If any of these is null, nothing is loaded, so a reused row keeps whatever image it last
        // showed.
        if (activity != null && helper != null && item != null) {
            val ivBody = helper.getView<ImageView>(R.id.recommend_git_item_iv_body)
            GlideApp.with(activity)
                .load(item.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(CenterCrop(), RoundedCorners(mRadius))
                .placeholder(R.color.sezhi_3)
                .fallback(R.color.sezhi_3)
                .into(ivBody)
        }
    }
}

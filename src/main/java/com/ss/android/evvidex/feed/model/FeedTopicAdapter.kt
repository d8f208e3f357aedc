/*
 * Binds each TagModel to an item_feed_topic row by registering a click on the container, loading
 * the cover and setting the title text. Covers load through a Glide request built from the page
 * lifecycle and the cover's context. The constructor's glideRequests is used only when a row is
 * recycled, to clear its cover.
 */
package com.ss.android.evvidex.feed.model

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class FeedTopicAdapter(val pageLifecycle: PageLifecycle, private val glideRequests: GlideRequests? = null)
    : BaseQuickAdapter<TagModel,BaseViewHolder>(R.layout.item_feed_topic){

    /**
     * A null item or holder leaves the row unbound. The transforms run in order, so the cover is
     * center-cropped first and its corners are rounded after.
     */
    override fun convert(helper: BaseViewHolder?, item: TagModel?) {
        item ?: return
        helper ?: return
        helper.addOnClickListener(R.id.container)
        val coverImageView: ImageView = helper.getView(R.id.iv_topic_cover)

        val context = coverImageView.context

        // If no request object is returned, every safe call below is skipped and the cover is not
        // loaded, but the title is still set.
        val requests = ImageLoaderUtils.genGlideRequests(pageLifecycle, context)
        requests?.load(item.coverUrl)
            ?.apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.circle_feed_item_round_corner))
                    )
            )
            ?.placeholder(R.drawable.shape_sezhi3_round_topics)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(coverImageView)

        helper.setText(R.id.tv_topic_title, item.tagName)
    }

    /**
     * The cover is cleared only when glideRequests was passed in; with the default null, nothing
     * is cleared.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        glideRequests?.let {
            val iv = holder.getView<ImageView>(R.id.iv_topic_cover)
            iv?.let {
                ImageLoaderUtils.clearView(glideRequests, pageLifecycle, it)
            }
        }
    }

}

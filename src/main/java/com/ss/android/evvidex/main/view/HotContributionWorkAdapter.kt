/*
 * Binds each PostCard into one card of a horizontal list, made of a rank badge, a cover image
 * loaded through Glide and one line of text.
 */
package com.ss.android.evvidex.main.view

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.android.extension.setVisible

class HotContributionWorkAdapter
    : BaseQuickAdapter<PostCard, BaseViewHolder>(R.layout.item_hot_contribution_work) {

    // If the holder or item is null, the method returns early and the recycled views keep what the
    // last binding showed.
    override fun convert(helper: BaseViewHolder?, item: PostCard?) {
        helper ?: return
        item ?: return
        helper.getView<ImageView>(R.id.item_hot_contribution_tip)?.run {
            // A rank resource id of zero or below counts as no rank, so the badge is hidden.
            setVisible(item.workRankRes > 0)
            setImageResource( item.workRankRes)
        }
        helper.getView<ImageView>(R.id.item_hot_contribution_cover)?.run {
            // With no images the URL is an empty string that still goes to Glide; otherwise the
            // first image's title-image URL wins, and getOptImageUrl is used only when that URL is
            // null or empty.
            var imageUrl = if (item.images.isNullOrEmpty()) {
                ""
            } else {
                if (item.images[0].imageUrlForTitleImage.isNullOrEmpty()) PostCard.getOptImageUrl(helper.itemView.context, item.images[0]) else item.images[0].imageUrlForTitleImage
            }
            GlideApp.with(helper.itemView.context).load(imageUrl).into(this)
        }
        helper.getView<TextView>(R.id.item_hot_contribution_title)?.run {
            // The title wins over the content. For example, a null title with content "Hi" shows
            // "Hi", and if both are empty the view is hidden.
            if (item.title.isNullOrEmpty()) {
                if (item.content.isNullOrEmpty()) {
                    setVisible(false)
                } else {
                    setVisible(true)
                    text = item.content
                }
            } else {
                setVisible(true)
                text = item.title
            }

        }
    }
}

/*
 * Binds each PostCard in the review strip to a card showing its title and the first of its photo
 * comment image URLs. The title view is hidden when the title is null or empty.
 */
package com.ss.android.evvidex.homeDiscover.model

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.setVisible
import platform.http.PageLifecycle

class ReviewArticleAdapter(val pageLifecycle: PageLifecycle)
    : BaseQuickAdapter<PostCard, BaseViewHolder>(R.layout.item_review_article) {
    override fun convert(helper: BaseViewHolder?, item: PostCard?) {
        if (item == null || helper == null) return
        item.also {
            val contentTv = helper.getView<TextView>(R.id.item_review_content)
            val cover = helper.getView<ImageView>(R.id.item_review_cover)
            if (!it.title.isNullOrEmpty()) {
                contentTv.setVisible(true)
                contentTv.text = it.title
            } else {
                contentTv.setVisible(false)
            }
            if (!it.photoCommentImgUrls.isNullOrEmpty()) {
                // The image request is tied to the page's activity, so no load starts when
                // toActivity returns null.
                pageLifecycle.toActivity()?. also { activity ->
                    GlideApp.with(activity)
                        .load(it.photoCommentImgUrls[0])
                        .into(cover)
                }
            } else {
                // Clearing the pending request and the drawable stops a recycled card from showing
                // the cover of the post it displayed before.
                GlideApp.with(cover).clear(cover)
                cover.setImageDrawable(null)
            }
        }
    }
}

/*
 * View holder for a text-post feed card that shows the post's title image in the content container
 * and toggles a mark layout. updateWithItem runs BasePostHolder's binding first and then updates
 * the mark layout from the card's is_marked flag. updatePostContainer, an override of
 * BasePostHolder, handles the image. The companion factories either wrap a view handed in or
 * inflate item_feed_text_post.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.feed.model.MarkLayoutHolder
import com.ss.android.ui.tools.RecycleBin
import platform.http.PageLifecycle
import platform.util.action.Action0

@LayoutResource(R.layout.item_feed_text_post)
class FeedTextPostHolder(pageLifecycle: PageLifecycle, v: View,val recycleBin: RecycleBin<View>?,
                         private val markLayoutHolder: MarkLayoutHolder?) : BasePostHolder(pageLifecycle, v) {

    protected val coverImageView: ImageView by bind(itemView, R.id.item_content_image)

    override fun updatePostContainer(item: FeedCard) {
        item.postCard?.apply {
            updateCoverImage(this)
        }
    }

    private fun updateCoverImage(post: PostCard) {
        if (post.title_image != null) {
            contentContainer.visibility = View.VISIBLE
            // The title image is replaced by AppData's measured version and written back to the
            // post, so the card keeps the measured image.
            post.title_image = AppData.inst().getMeasureTitleImage(post.title_image)
            post.title_image?.apply {
                // showWidth and showHeight are truncated to Int to size the image load.
                ImageLoaderUtils.displayImage(pageLifecycle, getShowUrl(itemView.context, post.siteId), coverImageView, showWidth.toInt(), showHeight.toInt())
            }
        } else {
            // Both branches set visibility, so a recycled holder never keeps the container state
            // from the previous card.
            contentContainer.visibility = View.GONE
        }
    }

    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        updateMarkLayout(item)
    }

    /**
     * Read only when a marked card is bound, so it must be set before updateWithItem for the mark
     * layout to get it.
     */
    var historyMarkClickAction: Action0? = null

    private fun updateMarkLayout(item: FeedCard) {
        if (item.is_marked) {
            // With a null markLayoutHolder, neither showing nor hiding does anything.
            markLayoutHolder?.showMarkLayout(containerLayout, historyMarkClickAction)
        } else {
            markLayoutHolder?.hideMarkLayout(containerLayout)
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, recycleBin: RecycleBin<View>?, markLayoutHolder: MarkLayoutHolder?): FeedTextPostHolder {
            // Inflates with the page's activity when toActivity returns one, otherwise with the
            // application instance. attachToRoot is false, so the parent only supplies layout
            // params.
            val itemView = LayoutInflater.from(
                    pageLifecycle.toActivity() ?: EvviDexApplication.instance()
            ).inflate(
                    R.layout.item_feed_text_post,
                    parent,
                    false)
            return FeedTextPostHolder(pageLifecycle, itemView, recycleBin, markLayoutHolder)
        }

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, recycleBin: RecycleBin<View>?, markLayoutHolder: MarkLayoutHolder?,v : View?): FeedTextPostHolder {
            // A non-null v is reused as the item view; inflation happens only when v is null.
            return v?.let{
                FeedTextPostHolder(pageLifecycle, v, recycleBin, markLayoutHolder)
            }?: make(pageLifecycle, parent, recycleBin, markLayoutHolder)
        }
    }

}

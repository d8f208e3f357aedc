/*
 * Binds TCCollection items to rows that show the name, a post count, a top badge and a cover
 * loaded with Glide. Tapping the cover opens the collection detail screen, but only when the given
 * PageLifecycle is a CircleCollectionListFragment. The page name comes from that fragment's
 * parent, which must be a BaseFragment, or the cast throws.
 */
package com.ss.android.evvidex.detail.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionActivity
import com.ss.android.evvidex.detail.controller.CircleCollectionListFragment
import com.ss.android.evvidex.publish.circle.TCCollection

import platform.http.PageLifecycle

import widget.RoundedImageView

class CircleCollectionListAdapter(private val pageLifecycle: PageLifecycle) : BaseQuickAdapter<TCCollection, BaseViewHolder>(R.layout.circle_collection_list_item) {

    override fun convert(helper: BaseViewHolder?, item: TCCollection?) {
        // The base adapter types both arguments as nullable; a null holder or item leaves the row
        // unbound.
        if (item != null && helper != null) {
            helper.setText(R.id.tv_circle_collection_name, item.name)
            // A postCount of 12 shows as "12组作品".
            helper.setText(R.id.tv_circle_collection_work_count, "${item.postCount}组作品")

            helper.setVisible(R.id.feed_collection_item_tv_top, item.isTop)

            val collectionImage = helper.getView<RoundedImageView>(R.id.iv_circle_collection_image)
            GlideApp.with(helper.itemView.context)
                .load(item.coverImageUrl)
                .into(collectionImage)

            // The listener captures this row's item, so each rebind replaces it with the item now
            // in that position.
            collectionImage.setOnClickListener {
                if (pageLifecycle is CircleCollectionListFragment) {
                    val toCollectionDetailIntent = BlogDetailCollectionActivity.makeIntent(
                            pageLifecycle,
                            (pageLifecycle.parentFragment as BaseFragment).pageName,
                            item.id, item.tagId)

                    pageLifecycle.startActivity(toCollectionDetailIntent)
                }
            }
        }
    }
}

/*
 * Fills a BaseQuickAdapter list of VideoCard items, each row showing a cover image loaded with
 * Glide and the card title. convert does nothing unless the helper, the item and each looked-up
 * view are all non-null. When a row is recycled, its cover view is cleared through
 * ImageLoaderUtils, using a request manager built from the page lifecycle passed in at
 * construction.
 */
package com.ss.android.evvidex.photographicEquipment

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class EquipEvaluationAdapter(private val mPageLifecycle: PageLifecycle) : BaseQuickAdapter<VideoCard, BaseViewHolder>(R.layout.equip_evaluation_item) {
    override fun convert(helper: BaseViewHolder?, item: VideoCard?) {
        helper?.let { viewHolder ->
            item?.let { videoCard ->
                viewHolder.getView<ImageView>(R.id.equip_evaluation_item_cover)?.let { imageView ->
                    GlideApp.with(viewHolder.itemView.context)
                            .load(videoCard.cover)
                            .into(imageView)
                }

                // A missing content view is skipped through the safe call, and the title goes in
                // as given.
                viewHolder.getView<TextView>(R.id.equip_evaluation_content_tv)?.text = videoCard.title

            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        // If genGlideRequests returns null for this lifecycle and context, the cover is left as it
        // is and no clearing happens.
        ImageLoaderUtils.genGlideRequests(mPageLifecycle, holder.itemView.context)?.let { requestManager ->
            holder.getView<ImageView>(R.id.equip_evaluation_item_cover)?.let { imageView ->
                ImageLoaderUtils.clearView(requestManager, mPageLifecycle, imageView)
            }
        }
    }
}

/*
 * Shows a TCTag's name and cover image for a horizontal list item, using the BaseViewHolder from
 * com.chad.library. updateWithItem starts a Glide load and stores the request object, and
 * onViewRecycled later uses that stored request to clear the cover image.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.publish.circle.TCTag

import platform.http.PageLifecycle

class HorizontalCircleViewHolder(v: View) : BaseViewHolder(v) {
    private var glideRequest: GlideRequests? = null
    private val coverIv: ImageView by bind(v, R.id.item_circle_cover)
    private val nameTv: TextView by bind(v, R.id.item_circle_name)

    fun updateWithItem(pageLifecycle: PageLifecycle, item: TCTag?) {
        // A null item leaves the views and the stored request unchanged.
        item?.let { circle ->
            nameTv.text = circle.tagName
            // If genGlideRequests returns null, glideRequest becomes null and nothing loads; the
            // same placeholder drawable is used while loading and when the cover is null.
            glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, coverIv.context)?.also { request ->
                request.load(circle.cover)
                    ?.placeholder(R.drawable.shape_circle_item_sezhi3_round)
                    ?.fallback(R.drawable.shape_circle_item_sezhi3_round)
                    ?.transforms(CenterCrop(), RoundedCorners(4.getDp().toInt()))
                    ?.transition(DrawableTransitionOptions.withCrossFade())
                    ?.into(coverIv)
            }
        }
    }

    /**
     * Does nothing unless updateWithItem has stored a request; otherwise it clears the load on
     * coverIv through ImageLoaderUtils.
     */
    fun onViewRecycled(pageLifecycle: PageLifecycle) {
        glideRequest?.let {
            ImageLoaderUtils.clearView(it, pageLifecycle, coverIv)
        }
    }
}

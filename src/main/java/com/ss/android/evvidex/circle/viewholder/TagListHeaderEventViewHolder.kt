/*
 * Binds a tag-list header that shows an event background image and its event type label. The image
 * loads through a GlideRequests made from the page lifecycle and the view context, and that
 * request is stored. onViewRecycled later clears the view through the same request, using the
 * lifecycle the caller passes in.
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
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.topic.model.TagInfoModel
import kotlin.Lazy
import platform.http.PageLifecycle

@Suppress("UNCHECKED_CAST")
class TagListHeaderEventViewHolder(v: View) : BaseViewHolder(v) {

    private val ivEventBackground: Lazy<ImageView> = bind(v, R.id.iv_event_background)
    private val tvEventType: Lazy<TextView> = bind(v, R.id.tv_event_type)

    private var glideRequest: GlideRequests? = null

    /**
     * A null item changes nothing: the views keep their old content, and glideRequest still holds
     * the request from the last bind.
     */
    fun updateWithItem(pageLifecycle: PageLifecycle, item: TagInfoModel.Companion.Event?) {
        item?.let {
            glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, ivEventBackground.value.context)
            // The same drawable is used as placeholder and fallback, so the slot looks the same
            // while loading and when imageUrl is null.
            glideRequest?.let { itGlide->
                itGlide.load(it.imageUrl)
                        ?.placeholder(R.drawable.shape_circle_item_sezhi3_round)
                        ?.fallback(R.drawable.shape_circle_item_sezhi3_round)
                        ?.transforms(CenterCrop(), RoundedCorners(4.dp.toInt()))
                        ?.transition(DrawableTransitionOptions.withCrossFade())
                        ?.into(ivEventBackground.value)
            }
            tvEventType.value.text = it.eventTypeValue
        }
    }

    /**
     * Pass the same PageLifecycle that was used in updateWithItem; if the holder was never bound,
     * nothing is cleared.
     */
    fun onViewRecycled(pageLifecycle: PageLifecycle) {
        glideRequest?.let {
            ImageLoaderUtils.clearView(it, pageLifecycle, ivEventBackground.value)
        }
    }

}

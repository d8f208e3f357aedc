/*
 * Binds one circle entry of a list: its avatar, name, counts, latest update text and a "more"
 * button. updateWithItem fills every view from one TCTag. The separate visibility setters let the
 * adapter override the badge, update text and divider after binding. The Glide request made for
 * the avatar is kept in a field, so onViewRecycled can cancel or clear that same request when the
 * view is reused.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.publish.circle.TCTag
import kotlin.Lazy
import platform.android.extension.noDoubleClick
import platform.util.action.Action1

@Suppress("UNCHECKED_CAST")
class MyCircleViewHolder(v: View) : BaseViewHolder(v) {

    /**
     * Stays null until the first updateAvatar call, so onViewRecycled does nothing for a holder
     * that was never bound.
     */
    private var glideRequests: GlideRequests? = null
    /**
     * Read only when the button is tapped, not at bind time, so setting it after updateWithItem
     * still works; while it is null, a tap does nothing.
     */
    var moreClickAction: Action1<TCTag>? = null

    private val avatarIv: Lazy<ImageView> = bind(v, R.id.item_circle_avatar)
    private val newsCountTv: Lazy<TextView> = bind(v, R.id.item_circle_update_count)
    private val nameTv: Lazy<TextView> = bind(v, R.id.item_circle_name)
    private val infoTv: Lazy<TextView> = bind(v, R.id.item_circle_info)
    private val updateTv: Lazy<TextView> = bind(v, R.id.item_circle_update_content)
    private val dividerV: Lazy<View> = bind(v, R.id.item_circle_divider)
    private val moreIv: Lazy<ImageView> = bind(v, R.id.item_circle_more)

    /**
     * updateNewsCount sets the badge visibility here, so a call to updateNewsCountVisibility has
     * to come after this method or its result is overwritten.
     */
    fun updateWithItem(item: TCTag) {
        updateAvatar(item)
        updateNewsCount(item)
        updateName(item)
        updateInfo(item)
        updateNewsUpdate(item)
        updateMore(item)
    }

    private fun updateAvatar(item: TCTag) {
        glideRequests = GlideApp.with(avatarIv.value)
        // Center-crops first and then rounds the corners by 3dp, so the rounding applies to the
        // cropped bitmap.
        glideRequests?.load(item.avatarUrl)
                ?.transforms(CenterCrop(), RoundedCorners(3.dp.toInt()))
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(avatarIv.value)
    }

    private fun updateNewsCount(item: TCTag) {
        // Zero or negative counts hide the badge, for example 0 gives GONE, while 5 shows it with
        // the text from toCount(2, false).
        if (item.latestUpdateCount <= 0) {
            newsCountTv.value.visibility = View.GONE
        } else {
            newsCountTv.value.visibility = View.VISIBLE
            newsCountTv.value.text = item.latestUpdateCount.toCount(2, false)
        }
    }

    private fun updateName(item: TCTag) {
        nameTv.value.text = item.tagName
    }

    private fun updateInfo(item: TCTag) {
        val subscribeCount = item.subscriberCount.toCount(0, false)
        val postCount = item.postCount.toCount(0, false)
        // The format string takes two arguments in a fixed order: the subscriber count, then the
        // post count.
        infoTv.value.text = String.format(itemView.resources.getString(R.string.my_circle_info_format), subscribeCount, postCount)
    }

    private fun updateNewsUpdate(item: TCTag) {
        updateTv.value.text = item.latestUpdate
    }

    fun updateNewsVisibility(isVisible: Boolean) {
        updateTv.value.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun updateNewsCountVisibility(isVisible: Boolean) {
        newsCountTv.value.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateMore(item: TCTag) {
        // The listener is set again on each bind, so a reused holder reports the item it shows
        // now, not an earlier one.
        moreIv.value.noDoubleClick {
            moreClickAction?.action(item)
        }
    }

    /**
     * Unlike the other toggles, this uses INVISIBLE, so the divider keeps its space in the layout
     * when hidden.
     */
    fun updateDivider(isVisible: Boolean) {
        dividerV.value.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * The adapter must call this on recycle, or the old avatar request may still load into a
     * reused view.
     */
    fun onViewRecycled() {
        glideRequests?.clear(avatarIv.value)
    }

}

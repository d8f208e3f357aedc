/*
 * Binds one circle row: a Glide-loaded avatar, the name, follower and post counts, and a follow
 * button whose look depends on privacy and membership. Taps on the button pass the bound TCTag to
 * followClickAction. updateWithItem runs per bind, and onViewRecycled clears the avatar load that
 * the bind started.
 */
package com.ss.android.evvidex.circle.viewholder

import android.graphics.Color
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
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.topic.model.TagInfoModel

import platform.android.extension.noDoubleClick
import platform.util.action.Action1

class CircleDiscoverCircleViewHolder(v: View) : BaseViewHolder(v) {
    private val avatarIv by bind<ImageView>(v, R.id.item_circle_avatar)
    private val nameTv by bind<TextView>(v, R.id.item_circle_name)
    private val infoTv by bind<TextView>(v, R.id.item_circle_info)
    private val followTv by bind<TextView>(v, R.id.item_circle_follow)
    private val dividerV by bind<View>(v, R.id.item_circle_divider)
    /**
     * Keeps the request manager from the last bind so onViewRecycled can clear the avatar load.
     */
    private var glideRequests: GlideRequests? = null
    /**
     * Assigned by the owner. While it is null, taps on the follow button do nothing.
     */
    var followClickAction: Action1<TCTag>? = null

    fun updateWithItem(item: TCTag) {
        updateAvatar(item)
        updateName(item)
        updateInfo(item)
        updateFollow(item)

        // Registered on every bind, so the callback receives the item currently shown rather than
        // one from an earlier bind.
        followTv.noDoubleClick {
            followClickAction?.action(item)
        }
    }

    private fun updateAvatar(item: TCTag) {
        // The cover is center-cropped first and then given 3dp rounded corners, then cross-faded
        // into the view.
        glideRequests = GlideApp.with(avatarIv)
        glideRequests
            ?.load(item.cover)
            ?.transforms(CenterCrop(),
                RoundedCorners(3.dp.toInt()))
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(avatarIv)
    }

    private fun updateName(item: TCTag) {
        nameTv.text = item.tagName
    }

    private fun updateInfo(item: TCTag) {
        // Both counts go through toCount with the same arguments. The format string takes
        // followers first, then posts.
        val followers = item.subscriberCount.toCount(0, false)
        val post = item.postCount.toCount(0, false)

        val format = itemView.resources.getString(R.string.my_circle_info_format)
        infoTv.text = String.format(format, followers, post)
    }

    /**
     * Public so the row can be restyled after a follow or apply action. Private circles show
     * joined for JOINED, applying for JOINING and apply for any other status. Public circles show
     * joined or join from isFollowing. Joined and applying states use gray_c6 text, while both
     * call-to-action states use white text on the fd2866 background.
     */
    fun updateFollow(item: TCTag) {
        if (item.isPrivateCircle) {
            val applyStatus = item.applyStatus
            if (applyStatus == TagInfoModel.JOINED) {
                followTv.setText(R.string.joined)
                followTv.setBackgroundResource(R.drawable.bg_white_corner_12dp)
                followTv.setTextColor(itemView.resources.getColor(R.color.gray_c6))
            } else if (applyStatus == TagInfoModel.JOINING) {
                followTv.setText(R.string.applying)
                followTv.setBackgroundResource(R.drawable.bg_f6f6f6_corner_12dp)
                followTv.setTextColor(itemView.resources.getColor(R.color.gray_c6))
            } else {
                followTv.setText(R.string.apply)
                followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                followTv.setTextColor(Color.WHITE)
            }
        } else {
            if (item.isFollowing) {
                followTv.setText(R.string.joined)
                followTv.setBackgroundResource(R.drawable.bg_white_corner_12dp)
                followTv.setTextColor(itemView.resources.getColor(R.color.gray_c6))
            } else {
                followTv.setText(R.string.join)
                followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                followTv.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * INVISIBLE keeps the divider's space, so row height is the same whether it shows or not.
     */
    fun updateDivider(isVisible: Boolean) {
        dividerV.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Cancels any pending avatar load for this view. This does nothing if the row was never bound,
     * because glideRequests is still null.
     */
    fun onViewRecycled() {
        glideRequests?.clear(avatarIv)
    }
}

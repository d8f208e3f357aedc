/*
 * Binds one ranked user entry of a search hot list to its row views. init must run before
 * updateWithItem or updateFollow, since it fills the lateinit view fields. updateWithItem shows
 * the rank as the circle list does, loads the avatar and an optional medal icon, hides an empty
 * description and sets the follow button through updateFollow. The follow button passes the holder
 * to followClickAction, and a medal tap passes the user's site_id to medalClickAction.
 */
package com.ss.android.evvidex.find.view

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchHotUserViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var mAvatarView: AvatarImageView
    private lateinit var ivMedalMark: ImageView
    private lateinit var mUserName: TextView
    private lateinit var tvUserDesc: TextView
    private lateinit var ctvUserFollow: CheckedTextView
    private lateinit var mPosTv: TextView

    var item: SiteEntity? = null
    /**
     * Passed to the avatar and medal image loads, so setPageLifecycle should run before
     * updateWithItem; otherwise they receive null.
     */
    var mPageLifecycle: PageLifecycle? = null

    var followClickAction: Action1<SearchHotUserViewHolder>? = null
    var medalClickAction: Action1<String>? = null

    fun init() {
        mAvatarView = getView(R.id.author_avatar)
        mUserName = getView(R.id.author_name)
        ivMedalMark = getView(R.id.iv_user_medal_mark)
        tvUserDesc = getView(R.id.author_desc)
        ctvUserFollow = getView(R.id.ctv_user_follow)
        mPosTv = getView(R.id.user_medal_tv)
    }

    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.mPageLifecycle = pageLifecycle
    }

    fun updateWithItem(userModel: SiteEntity, pos: Int) {
        item = userModel
        // The first three ranks show a crown instead of a number
        var spaceSpan: Drawable? = when (pos) {
            0 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_gold)
            1 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_silver)
            2 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_copper)
            else -> null
        }

        spaceSpan?.setBounds(0, 0, spaceSpan.minimumWidth, spaceSpan.minimumHeight)
        mPosTv.setCompoundDrawables(spaceSpan, null, null, null)
        // Empty text for the three crowned ranks; later ranks show position plus one, so pos 4
        // reads "5".
        mPosTv.text = if (pos > 2) (pos + 1).toString() else ""

        mAvatarView.updateItem(mPageLifecycle, userModel.icon, userModel.verifications, userModel.verification_list)

        mUserName.text = userModel.name

        // Hidden first so a reused row whose user has no medal, or a null userMedal that skips the
        // block below, does not keep the previous icon.
        ivMedalMark.visibility = View.GONE
        this.item?.userMedal?.let {
            // Both must hold: a user with obtainedNum 0, or with no worn medal, keeps the icon
            // hidden.
            if (it.obtainedNum > 0 && it.wearMedalMode != null) {
                userModel.userMedal.wearMedalMode?.let { medal ->
                    ivMedalMark.visibility = View.VISIBLE
                    // Fires only when site_id is non-null; otherwise the tap does nothing.
                    ivMedalMark.setOnClickListener { userModel.site_id?.let { siteId -> medalClickAction?.action(siteId) } }
                    ImageLoaderUtils.displayImage(mPageLifecycle, medal.iconActiveUrl, ivMedalMark, R.drawable.transparent)
                }
            } else {
                ivMedalMark.visibility = View.GONE
            }
        }

        // TextUtils.isEmpty is true for both null and "", so either case hides the line.
        if (TextUtils.isEmpty(userModel.description)) {
            tvUserDesc.visibility = View.GONE
        } else {
            tvUserDesc.text = userModel.description
            tvUserDesc.visibility = View.VISIBLE
        }

        updateFollow(userModel.is_following, userModel.is_follower)

        // The listener is an rx Action1 over Void, unlike the platform Action1 used for the
        // callbacks.
        ctvUserFollow.noDoubleClick(rx.functions.Action1<Void> {
            followClickAction?.action(this@SearchHotUserViewHolder)
        })

    }


    /**
     * Check state and text colour depend only on isFollow, while the label text also uses
     * isFollower.
     */
    fun updateFollow(isFollow: Boolean, isFollower: Boolean) {
        ctvUserFollow.isChecked = isFollow

        ctvUserFollow.setTextColor(ctvUserFollow.context.resources.getColor(
                if (isFollow)
                    R.color.sezhi_8
                else
                    R.color.sezhi_1))

        ctvUserFollow.text = Utils.getSearchFollowText(isFollow, isFollower)
    }

}

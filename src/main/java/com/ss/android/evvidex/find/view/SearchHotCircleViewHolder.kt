/*
 * Binds one ranked circle entry of a search hot list to its row views. init must run first, since
 * it fills the lateinit view fields from the item layout and any later call on an unfilled field
 * throws. updateWithItem stores the model, shows a crown or a one-based rank, loads the cover with
 * Glide and sends taps on the rank, avatar and info block to circleClickAction. The join button
 * instead hands the whole holder to joinClickAction, which gives the handler both mTagModel and
 * updateJoin.
 */
package com.ss.android.evvidex.find.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.topic.model.TagInfoModel

import platform.http.PageLifecycle
import platform.util.action.Action1

import widget.RoundedImageView

class SearchHotCircleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var tvCircleRank: TextView
    private lateinit var ivCircleAvatar: RoundedImageView
    private lateinit var clCircleInfo: ConstraintLayout
    private lateinit var tvCircleName: TextView
    private lateinit var tvCircleWork: TextView
    private lateinit var ctvCircleJoin: CheckedTextView

    /**
     * Last model passed to updateWithItem; null until the first bind.
     */
    var mTagModel: TagModel? = null

    var mPageLifecycle: PageLifecycle? = null
    var joinClickAction: Action1<SearchHotCircleViewHolder>? = null
    var circleClickAction: Action1<TagModel>? = null

    fun init() {
        tvCircleRank = getView(R.id.tv_hot_circle_rank)
        ivCircleAvatar = getView(R.id.iv_hot_circle_avatar)
        clCircleInfo = getView(R.id.cl_hot_circle_info)
        tvCircleName = getView(R.id.tv_hot_circle_info_name)
        tvCircleWork = getView(R.id.tv_hot_circle_info_work)
        ctvCircleJoin = getView(R.id.ctv_hot_circle_join)
    }

    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.mPageLifecycle = pageLifecycle
    }

    /**
     * position is zero-based: 0 gets the gold crown and empty text, while 3 gets no crown and the
     * text "4".
     */
    fun updateWithItem(tagModel: TagModel, position: Int) {
        mTagModel = tagModel

        // The first three ranks show a crown instead of a number
        var spaceSpan: Drawable? = when (position) {
            0 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_gold)
            1 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_silver)
            2 -> ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_copper)
            else -> null
        }

        // setCompoundDrawables draws each drawable at its own bounds, so without this the crown
        // would have empty bounds and not appear.
        spaceSpan?.setBounds(0, 0, spaceSpan.minimumWidth, spaceSpan.minimumHeight)
        // Passing null for positions past 2 also clears a crown left over from an earlier bind of
        // a reused holder.
        tvCircleRank.setCompoundDrawables(spaceSpan, null, null, null)
        tvCircleRank.text = if (position > 2) (position + 1).toString() else ""
        // Listeners are set again on every bind so they capture the current tagModel rather than
        // one from an earlier bind.
        tvCircleRank.setOnClickListener {
            circleClickAction?.action(tagModel)
        }

        GlideApp.with(itemView.context)
                .load(tagModel.coverUrl)
                .into(ivCircleAvatar)
        ivCircleAvatar.setOnClickListener {
            circleClickAction?.action(tagModel)
        }

        clCircleInfo.setOnClickListener {
            circleClickAction?.action(tagModel)
        }

        tvCircleName.text = tagModel.tagName
        // Joins the participant and post counts into one line with fixed Chinese labels.
        tvCircleWork.text = "${tagModel.participantCount}人 · ${tagModel.postCount}件作品"
        updateJoin(tagModel)
        ctvCircleJoin.setOnClickListener {
            joinClickAction?.action(this@SearchHotCircleViewHolder)
        }
    }

    /**
     * Private circles count as checked for any applyStatus other than NOT_JOIN, while public
     * circles use isFollowing alone; the label comes from getFollowStr with the same three fields
     * plus two fixed flags.
     */
    fun updateJoin(tagModel: TagModel) {
        ctvCircleJoin.isChecked = if (tagModel.isPrivateCircle) {
            tagModel.applyStatus != TagInfoModel.NOT_JOIN
        } else {
            tagModel.isFollowing
        }

        ctvCircleJoin.text = TagInfoModel.getFollowStr(
                tagModel.isPrivateCircle,
                tagModel.applyStatus,
                tagModel.isFollowing,
                false,
                true)

    }


}

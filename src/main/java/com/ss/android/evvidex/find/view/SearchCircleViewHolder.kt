/*
 * Shows one circle (tag) row in a search list: a cover image, a highlighted name, a subtitle line
 * picked by the kind of hosting page, and a join toggle. The owner must call init() once before
 * any bind, because every view field is lateinit. The owner should call setPageLifecycle before
 * updateWithItem, since that call's subtitle branch depends on it. Taps are not handled here but
 * passed to circleClickAction and joinClickAction. mTagModel keeps the last bound item so a join
 * handler can read it and call updateJoin to redraw the toggle.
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
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.find.controller.SearchHotCircleFragment
import com.ss.android.evvidex.find.controller.SearchTagListFragment
import com.ss.android.evvidex.topic.model.TagInfoModel

import platform.http.PageLifecycle
import platform.util.action.Action1

import widget.RoundedImageView

/**
 * 热门圈子
 */
class SearchCircleViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private lateinit var ivCircleAvatar: RoundedImageView
    private lateinit var clCircleInfo: ConstraintLayout
    private lateinit var tvCircleName: TextView
    private lateinit var tvCircleWork: TextView
    private lateinit var ctvCircleJoin: CheckedTextView
    /**
     * Its runtime type picks the subtitle; if it is neither search fragment, tvCircleWork is left
     * untouched and keeps text from an earlier bind.
     */
    var mPageLifecycle: PageLifecycle? = null
    var circleClickAction: Action1<TagModel>? = null
    var mTagModel: TagModel? = null
    /**
     * Gets the holder itself rather than the model, so the handler can use mTagModel and
     * updateJoin on this row.
     */
    var joinClickAction: Action1<SearchCircleViewHolder>? = null
    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        mPageLifecycle = pageLifecycle
    }

    /**
     * Must run before updateWithItem or updateJoin, or reading an unset lateinit view throws.
     */
    fun init() {
        ivCircleAvatar = getView(R.id.iv_hot_circle_avatar)
        clCircleInfo = getView(R.id.cl_hot_circle_info)
        tvCircleName = getView(R.id.tv_hot_circle_info_name)
        tvCircleWork = getView(R.id.tv_hot_circle_info_work)
        ctvCircleJoin = getView(R.id.ctv_hot_circle_join)
    }

    fun updateWithItem(tagModel: TagModel, position: Int) {
        mTagModel = tagModel
        var drawable: Drawable? = null
        // Positions 0, 1 and 2 pick the gold, silver and copper crowns; any other position leaves
        // drawable null, and the safe call below skips setBounds.
        when (position) {
            0 -> drawable = ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_gold)
            1 -> drawable = ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_silver)
            2 -> drawable = ContextCompat.getDrawable(itemView.context, R.drawable.icon_crown_copper)
        }
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        GlideApp.with(itemView.context).load(tagModel.coverUrl).into(ivCircleAvatar)
        ivCircleAvatar.setOnClickListener { circleClickAction?.action(tagModel) }
        clCircleInfo.setOnClickListener { circleClickAction?.action(tagModel) }
        tvCircleName.text = tagModel.tagName
        // Replaces the plain name with a version highlighted from tagNameHlp.
        tvCircleName.text = Utils.getHighlightText(tagModel.tagName, tagModel.tagNameHlp, null)
        if (mPageLifecycle is SearchHotCircleFragment) {
            // For example, participantCount 12 and postCount 30 give "12人 · 30件作品".
            tvCircleWork.text = tagModel.participantCount.toString() + "人 · " + tagModel.postCount + "件作品"
        } else if (mPageLifecycle is SearchTagListFragment) {
            // A null or empty description falls back to the same counts text.
            if (tagModel.description.isNullOrEmpty()) {
                tvCircleWork.text = tagModel.participantCount.toString() + "人 · " + tagModel.postCount + "件作品"
            } else {
                tvCircleWork.text = Utils.getHighlightText(tagModel.description, tagModel.descHlp, null)
            }
        }
        updateJoin(tagModel)
        ctvCircleJoin.setOnClickListener { joinClickAction?.action(this@SearchCircleViewHolder) }
    }

    /**
     * A private circle shows as checked for any applyStatus other than NOT_JOIN; a public one
     * follows isFollowing. The label comes from TagInfoModel.getFollowStr with the same three
     * values.
     */
    fun updateJoin(tagModel: TagModel) {
        ctvCircleJoin.isChecked = if (tagModel.isPrivateCircle) {
            tagModel.applyStatus != TagInfoModel.NOT_JOIN
        } else {
            tagModel.isFollowing
        }
        ctvCircleJoin.text = TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus, tagModel.isFollowing, false, true)
    }

}

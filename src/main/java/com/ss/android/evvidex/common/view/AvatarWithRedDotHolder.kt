/*
 * View holder for one avatar entry: updateItem fills the red dot, name, avatar and selection
 * indicator from a SiteCard, and the smaller setters let the adapter change single parts later.
 * The indicator flag given to updateItem is kept so that later indicator updates know whether the
 * indicator may appear at all.
 */
package com.ss.android.evvidex.common.view

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.SiteCard
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class AvatarWithRedDotHolder(v: View) : BaseViewHolder(v) {
    private val mAvatarImg: AvatarImageView by bind(v, R.id.avatar_list_avatar_img)
    private val mRedDot: View by bind(v, R.id.avatar_list_red_dot)
    private val mUserNameTv: TextView by bind(v, R.id.avatar_list_user_name_tv)
    private val mTriangleIndicator: View by bind(v, R.id.avatar_list_triangle_indicator)

    private var mShowIndicator: Boolean = false;

    fun updateItem(pageLifecycle: PageLifecycle, item: SiteCard, showIndicator: Boolean = false) {
        mRedDot.setVisible(item.showRedDot)
        mUserNameTv.text = item.name
        mAvatarImg.updateItem(
            pageLifecycle,
            item.icon,
            item.verifications,
            item.verification_list
        )

        // Stored before the indicator update below, which reads it.
        mShowIndicator = showIndicator;
        updateTriangleIndicatorVisible(item.selected)
    }

    fun setUseNameTextColor(textColor: Int) {
        mUserNameTv.setTextColor(textColor)
    }

    fun updateRedDotVisible(visible: Boolean) {
        mRedDot.setVisible(visible)
    }

    fun updateTriangleIndicatorVisible(visible: Boolean) {
        // With the flag on, an unselected item uses INVISIBLE so the indicator keeps its space;
        // with it off, the indicator stays hidden whatever is passed.
        if (mShowIndicator) {
            mTriangleIndicator.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        } else {
            mTriangleIndicator.setVisible(false);
        }
    }
}

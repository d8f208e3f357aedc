/*
 * Binds a SiteModel to a search-result row: avatar with verification marks, highlighted name and
 * description, a follow button and up to three preview images. init finds the views once, and
 * updateWithItem fills them on each bind. Both avatar and image loading use the pageLifecycle
 * passed at construction. A follow click is handed to followClickAction along with this holder, so
 * the owner can later call updateFollow to redraw the button once the follow state changes.
 */
package com.ss.android.evvidex.find.view

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.widget_hot_user_item)
class SearchUserViewHolder(val pageLifecycle: PageLifecycle, itemView: View, val pageName: String) : BaseViewHolder<SiteModel>(itemView) {

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): SearchUserViewHolder {
            val view = makeView(SearchUserViewHolder::class.java)
            return SearchUserViewHolder(pageLifecycle, view, pageName)
        }
    }

    /**
     * The owner of this holder sets this; while it is null, follow clicks do nothing.
     */
    var followClickAction: Action1<SearchUserViewHolder>? = null

    private lateinit var mAvatarImage: AvatarImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserDesc: TextView
    private lateinit var ctvUserFollow: CheckedTextView
    private lateinit var clImageLaytout: View
    private lateinit var tvPic_1: ImageView
    private lateinit var tvPic_2: ImageView
    private lateinit var tvPic_3: ImageView

    override fun init() {
        mAvatarImage = itemView.findViewById(R.id.author_avatar)
        tvUserName = itemView.findViewById(R.id.tv_author_name)
        tvUserDesc = itemView.findViewById(R.id.tv_user_desc)
        ctvUserFollow = itemView.findViewById(R.id.ctv_user_follow)
        clImageLaytout = itemView.findViewById(R.id.images_layout)
        tvPic_1 = itemView.findViewById(R.id.tv_picture_1)
        tvPic_2 = itemView.findViewById(R.id.tv_picture_2)
        tvPic_3 = itemView.findViewById(R.id.tv_picture_3)
    }

    override fun updateWithItem(siteModel: SiteModel) {
        mAvatarImage.updateItem(pageLifecycle, siteModel.icon, siteModel.verifications, siteModel.verificationList)

        tvUserName.text = Utils.getHighlightText(siteModel.name, siteModel.nameHlp, null)
        tvUserDesc.text = Utils.getHighlightText(siteModel.description, siteModel.descHlp, null)

        val type = siteModel.type
        // The button shows for non-group entries unless the viewer is logged in as this same site:
        // logged out shows it, logged in with userId equal to siteId hides it, and type "group"
        // always hides it. INVISIBLE keeps its space in the row.
        if (!isGroup(type) && (!AccountManager.instance().isLogin || AccountManager.instance().userId != siteModel.siteId)) {
            ctvUserFollow.visibility = View.VISIBLE
            updateFollow(siteModel.isFollowing, siteModel.isFollower)
        } else {
            ctvUserFollow.visibility = View.INVISIBLE
        }

        // The listener is set again on every bind; passing the holder lets the action reach this
        // row and call updateFollow.
        ctvUserFollow.noDoubleClick {
            followClickAction?.action(this)
        }

        // Each image slot is filled only if the list has that many entries. With two images, slots
        // one and two load and slot three turns INVISIBLE, keeping its width, while an empty list
        // hides the whole container with GONE.
        if (siteModel.imageList.size > 0) {
            clImageLaytout.visibility = View.VISIBLE
            tvPic_1.visibility = View.VISIBLE
            ImageLoaderUtils.displayImage(pageLifecycle, siteModel.imageList[0], tvPic_1)
            if (siteModel.imageList.size > 1) {
                tvPic_2.visibility = View.VISIBLE
                ImageLoaderUtils.displayImage(pageLifecycle, siteModel.imageList[1], tvPic_2)
                if (siteModel.imageList.size > 2) {
                    tvPic_3.visibility = View.VISIBLE
                    ImageLoaderUtils.displayImage(pageLifecycle, siteModel.imageList[2], tvPic_3)
                } else {
                    tvPic_3.visibility = View.INVISIBLE
                }
            } else {
                tvPic_2.visibility = View.INVISIBLE
                tvPic_3.visibility = View.INVISIBLE
            }
        } else {
            clImageLaytout.visibility = View.GONE
        }
    }

    fun updateFollow(isFollow: Boolean, isFollower: Boolean) {
        ctvUserFollow.isChecked = isFollow
        // Checked state and text colour both follow isFollow, while the label also depends on
        // isFollower.
        ctvUserFollow.setTextColor(ctvUserFollow.context.resources.getColor(if (isFollow) R.color.sezhi_8 else R.color.sezhi_1))
        ctvUserFollow.text = Utils.getSearchFollowText(isFollow, isFollower)
    }

    fun isGroup(type: String): Boolean {
        return type == "group"
    }
}

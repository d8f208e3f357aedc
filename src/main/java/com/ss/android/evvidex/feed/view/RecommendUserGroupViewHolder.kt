/*
 * Binds one recommended-author card, as a RecyclerView item in a horizontal list, to its views:
 * avatar, name, worn medal, excerpt, follow button and first work image. init looks up the views
 * once, and updateWithItem then fills them on every bind. The caller sets mItems,
 * userFollowClickAction and pageLifecycle before binding, because edge spacing, follow clicks and
 * image loading read them. Each branch sets both the shown and the hidden state, so a reused
 * holder keeps nothing from the previous card.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action2

@LayoutResource(R.layout.feed_list_item_site_list_item)
class RecommendUserGroupViewHolder(itemView: View) : BaseViewHolder<SiteCard>(itemView) {
    /**
     * 当前显示的Item
     */
    var mItems: List<SiteCard>? = null
    /**
     * 左侧留白区域
     */
    private lateinit var mLeftView: View
    /**
     * 右侧留白区域
     */
    private lateinit var mRightView: View
    /**
     * 作者头像
     */
    private lateinit var mSmallAvatar: AvatarImageView
    /**
     * 作者姓名
     */
    private lateinit var mUserName: TextView
    /**
     * 作者勋章
     */
    private lateinit var mUserMedal: ImageView
    /**
     * 作者描述
     */
    private lateinit var mUserExcerpt: TextView
    /**
     * 关注按钮
     */
    private lateinit var mBtnSiteFollow: CheckBox
    /**
     * 作者代表作
     */
    private lateinit var mImageView: ImageView
    private lateinit var mContentLayout: ConstraintLayout
    /**
     * 关注点击事件
     */
    var userFollowClickAction: Action2<SiteCard, CheckBox>? = null
    /**
     * 页面生命周期
     */
    var pageLifecycle: PageLifecycle? = null
    /**
     * Every lateinit view field is assigned here, so this must run before updateWithItem; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    override fun init() {
        mContentLayout = itemView.findViewById(R.id.recommend_user_layout)
        mLeftView = itemView.findViewById(R.id.left_blank_view)
        mRightView = itemView.findViewById(R.id.right_blank_view)
        mSmallAvatar = itemView.findViewById(R.id.avatar_small)
        mUserName = itemView.findViewById(R.id.user_name)
        mUserMedal = itemView.findViewById(R.id.iv_user_medal_mark)
        mUserExcerpt = itemView.findViewById(R.id.user_excerpt)
        mBtnSiteFollow = itemView.findViewById(R.id.btn_sites_follow)
        mImageView = itemView.findViewById(R.id.iv_user_work_pic)
    }

    override fun updateWithItem(siteCard: SiteCard) {
        val model = siteCard
        // Position comes from indexOf on mItems, which matches by equals. An item not in the list
        // or a null list hides the left blank and gives the right blank 10dp.
        val items = mItems
        //左侧留白
        mLeftView.setVisible(items != null && items.indexOf(model) == 0)
        //右侧留白
        val isEdge = items != null && items.indexOf(model) == items.size - 1
        val layoutParams = mRightView.layoutParams
        layoutParams.width = UiUtils.dip2Px(mRightView.context, if (isEdge) 15f else 10f).toInt()
        //头像
        mSmallAvatar.updateItem(
                pageLifecycle,
                model.icon,
                model.verifications,
                model.verification_list
        )

        //作者名称
        mUserName.text = model.name

        //勋章
        val userMedalModel = model.userMedalModel
        // A null obtainedMedalCount counts as 0. The medal shows only with at least one obtained
        // medal and a worn medal, and it loads with a cross-fade.
        if ((userMedalModel.obtainedMedalCount ?: 0) > 0 && userMedalModel.wearMedalModel != null) {
            userMedalModel.wearMedalModel?.let {
                mUserMedal.visibility = View.VISIBLE
                GlideApp.with(mUserMedal)
                        .load(it.feedIconUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mUserMedal)
            }
        } else {
            // Hiding here clears a medal left from an earlier bind of this holder.
            mUserMedal.visibility = View.GONE
        }

        //作者描述
        if (model.showVerificationTitle()) {
            // Uses the reason of the first verification entry when showVerificationTitle is true,
            // otherwise the free-text description.
            mUserExcerpt.text = model.verification_list[0].verification_reason
        } else {
            mUserExcerpt.text = model.description
        }
        if (model.isGroup) {
            //团队
            mBtnSiteFollow.visibility = View.INVISIBLE
        } else {
            // Label depends on both directions of the follow relation. The checked state mirrors
            // is_following alone.
            mBtnSiteFollow.text = Utils.getFollowText(model.is_following, model.is_follower)
            mBtnSiteFollow.visibility = View.VISIBLE
            mBtnSiteFollow.isChecked = model.is_following
            // The listener is replaced on each bind so that it captures the current model. The
            // button is passed along so the handler can update it.
            mBtnSiteFollow.setOnClickListener {
                userFollowClickAction?.action(
                    model,
                    mBtnSiteFollow
                )
            }
        }

        //用户作品图片
        if (model.images.size > 0 && model.images[0] != null) {
            val entity = model.images[0]
            val imgUrl =
                Post.getSquareImageUrl(itemView.context, entity.user_id, entity.img_id)
            ImageLoaderUtils.displayImage(pageLifecycle, imgUrl, mImageView)
        } else {
            //没有作品时，填充占位颜色
            val color = mImageView.context.resources.getColor(R.color.sezhi_3)
            val colorDrawable = ColorDrawable(color)
            mImageView.setImageDrawable(colorDrawable)
        }
    }

    companion object {
        @JvmStatic
        fun make(pItemView: View? = null): RecommendUserGroupViewHolder {
            // Uses the given view when one is passed. Otherwise it builds one through
            // BaseViewHolder.makeView for this class.
            val itemView = pItemView ?: BaseViewHolder.makeView(RecommendUserGroupViewHolder::class.java)
            return RecommendUserGroupViewHolder(itemView)
        }
    }
}

/*
 * Binds a recommended-site feed card to its row, filling in the avatar, name, follow toggle, a
 * reason row and up to two image layouts from the card's item list. init looks up the child views
 * once, and it must run before updateWithItem, updateFollow or recycleContainer touch the lateinit
 * fields. Taps are forwarded through the three nullable action fields, which the caller sets, and
 * an unset action makes the tap do nothing. Image layouts in the container go back through
 * FeedAdapterHelper.recycleViewGroup with recycleBin, both before each rebind and when the row is
 * recycled.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.ui.tools.RecycleBin

import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.feed_list_item_site)
class RecommendUserViewHolder(val pageLifecycle: PageLifecycle, itemView: View, private  val recycleBin: RecycleBin<View>? = null): BaseFeedViewHolder(itemView),
    OnViewRecycledListener {

    /**
     * Invoked with the bound card's site_id when the small avatar is tapped.
     */
    var userClickAction: Action1<String>? = null

    /**
     * Handed unchanged to AppData.setBlogRecomReason together with the reason layout.
     */
    var reasonClickAction: Action1<ReferenceEntity>? = null

    /**
     * Receives the bound site and the follow CheckBox itself when the button is tapped.
     */
    var followForUserClickAction: Action2<SiteEntity,CheckBox>? = null

    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var mUserName: TextView
    private lateinit var mBtnFollow: CheckBox
    private lateinit var mReasonLayout: LinearLayout
    private lateinit var mContainerView: LinearLayout
    /**
     * Pixel width handed to setBlogRecomReason, set in init to 79 dp, for example 237 px when
     * dip2Px gives 3 per dp.
     */
    var mOtherWidth = 0f

    /**
     * Refreshes the follow button from new state without a full rebind, setting the same text and
     * checked state that updateWithItem sets.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        mBtnFollow.text = Utils.getFollowText(isFollowing, isFollower)
        mBtnFollow.isChecked = isFollowing
    }

    override fun init() {
        mOtherWidth = UiUtils.dip2Px(itemView.context, 1F) * 79
        mSmallAvatar = itemView.findViewById(R.id.avatar_small)
        mUserName = itemView.findViewById(R.id.user_name)
        mBtnFollow = itemView.findViewById(R.id.btn_site_follow)
        mReasonLayout = itemView.findViewById(R.id.reason_layout)
        mContainerView = itemView.findViewById(R.id.container)
    }

    /**
     * Overwrites every view and listener from item.siteCard, so nothing from a previously bound
     * card survives when the holder is reused.
     */
    override fun updateWithItem(item: FeedCard) {
        val siteCard = item.siteCard
        mSmallAvatar.updateItem(pageLifecycle,siteCard.icon, siteCard.verifications, siteCard.verification_list)
        mSmallAvatar.setOnClickListener { userClickAction?.action(siteCard.site_id) }
        mUserName.text = siteCard.name
        mBtnFollow.visibility = View.VISIBLE
        mBtnFollow.text = Utils.getFollowText(siteCard.is_following, siteCard.is_follower)
        mBtnFollow.isChecked = siteCard.is_following
        mBtnFollow.setOnClickListener { followForUserClickAction?.action(siteCard,mBtnFollow) }
        AppData.inst().setBlogRecomReason(mReasonLayout, siteCard.recom_type, mOtherWidth, reasonClickAction)
        // Clears the previous card's image layouts before new ones are added; without this, each
        // rebind would stack more children into the container.
        recycleContainer()
        // Only the first two entries are shown. One item adds one layout, two or more add two, and
        // an empty list leaves the container empty; the boolean passed is false for the first and
        // true for the second.
        val itemSize = siteCard.mItemList.size
        if (itemSize >= 1) {
            val imageList = siteCard.mItemList[0]
            AppData.inst().addImageLayout(pageLifecycle,imageList, mContainerView, false, null, recycleBin)
            if (itemSize >= 2) {
                val imageList1 = siteCard.mItemList[1]
                AppData.inst().addImageLayout(pageLifecycle,imageList1, mContainerView, true, null, recycleBin)

            }
        }
        // Runs on every bind, so the button style follows the current AppConsts value.
        updateFollowView()
    }

    private fun updateFollowView(){
        // A value of 1 uses the sl_bg_follow background, and any other value removes the
        // background and uses the other color.
        if(AppConsts.useNewFeedUiAbValue == 1){
            mBtnFollow.setTextColor(itemView.resources.getColor(R.color.sl_color_white_gray))
            mBtnFollow.setBackgroundResource(R.drawable.sl_bg_follow)
        } else {
            mBtnFollow.setTextColor(itemView.resources.getColor(R.color.sl_color_sezhi5_huangse1))
            mBtnFollow.setBackground(null)
        }
    }

    /**
     * This card shows no like, comment, collect or share counters, so these updates do nothing.
     */
    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
    }

    override fun updateHotComments(post: PostCard) {
    }

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {}

    override fun updateComment(comments: Int) {}

    override fun updateShare(shareCount: Int) {}

    companion object {

        /**
         * Builds the view from the class's LayoutResource only when no view is supplied; otherwise
         * it wraps the given view.
         */
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, recycleBin: RecycleBin<View>?, pItemView: View? = null): RecommendUserViewHolder {
            var itemView = pItemView
            if (itemView == null)
            {
                itemView = BaseViewHolder.makeView(RecommendUserViewHolder::class.java)
            }
            return RecommendUserViewHolder(pageLifecycle,itemView!!,recycleBin)
        }
    }

    /**
     * Hands the image layouts back through recycleContainer when the list recycles this row.
     */
    override fun onViewRecycled() {
        recycleContainer()
    }

    private fun recycleContainer(){
        // The childCount check skips the helper call when no layouts were added.
        if(mContainerView.childCount > 0){
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, mContainerView, recycleBin)
            mContainerView.removeAllViews()
        }
    }
}

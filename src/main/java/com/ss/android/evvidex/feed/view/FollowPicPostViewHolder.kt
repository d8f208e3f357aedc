/*
 * Binds one FeedCard's post into a feed row showing the author, post time, recommendation reason,
 * up to two image rows, excerpt, likers' avatars, counts and a hot comment. init() looks up every
 * child view once and sets up the horizontal likers list. updateWithItem() fills those views for
 * each card and attaches click listeners that forward to the public action properties, which are
 * read only when a click happens. updatePostFavoritesState() takes the checkbox state and the
 * bound item, edits the post's users list in place and redraws the likers row and count. The view
 * fields stay null until init() fills them, and every later method dereferences them with !!.
 */
package com.ss.android.evvidex.feed.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider

import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * Every id that init() looks up must exist in this row layout, or the lookup's cast or a later !!
 * fails.
 */
@LayoutResource(R.layout.item_feed_list_post_image)
class FollowPicPostViewHolder(itemView: View) : BaseViewHolder<FeedCard>(itemView) {

    /**
     * Sent as the second argument to userClickAction when a liker avatar is tapped; the main
     * avatar sends an empty string instead.
     */
    private val LOG_POSTION_LIKE_LIST = "like_user"

    private var mMarkLayout : View? = null
    private var mSmallAvatar: AvatarImageView? = null
    private var mUserName: TextView? = null
    private var mPostTime: TextView? = null
    private var mReasonLayout: LinearLayout? = null
    private var mContainerView: LinearLayout? = null
    private var mImageCountLayout: View? = null
    private var mImageCount: TextView? = null
    private var mItemBottom: LinearLayout? = null
    private var mExcerpt: TextView? = null
    private var mBtnComment: ImageView? = null
    private var mFavoritesCheckBox: CheckBox? = null
    private var mBtnShare: ImageView? = null
    private var mBtnReward: ImageView? = null
    private var mBtnMore: ImageView? = null
    private var mCommentCount: TextView? = null
    private var mFavoriteCount: TextView? = null
    private var mSitesRecyclerView: RecyclerView? = null
    private var ivHotCommentArrow: ImageView? = null
    private var tvHotComment: TextView? = null
    /**
     * Set in init() to 142dp in pixels, for example 426f at a density of 3, and later added to the
     * measured post-time width.
     */
    var mOtherWidth: Float = 0.toFloat()

    /**
     * Receives the post_id when the favorite count is tapped.
     */
    var favoriteCountClickAction: Action1<String>? = null

    /**
     * Receives the post and the URL of the tapped image.
     */
    var imageClickAction: Action2<PostCard, String>? = null

    var reasonClickAction: Action1<ReferenceEntity>? = null

    /**
     * Receives the tapped site_id plus a log position string.
     */
    var userClickAction: Action2<String, String>? = null

    // 底部评论按钮、评论数、热门评论的公用回调
    var commentBtnClickAction: Action2<PostCard, Boolean>? = null

    var shareClickAction: Action1<PostCard>? = null

    /**
     * Receives this holder after postCard.is_favorite has been set to the checkbox's new state.
     */
    var favoriteCheckBoxClickAction: Action1<FollowPicPostViewHolder>? = null

    companion object {

        /**
         * Builds the item view through BaseViewHolder.makeView for this class and wraps it in a
         * new holder.
         */
        @JvmStatic
        fun make(): FollowPicPostViewHolder {
            val itemView = BaseViewHolder.makeView(FollowPicPostViewHolder::class.java)
            return FollowPicPostViewHolder(itemView)
        }
    }

    override fun init() {
        // The pixel size of one dp, multiplied to give the fixed 142dp width.
        val px = UIUtils.dip2Px(itemView.context, 1f)
        mOtherWidth = (142 * px).toFloat()
        mMarkLayout = itemView.findViewById(R.id.mark_layout)
        mSmallAvatar = itemView.findViewById(R.id.avatar_small) as AvatarImageView
        mUserName = itemView.findViewById(R.id.user_name) as TextView
        mPostTime = itemView.findViewById(R.id.post_time) as TextView
        mReasonLayout = itemView.findViewById(R.id.reason_layout) as LinearLayout
        mContainerView = itemView.findViewById(R.id.container) as LinearLayout
        mImageCountLayout = itemView.findViewById(R.id.post_image_count)
        mImageCount = itemView.findViewById(R.id.pic_count_text) as TextView
        mItemBottom = itemView.findViewById(R.id.item_bottom) as LinearLayout
        // The bottom-bar children are searched inside mItemBottom, while mBtnMore is searched from
        // itemView.
        mExcerpt = mItemBottom!!.findViewById(R.id.excerpt) as TextView
        mBtnComment = mItemBottom!!.findViewById(R.id.btn_comment) as ImageView
        mFavoritesCheckBox = mItemBottom!!.findViewById(R.id.btn_favorite) as CheckBox
        mBtnShare = mItemBottom!!.findViewById(R.id.btn_share) as ImageView
        mBtnReward = mItemBottom!!.findViewById(R.id.btn_reward) as ImageView
        mBtnMore = itemView.findViewById(R.id.btn_more) as ImageView
        mCommentCount = mItemBottom!!.findViewById(R.id.comment_count) as TextView
        mFavoriteCount = mItemBottom!!.findViewById(R.id.favorite_count) as TextView
        mSitesRecyclerView = mItemBottom!!.findViewById(R.id.sites_recyclerview) as RecyclerView
        // A horizontal layout manager for the likers' avatar row; the divider below separates
        // adjacent avatars.
        val mannagerTwo = LinearLayoutManager(EvviDexApplication.instance())
        mannagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        mSitesRecyclerView!!.layoutManager = mannagerTwo
        mSitesRecyclerView!!.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_sezhi1_4dp))
        ivHotCommentArrow = mItemBottom!!.findViewById(R.id.comment_arrow) as ImageView
        tvHotComment = mItemBottom!!.findViewById(R.id.hot_comment) as TextView
    }

    var moreClickAction: Action1<PostCard>? = null
    var historyMarkClickAction: Action0? = null
    var tagClickAction: Action1<TagEntity>? = null
    var rewardClickAction: Action1<PostCard>? = null

    /**
     * Holders are reused, so each branch sets visibility both ways and replaces listeners, and the
     * container views are emptied before they are rebuilt.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        val postCard = feedCard.postCard

        // The mark row is clickable only while visible; its listener is cleared otherwise so a
        // recycled row keeps no old handler.
        if (feedCard.is_marked()) {
            mMarkLayout!!.visibility = View.VISIBLE
            mMarkLayout!!.setOnClickListener {
                historyMarkClickAction?.action()
            }
        }else{
            mMarkLayout!!.visibility = View.GONE
            mMarkLayout!!.setOnClickListener(null)
        }

        mSmallAvatar!!.updateItem(postCard.site.icon, postCard.site.verifications, postCard.site.verification_list)
        mSmallAvatar!!.setOnClickListener { v -> userClickAction?.action(postCard.site.site_id, "") }
        mUserName!!.text = postCard.site.name

        if (!TextUtils.isEmpty(postCard.created_at)) {
            mPostTime!!.visibility = View.VISIBLE
            val date = DateTimeUtils.parse(postCard.created_at)
            mPostTime!!.text = DateTimeUtils.formatPretty(date)
        } else {
            mPostTime!!.visibility = View.GONE
        }

        // Reason views are cleared on every bind and rebuilt only when recomType is non-null.
        mReasonLayout!!.removeAllViews()
        if(postCard.recomType !=null) {
            // The text already in mPostTime is measured with its paint; for example 426f plus a
            // 60px time string gives 486f as otherWidth.
            val otherWidth = mOtherWidth + getStrWidth(mPostTime, mPostTime!!.text.toString())
            AppData.inst().setBlogRecomReason(mReasonLayout, postCard.recomType, otherWidth, reasonClickAction)
        }

        // Only the first two entries of mItemList are rendered; the second call passes true
        // instead of false.
        mContainerView!!.removeAllViews()
        val imageSize = postCard.mItemList.size
        if (imageSize >= 1) {
            val images1 = postCard.mItemList[0]
            AppData.inst().addImageLayout(images1, mContainerView, false) { imageUrl -> imageClickAction?.action(postCard, imageUrl) }
            if (imageSize >= 2) {
                val images2 = postCard.mItemList[1]
                AppData.inst().addImageLayout(images2, mContainerView, true) { imageUrl -> imageClickAction?.action(postCard, imageUrl) }

                // The badge appears when the post holds more images than the two rows show; rows
                // of 3 and 3 with 9 images give a badge formatted with 9.
                if (postCard.images.size > images1.size + images2.size) {
                    mImageCountLayout!!.visibility = View.VISIBLE
                    val tip = itemView.resources.getString(R.string.pic_count_tip)
                    val text = String.format(tip, postCard.images.size)
                    mImageCount!!.text = text
                } else {
                    mImageCountLayout!!.visibility = View.GONE
                }
            } else {
                mImageCountLayout!!.visibility = View.GONE
            }
        }


        // A CheckBox flips its own state before onClick runs, so inside the listener isChecked
        // already holds the new value.
        mFavoritesCheckBox!!.isChecked = postCard.is_favorite
        mFavoritesCheckBox!!.setOnClickListener {
            // The logged-in author cannot like their own post: a toast is shown and the toggle is
            // reverted, leaving the model and callback untouched.
            if (AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                ToastUtils.show("把喜欢的机会留给别人吧~")
                mFavoritesCheckBox!!.isChecked = !mFavoritesCheckBox!!.isChecked
            } else {
                // The new state is copied into the model before the callback, so the receiver sees
                // it.
                postCard.is_favorite = mFavoritesCheckBox!!.isChecked
                favoriteCheckBoxClickAction?.action(this)
            }
        }

        // The comment button passes the login state, while the comment count and hot comment pass
        // false.
        mBtnComment!!.setOnClickListener { v -> commentBtnClickAction?.action(postCard, AccountManager.isLogin) }

        mBtnShare!!.setOnClickListener { v -> shareClickAction?.action(postCard) }

        mBtnMore!!.setOnClickListener { v -> moreClickAction?.action(postCard) }

        // Both empty hides the excerpt; both present gives title "A" and excerpt "b" as 「A」b;
        // otherwise only the non-empty one is shown, with the title bracketed.
        if (TextUtils.isEmpty(postCard.excerpt) && TextUtils.isEmpty(postCard.title)) {
            mExcerpt!!.visibility = View.GONE
        } else if (!TextUtils.isEmpty(postCard.excerpt) && !TextUtils.isEmpty(postCard.title)) {
            mExcerpt!!.visibility = View.VISIBLE
            mExcerpt!!.text = "「" + postCard.title + "」" + postCard.excerpt
        } else {
            mExcerpt!!.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(postCard.title)) {
                mExcerpt!!.text = "「" + postCard.title + "」"
            } else {
                mExcerpt!!.text = postCard.excerpt
            }
        }

        if (postCard.users!= null && postCard.users.size > 0) {
            mSitesRecyclerView!!.visibility = View.VISIBLE
            // The click lambda indexes postCard.users at click time, so it sees edits made later
            // by updatePostFavoritesState.
            AppData.inst().getFeedHeaderViewList(itemView.context, postCard.users, mSitesRecyclerView) { view, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }
        } else {
            mSitesRecyclerView!!.visibility = View.GONE
        }


        // The count is shown and clickable only when positive; at zero it is hidden and the
        // comment count's compound drawables are removed.
        if (postCard.favorites > 0) {
            mFavoriteCount!!.visibility = View.VISIBLE
            val feedFavoriteCountString = itemView.resources.getString(R.string.feed_favorite_count)
            val favoriteString = String.format(feedFavoriteCountString, postCard.favorites)
            mFavoriteCount!!.text = favoriteString
            mFavoriteCount!!.setOnClickListener { v -> favoriteCountClickAction?.action(postCard.post_id) }
        } else {
            mFavoriteCount!!.visibility = View.GONE
            mCommentCount!!.setCompoundDrawables(null, null, null, null)
        }

        if (postCard.comments > 0) {
            mCommentCount!!.visibility = View.VISIBLE
            val feedCommentCountString = itemView.resources.getString(R.string.feed_comment_count)
            val commentCountCountString = String.format(feedCommentCountString, postCard.comments)
            mCommentCount!!.text = commentCountCountString
            mCommentCount!!.setOnClickListener { v -> commentBtnClickAction?.action(postCard, false) }
        } else {
            mCommentCount!!.visibility = View.GONE
        }

        // Only the first comment is shown, as the author's name, a full-width colon and the
        // content.
        if (postCard.comment_list != null && postCard.comment_list.size > 0) {
            ivHotCommentArrow!!.visibility = View.VISIBLE
            tvHotComment!!.visibility = View.VISIBLE
            val commentModel = postCard.comment_list.get(0)
            tvHotComment!!.text = commentModel?.author?.name + "：" + commentModel!!.content
            tvHotComment!!.setOnClickListener { v -> commentBtnClickAction?.action(postCard, false) }
        } else {
            ivHotCommentArrow!!.visibility = View.GONE
            tvHotComment!!.visibility = View.GONE
        }

        // Stamps the post with the wall-clock time of every bind.
        postCard.statTime = System.currentTimeMillis()
    }

    /**
     * Measures with the given TextView's paint, so the width matches that view's font; returns 0
     * for a null view or empty string.
     */
    private fun getStrWidth(tv: TextView?, str: String?): Float {
        var width = 0f
        if (!TextUtils.isEmpty(str) && tv != null) {
            val paint = tv.paint
            width = paint.measureText(str)
        }
        return width
    }


    /**
     * 设置点赞按钮状态
     */
    fun setFavoriteBtnState(isChecked:Boolean) {
        // Changes only the checkbox; it fires no click listener and leaves the model as it is.
        mFavoritesCheckBox!!.isChecked = isChecked
    }

    /**
     * Returns early when no card is bound or the users list is null; it never changes
     * postCard.favorites and only displays its current value.
     */
    fun updatePostFavoritesState() {
        if(item == null || item.postCard == null){
            return
        }
        val postCard = item.postCard
        val siteBases = postCard.users ?: return
        if (!mFavoritesCheckBox!!.isChecked) { //取消点赞
            val size = siteBases.size
            // Removes only the first entry whose site_id matches the current user, then stops, so
            // the index shift after removeAt never matters.
            for (i in 0..size - 1) {
                if (TextUtils.equals(AccountManager.instance().userId, siteBases[i]?.site_id)) {
                    siteBases.removeAt(i)
                    break
                }
            }
        } else {
            val siteBase = SiteBase()
            siteBase.site_id = AccountManager.instance().userId
            siteBase.icon = AccountManager.instance().icon
            // Prepends the current user's id and icon so they appear first in the likers row.
            siteBases.add(0, siteBase)

        }
        if (postCard.favorites > 0) {
            mFavoriteCount!!.visibility = View.VISIBLE
            // The favorites count is passed as a string argument to the feed_favorite_count
            // format.
            mFavoriteCount!!.text = EvviDexApplication.instance().getString(R.string.feed_favorite_count, postCard.favorites.toString() + "")
        } else {
            mFavoriteCount!!.visibility = View.GONE
        }

        // Rebuilds the likers row from the edited list; the click lambda reads postCard.users,
        // which is that same list.
        AppData.inst().getFeedHeaderViewList(itemView.context, siteBases, mSitesRecyclerView) { view, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }

        // Writes the checkbox state back into the model so later binds show it.
        postCard.setIs_favorite(mFavoritesCheckBox!!.isChecked)
    }

}

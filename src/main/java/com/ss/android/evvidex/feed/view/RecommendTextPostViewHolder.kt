/*
 * Binds a FeedCard's postCard, a text post, into a reusable feed row. init looks up every child
 * view once, and updateWithItem fills them from the card, sets visibility on both branches for
 * most views and rewires click listeners, so nothing shown for an earlier card stays behind.
 * Clicks go out through nullable Action callbacks set from outside; a click whose callback is null
 * does nothing. The favorite checkbox stores its new state on the PostCard and hands this holder
 * to favoriteCheckBoxClickAction, and the public setFavoriteBtnState and updatePostFavoritesState
 * let that code re-sync the checkbox, the liked-users row and the count.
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
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider

import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * The row layout is named by this annotation, and make builds the holder from it; all lateinit
 * views below are valid only after init has run.
 */
@LayoutResource(R.layout.item_feed_list_post_text)
class RecommendTextPostViewHolder(itemView: View) :
    BaseViewHolder<FeedCard>(itemView) {

    /**
     * Passed as the second argument of userClickAction when a liked-user avatar is clicked; a
     * click on the author avatar passes an empty string instead.
     */
    private val LOG_POSTION_LIKE_LIST = "like_user"

    private lateinit var mFavoriteCount: TextView
    /**
     * Fixed 142 dp converted to pixels in init, for example 426 px at a density of 3;
     * updateWithItem adds the post time's text width to it to get the width handed to the
     * recommend-reason layout.
     */
    var mOtherWidth = 0f
    private lateinit var mReasonLayout: LinearLayout

    private lateinit var cbBtnUserFollow: CheckBox
    private lateinit var mMarkLayout: View
    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var mUserName: TextView
    private lateinit var mPostTime: TextView
    private lateinit var mContainerView: LinearLayout
    private lateinit var mTitleText: TextView
    private lateinit var mContentText: TextView
    private lateinit var ivContentImage: ImageView
    private lateinit var mBtnDislike: ImageView
    private lateinit var mItemBottom: LinearLayout
    private lateinit var mExcerpt: TextView
    private lateinit var mBtnComment: ImageView
    private lateinit var mFavoritesCheckBox: CheckBox
    private lateinit var mBtnShare: ImageView
    private lateinit var mBtnReward: ImageView
    private lateinit var mBtnMore: ImageView
    private lateinit var mCommentCount: TextView
    private lateinit var mSitesRecyclerView: RecyclerView
    private lateinit var tvHotCommentArrow: ImageView//热门评论图标
    private lateinit var tvHotComment: TextView//热门评论标题 + 内容


    /**
     * Every click callback is nullable and read at click time, so one assigned after binding still
     * takes effect on the next click.
     */
    var userClickAction: Action2<String, String>? = null
    var tagClickAction: Action1<TagEntity>? = null
    var favoriteCountClickAction: Action1<String>? = null
    var commentBtnClickAction: Action2<PostCard, Boolean>? = null
    var disLikeClickAction: Action2<View, PostCard>? = null
    var shareClickAction: Action1<PostCard>? = null
    var moreClickAction: Action1<PostCard>? = null
    /**
     * Receives the holder rather than the post so the handler can call setFavoriteBtnState or
     * updatePostFavoritesState on it.
     */
    var favoriteCheckBoxClickAction: Action1<RecommendTextPostViewHolder>? = null
    var rewardClickAction: Action1<PostCard>? = null
    var reasonClickAction: Action1<ReferenceEntity>? = null
    /**
     * Receives the checkbox as well, so the handler can change its checked state or text after a
     * follow request.
     */
    var userFollowClickAction: Action2<SiteEntity, CheckBox>? = null
    var historyMarkClickAction: Action0? = null

    /**
     * Each lateinit field must be assigned here; reading one before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun init() {
        val dpWidth = UIUtils.dip2Px(itemView.context, 1f)
        mOtherWidth = 142 * dpWidth
        mMarkLayout = itemView.findViewById(R.id.mark_layout)
        mSmallAvatar = itemView.findViewById(R.id.avatar_small) as AvatarImageView
        mUserName = itemView.findViewById(R.id.user_name) as TextView
        mPostTime = itemView.findViewById(R.id.post_time) as TextView
        mReasonLayout = itemView.findViewById(R.id.reason_layout) as LinearLayout
        cbBtnUserFollow = itemView.findViewById(R.id.btn_user_follow) as CheckBox
        mContainerView = itemView.findViewById(R.id.container) as LinearLayout
        mTitleText = itemView.findViewById(R.id.text_title) as TextView
        mContentText = itemView.findViewById(R.id.text_content) as TextView
        ivContentImage = itemView.findViewById(R.id.text_image) as ImageView
        mBtnDislike = itemView.findViewById(R.id.btn_dislike) as ImageView
        mItemBottom = itemView.findViewById(R.id.item_bottom) as LinearLayout
        // The bottom bar's controls are looked up inside mItemBottom rather than the whole row.
        mExcerpt = mItemBottom.findViewById(R.id.excerpt) as TextView
        mBtnComment = mItemBottom.findViewById(R.id.btn_comment) as ImageView
        mFavoritesCheckBox = mItemBottom.findViewById(R.id.btn_favorite) as CheckBox
        mBtnShare = mItemBottom.findViewById(R.id.btn_share) as ImageView
        mBtnReward = mItemBottom.findViewById(R.id.btn_reward) as ImageView
        mBtnMore = itemView.findViewById(R.id.btn_more) as ImageView
        mCommentCount = mItemBottom.findViewById(R.id.comment_count) as TextView
        mFavoriteCount = mItemBottom.findViewById(R.id.favorite_count) as TextView
        mSitesRecyclerView = mItemBottom.findViewById(R.id.sites_recyclerview) as RecyclerView
        //点赞用户头像横向排列
        val mannagerTwo = LinearLayoutManager(EvviDexApplication.instance())
        mannagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        mSitesRecyclerView.layoutManager = mannagerTwo
        mSitesRecyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
                0, R.drawable.shape_divider_sezhi1_4dp))
        tvHotCommentArrow = itemView.findViewById(R.id.comment_arrow) as ImageView
        tvHotComment = itemView.findViewById(R.id.hot_comment) as TextView
    }

    /**
     * Because the holder is reused across cards, each branch below sets visibility and listeners
     * explicitly instead of relying on the view's previous state.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        val postCard = feedCard.postCard

        // The mark bar is clickable only while shown; the else branch removes the listener so a
        // hidden bar keeps no callback from an older card.
        if (feedCard.is_marked()) {
            mMarkLayout.visibility = View.VISIBLE
            mMarkLayout.setOnClickListener {
                historyMarkClickAction?.action()
            }
        } else {
            mMarkLayout.visibility = View.GONE
            mMarkLayout.setOnClickListener(null)
        }

        // A post without a site counts as not followed, so the follow button shows; once followed
        // the button is hidden entirely.
        cbBtnUserFollow.isChecked = postCard.site?.is_following ?: false
        if (cbBtnUserFollow.isChecked) {
            cbBtnUserFollow.text = "已关注"
            cbBtnUserFollow.visibility = View.GONE
        } else {
            cbBtnUserFollow.text = "关注"
            cbBtnUserFollow.visibility = View.VISIBLE
        }
        // The listener captures this bind's postCard and is replaced on every bind, so a click
        // always refers to the card currently shown.
        cbBtnUserFollow.setOnClickListener {
            if (cbBtnUserFollow != null && postCard.site != null)
                userFollowClickAction?.action(postCard.site!!, cbBtnUserFollow)
        }

        val site = postCard.site
        if (site != null) {
            mSmallAvatar.updateItem(site.icon, site.verifications, site.verification_list)
            mSmallAvatar.setOnClickListener { userClickAction?.action(site.site_id, "") }

            mUserName.text = site.name
        } else {
            mSmallAvatar.setOnClickListener(null)
            mUserName.text = null
        }

        if (!TextUtils.isEmpty(postCard.created_at)) {
            mPostTime.visibility = View.VISIBLE
            mPostTime.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(postCard.created_at))
        } else {
            mPostTime.visibility = View.GONE
        }

        //推荐理由
        mReasonLayout.removeAllViews()


        // The reason width is 142 dp plus the measured width of the post time text, so a longer
        // time string yields a wider value.
        if (postCard.recomType != null) {
            val reasonWidth = mOtherWidth + (getStrWidth(mPostTime, mPostTime.text.toString()).toFloat())
            AppData.inst().setBlogRecomReason(mReasonLayout, postCard.recomType!!, reasonWidth, reasonClickAction)
        }

        mExcerpt.visibility = View.GONE
        mTitleText.text = postCard.title

        // A title image takes precedence over the excerpt; only when there is no image does the
        // excerpt text show, and with neither both views are hidden.
        if (postCard.title_image != null) {
            mContentText.visibility = View.GONE
            ivContentImage.visibility = View.VISIBLE
            // The measured image is written back onto the PostCard, and its showWidth and
            // showHeight are truncated to Int as the target size for loading.
            postCard.title_image = AppData.inst().getMeasureTitleImage(postCard.title_image!!)
            val titleImage = postCard.title_image!!.url
            ImageLoaderUtils.displayImage(titleImage, ivContentImage,
                    postCard.title_image!!.showWidth.toInt(), postCard.title_image!!.showHeight.toInt())

        } else {
            if (!TextUtils.isEmpty(postCard.excerpt)) {
                ivContentImage.visibility = View.GONE
                mContentText.visibility = View.VISIBLE
                mContentText.text = postCard.excerpt
            } else {
                ivContentImage.visibility = View.GONE
                mContentText.visibility = View.GONE
            }
        }

        mFavoritesCheckBox.isChecked = postCard.is_favorite

        // A CheckBox has already toggled itself when this click listener runs, so for the
        // logged-in author's own post the line below flips it back and nothing is stored;
        // otherwise the new state goes onto the PostCard before the callback fires.
        mFavoritesCheckBox.setOnClickListener {
            if (AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                ToastUtils.show("把喜欢的机会留给别人吧~")
                mFavoritesCheckBox.isChecked = !mFavoritesCheckBox.isChecked
            } else {
                postCard.is_favorite = mFavoritesCheckBox.isChecked
                favoriteCheckBoxClickAction?.action(this@RecommendTextPostViewHolder)
            }
        }

        // Only the comment button reports the real login state; the comment count and hot comment
        // clicks below always pass false.
        mBtnComment.setOnClickListener { commentBtnClickAction?.action(postCard, AccountManager.isLogin) }

        mBtnShare.setOnClickListener { shareClickAction?.action(postCard) }

        mBtnMore.setOnClickListener { moreClickAction?.action(postCard) }


        //点赞列表
        if (postCard.users != null) {
            val size = postCard.users.size
            if (size > 0) {
                mSitesRecyclerView.visibility = View.VISIBLE
                AppData.inst().getFeedHeaderViewList(itemView.context, postCard.users, mSitesRecyclerView) { _, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }
            } else {
                mSitesRecyclerView.visibility = View.GONE
            }
        } else {
            mSitesRecyclerView.visibility = View.GONE
        }

        // When there are no favorites the count is hidden and the comment count also loses its
        // compound drawables.
        if (postCard.favorites > 0) {
            mFavoriteCount.visibility = View.VISIBLE
            var favoriteCount = itemView.resources.getString(R.string.feed_favorite_count)
            favoriteCount = String.format(favoriteCount, postCard.favorites)
            mFavoriteCount.text = favoriteCount

            //favorite点击
            mFavoriteCount.setOnClickListener { favoriteCountClickAction?.action(postCard.post_id) }
        } else {
            mFavoriteCount.visibility = View.GONE
            mCommentCount.setCompoundDrawables(null, null, null, null)
        }

        // The comment count fills the same kind of format resource as the favorite count and opens
        // comments with false.
        if (postCard.comments > 0) {
            mCommentCount.visibility = View.VISIBLE
            var commentCountStr = itemView.resources.getString(R.string.feed_comment_count)
            commentCountStr = String.format(commentCountStr, postCard.comments)
            mCommentCount.text = commentCountStr

            mCommentCount.setOnClickListener { commentBtnClickAction?.action(postCard, false) }
        } else {
            mCommentCount.visibility = View.GONE
        }

        mBtnDislike.visibility = View.VISIBLE
        mBtnDislike.setOnClickListener { disLikeClickAction?.action(mBtnDislike, postCard) }

        //热门评论
        if (postCard.comment_list != null && postCard.comment_list.size > 0) {
            tvHotComment.visibility = View.VISIBLE
            tvHotCommentArrow.visibility = View.VISIBLE

            val commentModel = postCard.comment_list.get(0)
            var userName: String? = null
            if (commentModel != null && commentModel.author != null) {
                userName = commentModel.author.name
            }
            tvHotComment.text = userName + "：" + commentModel.content
            tvHotComment.setOnClickListener { commentBtnClickAction?.action(postCard, false) }

        } else {

            tvHotCommentArrow.visibility = View.GONE
            tvHotComment.visibility = View.GONE

        }


        // Each bind stamps the card with the current epoch milliseconds, overwriting any earlier
        // value.
        postCard.statTime = System.currentTimeMillis()

    }

    /**
     * Setting isChecked directly does not trigger the OnClickListener, so no toast or callback
     * follows.
     */
    fun setFavoriteBtnState(isChecked: Boolean) {
        mFavoritesCheckBox.isChecked = isChecked
    }

    /**
     * 根据喜欢按钮的状态更新点赞用户列表和喜欢数
     */
    fun updatePostFavoritesState() {
        // Returns early without changes when no item, postCard or users list is bound.
        if (item != null) {
            val postCard = item?.postCard ?: return
            val siteBaseList = item?.postCard?.users ?: return
            // Unchecked removes the first entry whose site_id equals the current user id; the
            // break stops the index loop right after removeAt shrinks the list.
            if (mFavoritesCheckBox.isChecked.not()) {
                val size = siteBaseList.size
                for (i in 0 until size) {
                    if (TextUtils.equals(AccountManager.instance().userId, siteBaseList[i].site_id)) {
                        siteBaseList.removeAt(i)
                        break
                    }
                }
            } else {
                // Checked puts a new entry with the current user's id and icon at the front of the
                // list.
                val user = SiteBase()
                user.site_id = AccountManager.instance().userId
                user.icon = AccountManager.instance().icon
                siteBaseList.add(0, user)
            }

            // The count shown is whatever postCard.favorites already holds; this method changes
            // the users list and is_favorite but never the count itself.
            if (postCard.favorites > 0) {
                mFavoriteCount.visibility = View.VISIBLE
                mFavoriteCount.text = EvviDexApplication.instance().getString(R.string.feed_favorite_count,
                        postCard.favorites.toString())

            } else {
                mFavoriteCount.visibility = View.GONE

            }

            // The avatar row is rebuilt from the edited list, which is the same list object as
            // postCard.users, so the position lookup in the click lambda stays in step.
            AppData.inst().getFeedHeaderViewList(itemView.context, siteBaseList, mSitesRecyclerView) { _, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }

            postCard.is_favorite = mFavoritesCheckBox.isChecked
        }
    }

    /**
     * Returns 0 for a null view or an empty string; otherwise measures with the view's own Paint,
     * so its text size and typeface decide the width.
     */
    private fun getStrWidth(tv: TextView?, str: String): Float {
        var width = 0f
        if (!TextUtils.isEmpty(str) && tv != null) {
            val paint = tv.paint
            width = paint.measureText(str)
        }
        return width
    }

    companion object {
        /**
         * JvmStatic lets Java callers use RecommendTextPostViewHolder.make() without going through
         * Companion.
         */
        @JvmStatic
        fun make(): RecommendTextPostViewHolder {
            return RecommendTextPostViewHolder(makeView(RecommendTextPostViewHolder::class.java))
        }
    }
}

/*
 * Binds a FeedCard's post onto one item view of a feed list for followed text posts. It shows the
 * author, relative post time and recommendation reason, the title, and either a title image or an
 * excerpt. Below that it shows the favorite and comment controls, an avatar row of liking users,
 * counts and the first hot comment. init must run before any bind, since it looks up every
 * lateinit view and sets up the horizontal avatar list. updateWithItem then binds each card and
 * routes clicks to the nullable callback fields, and updatePostFavoritesState later edits the
 * liker list and redraws after a favorite toggle.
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
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider

import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 关注文字
 */
@LayoutResource(value = R.layout.item_feed_list_post_text)
class FollowTextPostViewHolder(itemView: View): BaseViewHolder<FeedCard>(itemView) {

    private lateinit var mReasonLayout: LinearLayout                                // 推荐理由
    /**
     * Fixed horizontal pixels reserved in the header row, used when laying out recommendation
     * reasons; 142 dp in total, so on a device where dip2Px(1) returns 3 this is 426 px.
     */
    var mOtherWidth = 0F
    private lateinit var mPostTime: TextView
    private lateinit var mContainerView: LinearLayout
    private lateinit var mContentText: TextView                                        // 文章内容
    private lateinit var mTitleText: TextView                                          // 标题
    private lateinit var ivContentImage: ImageView
    private lateinit var mItemBottom: LinearLayout                                    // 视图下方容器
    private lateinit var mExcerpt: TextView                                           // 摘录
    private lateinit var mBtnComment: ImageView                                       // 评论按钮
    private lateinit var mFavoritesCheckBox: CheckBox                                // 喜欢按钮
    private lateinit var tvHotCommentArrow: ImageView
    private lateinit var tvHotComment: TextView
    private lateinit var mBtnShare: ImageView                                        // 分享按钮
    private lateinit var mBtnReward: ImageView                                       // 打赏按钮
    private lateinit var mBtnMore: ImageView                                         // 更多按钮
    private lateinit var mCommentCount: TextView                                     // 评论数
    private lateinit var mFavoriteCount: TextView                                       // 喜欢的数量
    private lateinit var mSitesRecyclerView: RecyclerView                                    // 喜欢的人头显示
    private lateinit var mSmallAvatar: AvatarImageView                                     // 头像
    private lateinit var mUserName: TextView                                           // 用户名
    private lateinit var mMarkLayout: View                                   // 标识历史打开的布局

    /**
     * Resolves all child views once per holder; until this has run, every lateinit field below
     * throws UninitializedPropertyAccessException when read.
     */
    override fun init() {
        val width = UIUtils.dip2Px(itemView.context, 1F)
        mOtherWidth = width * (14 + 48 + 12 + 36 + 32).toFloat()

        mMarkLayout = itemView.findViewById(R.id.mark_layout)
        mSmallAvatar = itemView.findViewById(R.id.avatar_small) as AvatarImageView
        mUserName = itemView.findViewById(R.id.user_name) as TextView
        mPostTime = itemView.findViewById(R.id.post_time) as TextView
        mReasonLayout = itemView.findViewById(R.id.reason_layout) as LinearLayout
        mContainerView = itemView.findViewById(R.id.container) as LinearLayout
        mTitleText = itemView.findViewById(R.id.text_title) as TextView
        mContentText = itemView.findViewById(R.id.text_content) as TextView
        ivContentImage = itemView.findViewById(R.id.text_image) as ImageView

        mItemBottom = itemView.findViewById(R.id.item_bottom) as LinearLayout
        mExcerpt = mItemBottom.findViewById(R.id.excerpt) as TextView
        mBtnComment = mItemBottom.findViewById(R.id.btn_comment) as ImageView
        mFavoritesCheckBox = mItemBottom.findViewById(R.id.btn_favorite) as CheckBox
        mBtnShare = mItemBottom.findViewById(R.id.btn_share) as ImageView
        mBtnReward = mItemBottom.findViewById(R.id.btn_reward) as ImageView
        mBtnMore = itemView.findViewById(R.id.btn_more) as ImageView
        mCommentCount = mItemBottom.findViewById(R.id.comment_count) as TextView
        mFavoriteCount = mItemBottom.findViewById(R.id.favorite_count) as TextView
        mSitesRecyclerView = mItemBottom.findViewById(R.id.sites_recyclerview) as RecyclerView
        // The avatar row scrolls horizontally and is built with the application context rather
        // than the item view's context.
        val mannagerTwo = LinearLayoutManager(EvviDexApplication.instance())
        mannagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        mSitesRecyclerView.layoutManager = mannagerTwo

        // The divider is added only here, once per holder; adding it during binding would stack
        // another decoration on every rebind of a recycled holder.
        mSitesRecyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
                LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_sezhi1_4dp))

        tvHotCommentArrow=itemView.findViewById(R.id.comment_arrow) as ImageView
        tvHotComment = itemView.findViewById(R.id.hot_comment) as TextView
    }

    /**
     * Holders are recycled, so every branch below sets visibility and listeners on both the shown
     * and hidden paths; otherwise a previous card's state would leak into this one.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        val postCard = feedCard.postCard

        if (feedCard.is_marked) {
            mMarkLayout.visibility = View.VISIBLE
            // Clicking the history mark only notifies the owner; with no callback set, the click
            // does nothing.
            mMarkLayout.setOnClickListener { historyMarkClickAction?.action() }
        } else {
            mMarkLayout.visibility = View.GONE
            mMarkLayout.setOnClickListener(null)
        }
        // 用户信息
        mSmallAvatar.updateItem(postCard.getSite().getIcon(), postCard.site.verifications,
                postCard.site.verification_list)
        // Avatar clicks pass an empty source string, while clicks in the liker row pass
        // LOG_POSTION_LIKE_LIST.
        mSmallAvatar.setOnClickListener { userClickAction?.action(postCard.site.site_id, "") }
        mUserName.text = postCard.site.name

        // 时间格式化
        if (!TextUtils.isEmpty(postCard.created_at)) {
            // Time is shown only when created_at is non-empty, parsed and then formatted as a
            // relative time.
            mPostTime.visibility = View.VISIBLE
            mPostTime.setText(DateTimeUtils.formatPretty(DateTimeUtils.parse(postCard.created_at)))
        } else {
            mPostTime.visibility = View.GONE
        }

        // 推荐理由
        mReasonLayout.removeAllViews()
        // The reason layout was emptied just above, so reasons never pile up across binds; new
        // ones are added only when recomType is set.
        if (postCard.recomType != null) {
            // Header width already used is mOtherWidth plus the measured pixel width of the time
            // text, so the time must be bound before this step.
            val otherWidth = mOtherWidth + getStrWidth(mPostTime, mPostTime.getText().toString())
            AppData.inst().setBlogRecomReason(mReasonLayout, postCard.recomType, otherWidth, reasonClickAction)
        }

        // The bottom-bar excerpt is always hidden for this card type; the excerpt goes into
        // mContentText instead.
        mExcerpt.visibility = View.GONE

        // 文章标题
        mTitleText.text = postCard.title

        // 内容
        if (postCard.title_image != null) {
            // Content precedence: a title image wins, then a non-empty excerpt, and otherwise both
            // views are hidden.
            mContentText.visibility = View.GONE
            ivContentImage.visibility = View.VISIBLE

            // The measured image replaces title_image on the card itself, and its showWidth and
            // showHeight are truncated to Int as the target load size.
            postCard.title_image = AppData.inst().getMeasureTitleImage(postCard.title_image)
            ImageLoaderUtils.displayImage(postCard.title_image.url, ivContentImage, postCard.title_image.showWidth.toInt(), postCard.title_image.showHeight.toInt())

        } else if (!TextUtils.isEmpty(postCard.excerpt)) {
            ivContentImage.visibility = View.GONE
            mContentText.visibility = View.VISIBLE
            mContentText.text = postCard.excerpt
        } else {
            ivContentImage.visibility = View.GONE
            mContentText.visibility = View.GONE
        }

        mFavoritesCheckBox.isChecked = postCard.is_favorite
        // A CheckBox has already toggled before its click listener runs. For the post's own author
        // the toggle is reverted with a toast. For anyone else the model copies the new state and
        // the owner receives this holder, so it can call updatePostFavoritesState or
        // setFavoriteBtnState.
        mFavoritesCheckBox.setOnClickListener {
            if (AccountManager.instance().isLogin && TextUtils.equals(
                            AccountManager.instance().userId,
                            postCard.author_id)) {
                ToastUtils.show("把喜欢的机会留给别人吧~")
                mFavoritesCheckBox.isChecked = !mFavoritesCheckBox.isChecked
            } else {
                postCard.is_favorite = mFavoritesCheckBox.isChecked
                favoriteCheckBoxClickAction?.action(this@FollowTextPostViewHolder)
            }
        }

        // Only the comment button passes the real login state; the comment count and the hot
        // comment below pass false.
        mBtnComment.setOnClickListener { commentBtnClickAction?.action(postCard, AccountManager.isLogin) }
        mBtnShare.setOnClickListener { shareClickAction?.action(postCard) }
        mBtnMore.setOnClickListener { moreClickAction?.action(postCard) }

        // The liker row appears only for a non-empty users list; a click at a given position looks
        // up that index in postCard.users.
        if (postCard.users != null) {
            val size = postCard.users.size
            if (size > 0) {
                mSitesRecyclerView.visibility = View.VISIBLE
                AppData.inst().getFeedHeaderViewList(itemView.context, postCard.users, mSitesRecyclerView
                ) { _, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }
            } else {
                mSitesRecyclerView.visibility = View.GONE
            }
        } else {
            mSitesRecyclerView.visibility = View.GONE
        }

        // With zero favorites, the count is hidden and the comment count's compound drawables are
        // cleared.
        if (postCard.favorites > 0) {
            mFavoriteCount.setVisibility(View.VISIBLE)
            mFavoriteCount.setText(String.format(itemView.resources.getString(R.string.feed_favorite_count), postCard.favorites))
            mFavoriteCount.setOnClickListener { favoriteCountClickAction?.action(postCard.post_id) }
        } else {
            mFavoriteCount.setVisibility(View.GONE)
            mCommentCount.setCompoundDrawables(null, null, null, null)
        }

        if (postCard.comments > 0) {
            mCommentCount.setVisibility(View.VISIBLE)
            mCommentCount.setText(String.format(itemView.resources.getString(R.string.feed_comment_count), postCard.comments))
            mCommentCount.setOnClickListener { commentBtnClickAction?.action(postCard, false) }
        } else {
            mCommentCount.setVisibility(View.GONE)
        }

        // Only the first comment of the list is shown, as the author's name, a full-width colon,
        // then the content.
        if (postCard.comment_list != null && postCard.comment_list.isNotEmpty()) {
            tvHotComment.setVisibility(View.VISIBLE)
            tvHotCommentArrow.setVisibility(View.VISIBLE)
            val commentModel = postCard.comment_list.get(0)
            val name = commentModel?.author?.name
            tvHotComment.text = name + "：" + commentModel.content
            tvHotComment.setOnClickListener { commentBtnClickAction?.action(postCard, false) };
        } else {
            tvHotCommentArrow.setVisibility(View.GONE)
            tvHotComment.setVisibility(View.GONE)
        }

        // Records the time this card was last bound.
        postCard.statTime = System.currentTimeMillis()
    }

    /**
     * Sets the checkbox without going through its click listener, so no favorite callback fires.
     */
    fun setFavoriteBtnState(isChecked: Boolean) {
        mFavoritesCheckBox.isChecked = isChecked
    }

    /**
     * Keeps the liker row in step with the checkbox. When unchecked, the first liker whose site_id
     * equals the current user id is removed. When checked, a SiteBase with the user's id and icon
     * is inserted at the front. postCard.favorites is not changed here, so the count reflects
     * whatever value the card already holds.
     */
    fun updatePostFavoritesState() {
        val postCard = item?.postCard
        if (postCard == null || item?.postCard == null) {
            return
        }
        // With no users list the method ends here, so neither the count nor is_favorite is
        // updated.
        val sites = item!!.postCard.users ?: return
        if (!mFavoritesCheckBox.isChecked) {
            val size = sites.size
            for (i in 0..size - 1) {
                if (TextUtils.equals(AccountManager.instance().userId, sites.get(i).site_id)) {
                    // Breaking right after removal matters, because the loop bound was computed
                    // from the old size and further indexing would run past the shrunk list.
                    sites.removeAt(i)
                    break
                }
            }
        } else {
            val siteBase = SiteBase()
            siteBase.site_id = AccountManager.instance().userId
            siteBase.icon = AccountManager.instance().icon
            // Index 0 puts the current user's avatar first in the row.
            sites.add(0, siteBase)
        }
        if (postCard.favorites > 0) {
            mFavoriteCount.visibility = View.VISIBLE
            mFavoriteCount.text = EvviDexApplication.instance()
                    .getString(R.string.feed_favorite_count,
                            postCard.favorites.toString())
        } else {
            mFavoriteCount.visibility = View.GONE
        }
        // The row is rebuilt from the same list object that postCard.users holds, so click
        // positions still line up with postCard.users.
        AppData.inst().getFeedHeaderViewList(itemView.context, sites, mSitesRecyclerView
        ) { _, position -> userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST) }
        // is_favorite is synced last, after the liker list and count reflect the checkbox.
        postCard.setIs_favorite(mFavoritesCheckBox.isChecked)
    }

    /**
     * Source tag passed with user clicks that come from the liker avatar row.
     */
    private val LOG_POSTION_LIKE_LIST: String = "like_user"

    /**
     * Callbacks are assigned by the owner after construction; each call uses ?., so an unset
     * callback turns the matching click into a no-op.
     */
    var userClickAction: Action2<String, String>? = null
    var commentBtnClickAction: Action2<PostCard, Boolean>? = null
    var rewardClickAction: Action1<PostCard>? = null
    var reasonClickAction: Action1<ReferenceEntity>? = null
    var favoriteCheckBoxClickAction: Action1<FollowTextPostViewHolder>? = null
    var favoriteCountClickAction: Action1<String>? = null
    var shareClickAction: Action1<PostCard>? = null
    var moreClickAction: Action1<PostCard>? =null
    var historyMarkClickAction: Action0? = null
    var tagClickAction: Action1<TagEntity>? = null

    /**
     * Returns 0 for a null view or an empty string; otherwise returns the pixel width of str drawn
     * with the view's own Paint, so font size and typeface count.
     */
    private fun getStrWidth(tv: TextView?, str: String?): Float {
        if (TextUtils.isEmpty(str) || tv == null) {
            return 0F
        }
        val newPaint = tv.paint
        return newPaint.measureText(str)
    }

    companion object {
        @JvmStatic
        fun make(): FollowTextPostViewHolder {
            // The item view is built through BaseViewHolder.makeView from this class, then wrapped
            // in a new holder.
            val itemView = BaseViewHolder.makeView(FollowTextPostViewHolder::class.java)
            return FollowTextPostViewHolder(itemView)
        }
    }
}
